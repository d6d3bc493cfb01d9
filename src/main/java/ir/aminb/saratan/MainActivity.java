/*
 * On launch, starts the update check against the update_url resource and sets up a notification
 * poll whose results and failures are only logged.
 */
package ir.aminb.saratan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cytetec.LatestVersion;
import payam.WebService;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LatestVersion(this).execute(getString(R.string.update_url));

        WebService webService = new WebService();
        // WebServiceTest shows that WebService writes this file after a successful fetch, and that
        // it skips a repeat fetch within the interval.
        webService.setFile(getFilesDir() + "/notification_time");
        // setTime and the readData argument both get 60 * 60 * 1000 = 3,600,000.
        webService.setTime(60 * 60 * 1000);
        webService.setTimeOut(15000);
        webService.setListener(new WebService.OnDataReceivedListener() {
            @Override
            public void OnDataReceived(String result) {
                Log.i("LOG", "Notifications: " + result);
            }

            @Override
            public void OnFailed(String error) {
                Log.i("LOG", "Notifications failed: " + error);
            }
        });
        webService.readData(getString(R.string.notifications_url), 60 * 60 * 1000);
    }
}
