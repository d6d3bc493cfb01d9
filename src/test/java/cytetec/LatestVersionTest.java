/*
 * Robolectric tests of LatestVersion's update check. Each test writes a version reply to a temp
 * file, serves it from a local Backend on port 8383, runs the task, waits for it to finish and
 * inspects the newest dialog. A last_version of 2 must show a dialog with the reply's title and
 * message, and its download button must start a view intent for the link. A version of 1, or a
 * reply with only last_version, must show none.
 */
package cytetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;
import ir.aminb.saratan.Idle;
import ir.aminb.saratan.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LatestVersionTest {
    private HttpServer server;

    /**
     * Format string; the %s takes the last_version value, for example "2" or "1".
     */
    private static final String REPLY = "{\"app_id\": \"83\", \"last_version\": \"%s\","
            + " \"download_link\": \"http://example.com/app.apk\", \"message_text\": \"Update now\", \"dialog_title\": \"New\"}";

    /** Serves this version JSON, runs the check, and returns the dialog that shows, if any. */
    private Dialog check(Activity activity, String reply) throws Exception {
        File version = File.createTempFile("version", ".json");
        Files.writeString(version.toPath(), reply);
        // The port matches the URL the task is given below. The server is kept in a field so
        // stop() can close it after each test and free the port for the next.
        server = Backend.start(8383, version.getPath(), "stubs/notifications.json");
        LatestVersion task = new LatestVersion(activity);
        task.execute("http://127.0.0.1:8383/version");
        // AsyncTask sets FINISHED only after onPostExecute has run on the main looper, and
        // Robolectric runs that looper only when idled, so Idle keeps draining it until the dialog
        // code has had its turn.
        Idle.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Gives null when no dialog was shown in this test, which the two negative tests rely on.
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void newerVersionShowsDialogWhoseButtonOpensTheLink() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = check(activity, String.format(REPLY, "2"));
        assertEquals("New", ((TextView) dialog.findViewById(R.id.last_dialog_title)).getText().toString());
        assertEquals("Update now", ((TextView) dialog.findViewById(R.id.last_message_text)).getText().toString());
        dialog.findViewById(R.id.last_btn_download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/app.apk", intent.getDataString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        assertNull(check(Robolectric.setupActivity(Activity.class), String.format(REPLY, "1")));
    }

    @Test
    public void replyMissingAFieldShowsNoDialog() throws Exception {
        assertNull(check(Robolectric.setupActivity(Activity.class), "{\"last_version\": \"2\"}"));
    }
}
