/*
 * Serialises a CreateSession request to a JSON string and parses the server's reply into a
 * SessionResponse. The reply carries the remote SDP answer, the input and lifecycle channel ids
 * and the stream width and height.
 */
package app.webrtc.stats;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

/**
 * The CreateSession call's JSON: the request built from CreateSessionParams, the answer read into
 * a SessionResponse.
 */
public final class CreateSessionMethod {
    public String request(CreateSessionParams params) throws JSONException {
        // org.json drops a key whose value is null, so a null aspectRatio leaves that key out of
        // the request.
        return new JSONObject()
                .put("sdp", params.offer.description)
                .put("userId", params.userId)
                .put("token", params.token)
                .put("clientId", params.clientId)
                .put("clientVersion", params.clientVersion)
                .put("aspectRatio", params.aspectRatio)
                .put("orientation", params.aspectConfig.orientation)
                .put("supportInputFeedback", params.supportInputFeedback)
                .toString();
    }

    public SessionResponse response(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // Any missing field makes getString or getInt throw JSONException; the SDP is always typed
        // as an ANSWER.
        return new SessionResponse(new SessionDescription(SessionDescription.Type.ANSWER, json.getString("sdp")),
                json.getString("inputChannelId"), json.getString("lifecycleChannelId"),
                json.getInt("width"), json.getInt("height"));
    }
}
