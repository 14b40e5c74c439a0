/*
 * A plain mutable holder that the start activity fills field by field and that the connection and
 * channel registry share.
 */
package app.webrtc.stats;

/**
 * The requested stream shape and the analytics ids of the session.
 */
public final class AspectConfig {
    /** Requested aspect ratio of the stream, or null to take the screen's. */
    public Float aspectRatio;
    /** 1 (portrait): ratios are height over width; otherwise width over height. */
    public int orientation;
    public String pageId;
    public String sourceId;
    public String targetId;
    public String appId;
    /**
     * The start sets this to a new random UUID string each time the activity is created.
     */
    public String sessionId;
}
