/*
 * Single-constant enum; DEFAULT is the only policy a record can carry.
 */
package app.webrtc.stats;

/**
 * How an analytics record is sampled; written into the record.
 */
public enum SamplingPolicy {
    DEFAULT
}
