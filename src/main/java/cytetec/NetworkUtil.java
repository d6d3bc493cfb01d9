/*
 * Static helpers check connectivity, match email and phone text against Android's built-in
 * patterns, and open a link in a viewing activity. The instance method getJsonFromUrl does a
 * blocking HTTP GET and parses the body as one JSON object.
 */
package cytetec;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and this check turns that
        // case into false.
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // Pattern.matcher throws NullPointerException on null input, so callers must pass a
        // non-null string; the same holds for isValidPhone.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    public static void openBrowserLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Runs on the calling thread. An I/O failure, or a body that is not a JSON object, is printed
     * and gives null, so callers must check for null.
     */
    public JSONObject getJsonFromUrl(String url) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            return new JSONObject(EntityUtils.toString(response.getEntity()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
