/*
 * The outer and inner fields are both named tick to match the nested JSON keys; the timestamp is
 * in seconds, not ms.
 */
package com.facebook.games.cloudgaming.webrtc.models;

/**
 * Keep-alive line of the lifecycle channel: {"tick":{"tick":"tick"|"tock","timestamp":<epoch s>}}.
 */
public final class TickTockMessage {
    public TickBody tick;

    public static final class TickBody {
        public String tick;
        public long timestamp;
    }
}
