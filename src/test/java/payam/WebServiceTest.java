/*
 * Tests WebService against the local Backend. A poll must pass the raw notification array to the
 * listener, add to G.notifications only entries whose ID key is not already in preferences, and
 * write a time to the file. A second poll within the interval must deliver nothing, and an
 * unreachable port must report "IO Exception".
 */
package payam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;
import ir.aminb.saratan.Idle;

import java.io.File;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private HttpServer server;
    private File timeFile;
    private String received;
    private String failed;

    @Before
    public void start() throws Exception {
        // also answers the connectivity probe, as the http proxy that surefire's settings name
        server = Backend.start(8383, "stubs/version.json", "stubs/notifications.json");
        // Creating then deleting the temp file leaves a unique path with no file, so the first
        // poll finds no recorded time.
        timeFile = File.createTempFile("time", null);
        timeFile.delete();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void poll(String url) {
        WebService webService = new WebService();
        webService.setFile(timeFile.getPath());
        webService.setTime(60000);
        webService.setTimeOut(5000);
        webService.setListener(new WebService.OnDataReceivedListener() {
            @Override
            public void OnDataReceived(String result) {
                received = result;
            }

            @Override
            public void OnFailed(String error) {
                failed = error;
            }
        });
        webService.readData(url, 3600000);
    }

    @Test
    public void fetchesNotificationsButThoseShownThenWaitsForTheInterval() throws Exception {
        // Storing ID1 marks notification 1 as already seen, so of the two entries only id 2,
        // titled Tip, must be added.
        G.preferences.edit().putInt("ID1", 1).commit();
        poll("http://127.0.0.1:8383/notifications");
        Idle.until(() -> received != null);
        assertEquals(2, new JSONArray(received).length());
        assertEquals(1, G.notifications.size());
        assertEquals(2, G.notifications.get(0).id);
        assertEquals("Tip", G.notifications.get(0).title);
        assertTrue(timeFile.length() > 0);

        received = null;
        poll("http://127.0.0.1:8383/notifications");
        // Nothing should arrive, so there is no condition to wait on. The test sleeps two seconds
        // and drains the looper once before checking that the listener stayed silent.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(received);
    }

    @Test
    public void failedRequestReportsIOException() throws Exception {
        // Port 1 on localhost normally has no listener, so the connection is refused.
        poll("http://127.0.0.1:1/notifications");
        Idle.until(() -> failed != null);
        assertEquals("IO Exception", failed);
    }
}
