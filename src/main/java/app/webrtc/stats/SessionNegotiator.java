/*
 * Sends the local SDP offer to the server in a create-session request and returns the server's
 * answer. Along the way it stamps the start and end of negotiation and logs any mismatch between
 * the requested aspect ratio and the screen's. It also records in the channel registry which
 * labels are the input and lifecycle channels, and the stream's width and height.
 * DataChannelHandler ignores channels whose labels are not recorded, so this must finish before
 * the server's channels arrive.
 */
package app.webrtc.stats;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.common.base.Preconditions;

import java.util.AbstractMap;
import java.util.HashMap;

import org.webrtc.SessionDescription;

public final class SessionNegotiator {

    public final Connection session;


    public SessionNegotiator(Connection session) {
        this.session = session;
    }

    public SessionDescription createOffer(SessionDescription offer) {
        try {
            Connection session = this.session;
            EventDispatcher eventDispatcher = session.eventDispatcher;
            eventDispatcher.dispatchStamped(NoValue.NEGOTIATE_START, ((ConfigSource) ServiceLocator.get(1, 66788, session.services)).getSnapshot(), null);
            ServiceContext serviceContext = (ServiceContext) ServiceLocator.get(0, 188418, session.services);
            AspectConfig aspectConfig = session.aspectConfig;
            boolean supportInputFeedback = session.gameSession.supportInputFeedback();
            Float aspectRatio = aspectConfig.aspectRatio;
            // With no requested ratio the check is skipped, and null is sent in the request.
            if (aspectRatio != null) {
                float requestedRatio = aspectRatio.floatValue();
                DisplayMetrics displayMetrics = ((Context) ServiceLocator.get(1, 8223, serviceContext.services)).getResources()
                        .getDisplayMetrics();
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                float numerator;
                float denominator;
                // Orientation 1 divides height by width; any other value divides width by height.
                // E.g. a 1080 by 2400 pixel display with orientation 1 gives 2400 / 1080 ≈ 2.222,
                // so a requested 2.0 is logged as a mismatch.
                if (aspectConfig.orientation == 1) {
                    numerator = heightPixels;
                    denominator = widthPixels;
                } else {
                    numerator = widthPixels;
                    denominator = heightPixels;
                }
                float screenRatio = numerator / denominator;
                // Report when the requested aspect ratio differs from the screen's
                if (Float.compare(requestedRatio, screenRatio) != 0) {
                    // Float.compare treats any difference as a mismatch, however small, so a
                    // rounding difference is also logged.
                    EventLogger analytics = (EventLogger) serviceContext.analyticsProvider.get();
                    AbstractMap<String, String> params = new HashMap<>();
                    params.put("newAspectRatio", Float.toString(requestedRatio));
                    params.put("oldAspectRatio", Float.toString(screenRatio));
                    analytics.logEvent(SessionEventType.ASPECT_RATIO_MISMATCH, aspectConfig.pageId, aspectConfig.sourceId, aspectConfig.targetId, params, null);
                }
            }
            SessionResponse response;
            try {
                AppContext services = serviceContext.services;
                RequestExecutor executor = (RequestExecutor) ServiceLocator.get(0, 8728, services);
                CreateSessionMethod method = new CreateSessionMethod();
                String userId = ((SessionIdentity) ServiceLocator.get(2, 41485, services)).getUserId();
                String token = ((SessionIdentity) ServiceLocator.get(2, 41485, serviceContext.services)).getToken();
                ConfigSource configSource = (ConfigSource) ServiceLocator.get(3, 66788, serviceContext.services);
                String clientId = configSource.clientId;
                String clientVersion = configSource.clientVersion;
                // The request carries the offer, the user id and token, the client id and version,
                // the requested ratio, and whether the game session supports input feedback.
                response = (SessionResponse) executor.execute(method, new CreateSessionParams(offer, aspectConfig, userId, token, clientId, clientVersion, aspectRatio, supportInputFeedback));
            } catch (Exception e) {
                Logger.error("CloudGamingSessionNegotiateManager", "CreateOffer network request failed.", e);
                throw new WebrtcException("CreateSession failed with exception.", e);
            }
            eventDispatcher.dispatchStamped(NoValue.NEGOTIATE_END, ((ConfigSource) ServiceLocator.get(1, 66788, session.services)).getSnapshot(), null);
            ChannelRegistry channels = session.channels;
            String inputChannelId = response.inputChannelId;
            ChannelKind inputKind = ChannelKind.INPUT;
            Preconditions.checkArgument(inputKind == inputKind);
            // Mapping the server's channel ids to kinds is what lets acceptChannel route those
            // channels. A later call with the same ids overwrites the entries.
            channels.channelKinds.put(inputChannelId, inputKind);
            String lifecycleChannelId = response.lifecycleChannelId;
            ChannelKind lifecycleKind = ChannelKind.LIFECYCLE;
            Preconditions.checkArgument(lifecycleKind == lifecycleKind);
            channels.channelKinds.put(lifecycleChannelId, lifecycleKind);
            int width = response.width;
            int height = response.height;
            // These dimensions are read when the input channel's StatusChannel is built.
            channels.width = width;
            channels.height = height;
            return response.answer;
        } catch (Throwable t) {
            // The WebrtcException above and any other throwable leave unchanged, checked or not.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is and no
        // value is ever returned.
        throw (T) thrown;
    }
}
