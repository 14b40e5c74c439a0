/*
 * Immutable bundle of the values CreateSessionMethod.request writes into the request: the local
 * SDP offer, the identity and client fields, the aspect ratio, and the orientation taken from
 * aspectConfig.
 */
package app.webrtc.stats;

import org.webrtc.SessionDescription;

/**
 * The arguments of one CreateSession request.
 */
public final class CreateSessionParams {
    public final SessionDescription offer;
    public final AspectConfig aspectConfig;
    public final String userId;
    public final String token;
    public final String clientId;
    public final String clientVersion;
    /**
     * Boxed, so it may be null; the request then carries no aspectRatio key.
     */
    public final Float aspectRatio;
    public final boolean supportInputFeedback;

    public CreateSessionParams(SessionDescription offer, AspectConfig aspectConfig, String userId, String token,
            String clientId, String clientVersion, Float aspectRatio, boolean supportInputFeedback) {
        this.offer = offer;
        this.aspectConfig = aspectConfig;
        this.userId = userId;
        this.token = token;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
        this.aspectRatio = aspectRatio;
        this.supportInputFeedback = supportInputFeedback;
    }
}
