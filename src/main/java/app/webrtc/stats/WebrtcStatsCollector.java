/*
 * Turns each delivered WebRTC stats report into a flat map of named metrics and hands it to the
 * listener. Track ids are gathered from three fixed media-stream entries, and each track's members
 * are copied into the map. A track's identifier leads to its inbound RTP entry and codec, and for
 * audio on to the transport and its selected candidate pair. Cumulative counters become
 * per-interval rates through computeRate, which keeps the last value per metric key in
 * previousValues across reports. Those rates are only meaningful if reports arrive every
 * config.intervalSeconds.
 */
package app.webrtc.stats;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public final class WebrtcStatsCollector implements RTCStatsCollectorCallback {

  /**
   * Public and not final, so the receiver of each finished metrics map can be replaced between
   * reports.
   */
  public StatsListener listener;

  public final WebrtcStatsConfig config;

  /**
   * Last seen counter value per fixed metric key such as "FRAME_DECODED". It lives across reports
   * so that computeRate can take differences.
   */
  public final Map previousValues;
  public WebrtcStatsCollector(WebrtcStatsConfig config, StatsListener onStatsListener) {
    this.config = config;
    this.previousValues = new HashMap();
    this.listener = onStatsListener;
  }

  /**
   * Reads the counter named currentValue, divides its growth since the stored value by
   * intervalSeconds, then stores the new value under key. With no stored value the previous value
   * is 0, so the first rate is the whole total divided by the interval. Example: 300 decoded
   * frames now and 240 before, with an interval of 2, gives (300-240)/2 = 30. Integer division
   * truncates the result, and intervalSeconds must be nonzero because integer division by zero
   * throws. The member must print as a whole number, or parseLong throws.
   */
  private long computeRate(Map members, String currentValue, String key) {
    long current = Long.parseLong(String.valueOf(members.get(currentValue)));
    long previous = 0L;

    if (this.previousValues.containsKey(key)) {
      previous = ((Number)this.previousValues.get(key)).longValue();
    }

    long rate = (current - previous) / this.config.intervalSeconds;
    this.previousValues.put(key, current);
    return rate;
  }

  /**
   * Looks up a codec entry by id and returns its "mimeType" member. It returns null when the entry
   * is absent or has no members, and that null is then stored as the codec-name metric.
   */
  public static String getMimeType(Map allStats, String id) {
    RTCStats stats = (RTCStats)allStats.get(id);
    if ((stats != null) && (stats.members != null) && (!stats.members.isEmpty())) {
      if (stats.members.containsKey("mimeType")) {
        return (String)stats.members.get("mimeType");
      }
      return null;
    }
    return null;
  }

  /**
   * Returns null in three cases, each logged: a null id, an empty or null stats map, or an id with
   * no entry. Every caller must check the result for null.
   */
  public static Map getMembersById(String id, Map allStats) {
    if (id == null)
    {
      Logger.log("WebrtcStatsCollector", "Failed to find RTCStats, id is null");
      return null;
    }
    if ((allStats == null) || (allStats.isEmpty()))
    {
      Logger.log("WebrtcStatsCollector", "Failed to find RTCStats, allStats is null");
      return null;
    }

    RTCStats stats = (RTCStats)allStats.get(id);
    if (stats == null)
    {
      Logger.logf("WebrtcStatsCollector", "Failed to find RTCStats by id %s", new Object[] { id });
      return null;
    }
    return stats.members;
  }

  /**
   * Returns an empty array when the stream or its "trackIds" member is missing, so adding the
   * result is a no-op.
   */
  private String[] getTrackIds(Map allStats, String mediaStreamId) {
    Map members = getMembersById(mediaStreamId, allStats);
    if ((members != null) && (members.get("trackIds") != null)) {
      return (String[])members.get("trackIds");
    }
    return new String[0];
  }

  @Override
  public final void onStatsDelivered(RTCStatsReport report)
  {
    // Every path, including a report with no tracks, ends by passing this map to the listener.
    Map metricsMap = new HashMap();
    Map allStats = report.stats;



    // The set drops ids that appear in more than one stream, so each track is processed once.
    // Iteration order is unspecified.
    Set trackIds = new HashSet();
    String[] arr = getTrackIds(allStats, "RTCMediaStream_main_content_mediastream");
    Collections.addAll(trackIds, arr);

    arr = getTrackIds(allStats, "RTCMediaStream_main_content_audiostream");
    Collections.addAll(trackIds, arr);
    arr = getTrackIds(allStats, "RTCMediaStream_main_content_videostream");
    Collections.addAll(trackIds, arr);

    // With no tracks an empty map is still delivered, so the listener hears from every report.
    if (trackIds.isEmpty())
    {
      this.listener.onStats(metricsMap);
      return;
    }

    Iterator it = trackIds.iterator();

    while (it.hasNext()) {
      String trackId = (String)it.next();
      Map trackMembers = getMembersById(trackId, allStats);


      if (trackMembers != null)
      {
        // String.valueOf turns a missing kind into "null", which matches neither branch, so such a
        // track is skipped.
        String kind = String.valueOf(trackMembers.get("kind"));
        if ("video".equals(kind)) {
          if (trackMembers.containsKey("frameWidth")) {
            metricsMap.put("VIDEO_FRAME_WIDTH", trackMembers.get("frameWidth"));
          }

          if (trackMembers.containsKey("frameHeight")) {
            metricsMap.put("VIDEO_FRAME_HEIGHT", trackMembers.get("frameHeight"));
          }

          if (trackMembers.containsKey("framesReceived")) {
            // Rate keys are fixed per metric, not per track. With two tracks of the same kind, the
            // stored previous value and the map entry both come from whichever track is iterated
            // last.
            metricsMap.put("VIDEO_FRAME_RATE_RECEIVED", this.computeRate(trackMembers, "framesReceived", "FRAME_RECEIVED"));
          }

          if (trackMembers.containsKey("framesDecoded")) {
            metricsMap.put("VIDEO_FRAME_DECODED", trackMembers.get("framesDecoded"));
            metricsMap.put("VIDEO_FRAME_DECODED_RATE", this.computeRate(trackMembers, "framesDecoded", "FRAME_DECODED"));
          }

          if (trackMembers.containsKey("framesDropped")) {
            metricsMap.put("VIDEO_FRAME_DROPPED", trackMembers.get("framesDropped"));
          }

          if (trackMembers.containsKey("freezeCount")) {
            metricsMap.put("VIDEO_NATIVE_FREEZE_COUNT", trackMembers.get("freezeCount"));
          }
          if (trackMembers.containsKey("pauseCount")) {
            metricsMap.put("VIDEO_PAUSE_COUNT", trackMembers.get("pauseCount"));
          }
          if (trackMembers.containsKey("totalFreezesDuration")) {
            metricsMap.put("VIDEO_NATIVE_FREEZE_DURATION", trackMembers.get("totalFreezesDuration"));
          }
          if (trackMembers.containsKey("totalPausesDuration")) {
            metricsMap.put("VIDEO_TOTAL_PAUSE_DURATION", trackMembers.get("totalPausesDuration"));
          }
          if (trackMembers.containsKey("totalFramesDuration")) {
            metricsMap.put("VIDEO_TOTAL_FRAME_DURATION", trackMembers.get("totalFramesDuration"));
          }
          if (trackMembers.containsKey("sumOfSquaredFramesDuration")) {
            metricsMap.put("VIDEO_SUM_OF_SQUARED_FRAME_DURATION", trackMembers.get("sumOfSquaredFramesDuration"));
          }
          if (trackMembers.containsKey("trackIdentifier")) {
            // Builds the inbound video stream id by prefixing the track identifier. Packet, byte
            // and codec data are read from that entry.
            Map members = getMembersById(StringUtil.concat("RTCInboundRTPVideoStream_", (String)trackMembers.get("trackIdentifier")), allStats);

            if ((members != null) && (!members.isEmpty()))
            {
              if (members.containsKey("codecId")) {
                metricsMap.put("VIDEO_CODEC_NAME", getMimeType(allStats, (String)members.get("codecId")));
              }



              if (members.containsKey("packetsReceived")) {
                metricsMap.put("VIDEO_PACKET_RECEIVED_RATE", this.computeRate(members, "packetsReceived", "VIDEO_PACKET_RECEIVED"));
              }


              if (members.containsKey("bytesReceived")) {
                metricsMap.put("VIDEO_BYTES_RECEIVED_RATE", this.computeRate(members, "bytesReceived", "VIDEO_BYTES_RECEIVED"));
              }


              if (members.containsKey("packetsLost")) {
                metricsMap.put("VIDEO_PACKET_LOST", members.get("packetsLost"));
              }
            }
          }
        } else if ("audio".equals(kind)) {
          if (trackMembers.containsKey("totalAudioEnergy")) {
            metricsMap.put("AUDIO_TOTAL_ENERGY", trackMembers.get("totalAudioEnergy"));
          }

          if (trackMembers.containsKey("totalSamplesDuration")) {
            metricsMap.put("AUDIO_TOTAL_SAMPLES_DURATION", trackMembers.get("totalSamplesDuration"));
          }

          if (trackMembers.containsKey("removedSamplesForAcceleration")) {
            metricsMap.put("AUDIO_REMOVED_SAMPLES", this.computeRate(trackMembers, "removedSamplesForAcceleration", "AUDIO_REMOVED_SAMPLES"));
          }


          if (trackMembers.containsKey("insertedSamplesForDeceleration")) {
            metricsMap.put("AUDIO_INSERTED_SAMPLES", this.computeRate(trackMembers, "insertedSamplesForDeceleration", "AUDIO_INSERTED_SAMPLES"));
          }


          if (trackMembers.containsKey("concealedSamples")) {
            metricsMap.put("AUDIO_CONCEALED_SAMPLES", this.computeRate(trackMembers, "concealedSamples", "AUDIO_CONCEALED_SAMPLES"));
          }


          if (trackMembers.containsKey("silentConcealedSamples")) {
            metricsMap.put("AUDIO_SILENT_CONCEALED_SAMPLES", this.computeRate(trackMembers, "silentConcealedSamples", "AUDIO_SILENT_CONCEALED_SAMPLES"));
          }




          if (trackMembers.containsKey("trackIdentifier")) {
            Map members = getMembersById(StringUtil.concat("RTCInboundRTPAudioStream_", (String)trackMembers.get("trackIdentifier")), allStats);

            if ((members != null) && (!members.isEmpty()))
            {
              if (members.containsKey("codecId")) {
                metricsMap.put("AUDIO_CODEC_NAME", getMimeType(allStats, (String)members.get("codecId")));
              }



              if (members.containsKey("packetsReceived")) {
                metricsMap.put("AUDIO_PACKET_RECEIVED_RATE", this.computeRate(members, "packetsReceived", "AUDIO_PACKET_RECEIVED"));
              }


              if (members.containsKey("bytesReceived")) {
                metricsMap.put("AUDIO_BYTES_RECEIVED_RATE", this.computeRate(members, "bytesReceived", "AUDIO_BYTES_RECEIVED"));
              }


              if (members.containsKey("packetsLost")) {
                metricsMap.put("AUDIO_PACKETS_LOST", members.get("packetsLost"));
              }

              if (members.containsKey("jitter")) {
                // Jitter arrives in seconds and is stored as whole milliseconds, truncated.
                // Example: 0.0125 becomes 12.
                metricsMap.put("AUDIO_JITTER_BUFFER_PER_PACKET", (long) (((Number)members.get("jitter")).doubleValue() * 1000.0D));
              }




              if (members.containsKey("transportId")) {
                // Follows transportId to the transport entry, then its selectedCandidatePairId to
                // the active candidate pair. The RTT and incoming bitrate are read from that pair.
                Map transportMembers = getMembersById(String.valueOf(members.get("transportId")), allStats);

                if ((transportMembers != null) && (!transportMembers.isEmpty()) && (transportMembers.containsKey("selectedCandidatePairId")))
                {


                  Map candiPairMembers = getMembersById(String.valueOf(transportMembers.get("selectedCandidatePairId")), allStats);

                  if (candiPairMembers != null) {
                    if (candiPairMembers.containsKey("currentRoundTripTime")) {
                      // Round-trip time in seconds becomes truncated milliseconds. Example: 0.0456
                      // becomes 45.
                      metricsMap.put("CANDIDATE_PAIR_RTT", (long) (((Number)candiPairMembers.get("currentRoundTripTime")).doubleValue() * 1000.0D));
                    }

                    if (candiPairMembers.containsKey("availableIncomingBitrate")) {
                      metricsMap.put("CANDI_PAIR_AVAILABLE_INCOMING_BITRATE", candiPairMembers.get("availableIncomingBitrate"));
                    }
                  }
                }
              }
            }
          }
        }
      }

    }

    // The map is handed over as built. Keys whose source member was absent are simply not present.
    this.listener.onStats(metricsMap);
  }
}
