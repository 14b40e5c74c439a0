/*
 * Performs one blocking HTTP POST per execute call: the method object turns the params into the
 * body and parses the reply, so this class only moves bytes. Each call opens its own connection
 * and always disconnects it.
 */
package app.webrtc.stats;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * Runs the CreateSession call (id 8728): POSTs the request JSON to the server's URL and parses the
 * answer. A status other than 2xx throws IOException.
 */
public final class RequestExecutor {
    public final String url;

    public RequestExecutor(String url) {
        this.url = url;
    }

    public Object execute(CreateSessionMethod method, CreateSessionParams params) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(method.request(params).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit, so 200 to 299 pass, while 404 gives 4 and
            // throws.
            if (status / 100 != 2) {
                throw new IOException("CreateSession failed with HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return method.response(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs on success, on an error status and on a parse failure alike.
            connection.disconnect();
        }
    }
}
