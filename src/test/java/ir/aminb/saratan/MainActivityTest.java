/*
 * Starts MainActivity against a local Backend serving the version and notification stubs. It then
 * waits until both the update dialog and two stored notifications exist, and checks the dialog
 * title and the count.
 */
package ir.aminb.saratan;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import payam.G;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheUpdateDialogAndFetchesNotifications() throws Exception {
        // Sends android.util.Log output, including the activity's notification logs, to standard
        // output.
        ShadowLog.stream = System.out;
        // G.notifications is static and outlives each test, so it is emptied first; that way a
        // count of 2 reflects only this run's fetch.
        G.notifications.clear();
        HttpServer server = Backend.start(8383, "stubs/version.json", "stubs/notifications.json");
        try {
            Robolectric.setupActivity(MainActivity.class);
            Idle.until(() -> ShadowDialog.getLatestDialog() != null && G.notifications.size() == 2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("New version", ((TextView) dialog.findViewById(R.id.last_dialog_title)).getText().toString());
            assertEquals(2, G.notifications.size());
        } finally {
            server.stop(0);
        }
    }
}
