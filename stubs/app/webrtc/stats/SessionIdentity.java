// Stand-in for the sign-in service: hands out the user id and token it was given.
package app.webrtc.stats;

public final class SessionIdentity {
    public final String userId;
    public final String token;

    public SessionIdentity(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
