// Stand-in for the game server: the CreateSession endpoint over HTTP on a free loopback port, and
// (through GamePeer) the remote peer of each session it answers, in the in-process WebRTC engine.
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.RemotePeer;

/**
 * Answers POST /session (CreateSession) with an answer SDP for the offer, the two channel labels
 * and the stream size, and registers a GamePeer for the offer's session id.
 */
public final class GameServer {
    /** When set, CreateSession is refused with HTTP 503. */
    public volatile boolean refuseSessions;
    public volatile long frameIntervalMs = 33;
    public final List<GamePeer> peers = new CopyOnWriteArrayList<>();
    final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/session", this::createSession);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/session";
    }

    public void stop() {
        http.stop(0);
        for (GamePeer peer : peers) {
            RemotePeer.WAITING.remove(peer.sessionId);
            peer.stop();
        }
    }

    /** Every input channel line received so far, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Sends a lifecycle line (serverState, resourceClosed, sdkMessage, a panel message...) to every session. */
    public void send(String line) {
        for (GamePeer peer : peers) {
            peer.sendLifecycle(line);
        }
    }

    /** Makes every session's connection FAILED. */
    public void failConnection() {
        for (GamePeer peer : peers) {
            peer.fail();
        }
    }

    private void createSession(HttpExchange exchange) throws IOException {
        int status = 503;
        byte[] body = new byte[0];
        if (!refuseSessions) {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            GamePeer peer = new GamePeer(this, JsonParser.parseString(request).getAsJsonObject());
            peers.add(peer);
            RemotePeer.WAITING.put(peer.sessionId, peer);
            JsonObject response = new JsonObject();
            response.addProperty("sdp", peer.answer);
            response.addProperty("inputChannelId", peer.inputLabel);
            response.addProperty("lifecycleChannelId", peer.lifecycleLabel);
            response.addProperty("width", peer.width);
            response.addProperty("height", peer.height);
            status = 200;
            body = response.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
