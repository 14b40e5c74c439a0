/*
 * Runs a full session inside one JUnit method, configured by system properties, and leaves its
 * outputs under target. It starts GameServer, stores the debug preferences, and builds the
 * activity with an intent carrying the session URL and the feature switches. It then advances the
 * main looper in 10 ms steps for the configured number of seconds, pressing start and sending the
 * scripted input when asked. Afterwards it copies the latency results and any recordings, renders
 * the window's decor view to a PNG, and prints the lines the server received before stopping it.
 */
package app.webrtc.stats;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command (`mvn test -Dtest=Launcher`). Starts the game server
 * stand-in on a free local port, runs the start Activity against it for a few seconds under
 * Robolectric, prints the session's log and saves a screenshot to target/launcher.png. System
 * properties native_peer_connection, record_video, record_audio, measure_latency and debug=true
 * switch those settings on (it prints the recordings' paths and sizes);
 * input=true presses start, then sends a scripted touch and text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void run() throws Exception {
        // Routes Robolectric's log output to standard output so the session's log appears in the
        // run.
        ShadowLog.stream = System.out;
        GameServer server = new GameServer();
        server.start();
        boolean debug = Boolean.getBoolean("debug");
        // Both debug flags follow the single debug property. commit writes them synchronously, so
        // they are stored before the activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloud_gaming", 0).edit()
                .putBoolean(CloudGamingPrefKeys.DEBUG_ENABLED, debug)
                .putBoolean(CloudGamingPrefKeys.DEBUG_OVERLAY_ENABLED, debug).commit();
        // A device always has an external storage volume, where the recordings go.
        ShadowEnvironment.addExternalDir("storage");
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // an unset property gives false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudGamingActivity.class)
                .putExtra("session_url", server.url())
                .putExtra("native_peer_connection", Boolean.getBoolean("native_peer_connection"))
                .putExtra("record_video", Boolean.getBoolean("record_video"))
                .putExtra("record_audio", Boolean.getBoolean("record_audio"))
                .putExtra("measure_latency", Boolean.getBoolean("measure_latency"));
        CloudGamingActivity activity = Robolectric.buildActivity(CloudGamingActivity.class, intent).setup().get();
        View start = activity.findViewById(R.id.start_button);
        // Integer.getInteger falls back to 8 seconds, and each iteration is 10 ms, so seconds=8
        // gives 800 iterations. Sleeping in real time as well as idling the looper lets work on
        // other threads keep pace with the virtual clock.
        for (int i = 0; i < Integer.getInteger("seconds", 8) * 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The latency taps and scripted input reach the game only once the player has pressed start.
            if ((Boolean.getBoolean("measure_latency") || Boolean.getBoolean("input")) && start.isShown()) {
                start.performClick();
                if (Boolean.getBoolean("input")) {
                    // Down then up at (100, 100) pixels, with the up stamped 50 ms after the down.
                    activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
                    activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
                    ((EditText) activity.findViewById(R.id.text_input)).setText("hello");
                    activity.findViewById(R.id.send_button).performClick();
                }
            }
        }
        // The latency results are copied only if measurement wrote the file.
        File results = new File(activity.getFilesDir(), "measure_latency_results.json");
        if (results.exists()) {
            Files.copy(results.toPath(), Path.of("target", results.getName()), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Latency results: target/" + results.getName());
        }
        for (String name : new String[] {"recorded_video", "recorded_audio"}) {
            // Recordings are looked for in the first external media directory, which exists
            // because an external dir was added above.
            File recording = new File(activity.getExternalMediaDirs()[0], name);
            if (recording.exists()) {
                Files.copy(recording.toPath(), Path.of("target", name), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("Recording: " + recording + " (" + recording.length() + " bytes), copied to target/" + name);
            }
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; with native graphics mode, drawing into it
        // produces real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Input lines the server received: " + server.received());
        server.stop();
    }
}
