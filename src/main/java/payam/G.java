/*
 * Application subclass that creates a main-thread Handler and the default SharedPreferences at app
 * start. It holds them, with a shared notification list, in static fields that stay null until
 * onCreate runs.
 */
package payam;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class G extends Application {

    public static Handler handler;
    public static SharedPreferences preferences;
    public static ArrayList<StructNotification> notifications = new ArrayList<StructNotification>();

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
}
