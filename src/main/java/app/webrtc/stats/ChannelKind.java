/*
 * Two roles, matching the registry's inputChannel and lifecycleChannel fields.
 */
package app.webrtc.stats;

/**
 * The role of a data channel, registered for its label from the CreateSession response.
 */
public enum ChannelKind {
    INPUT,
    LIFECYCLE
}
