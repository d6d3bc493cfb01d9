/*
 * Checks PayFunc's validators. Each failing check must return false and show a toast with the
 * matching string resource, and a valid input must return true. checkInternet must follow the
 * shadow ConnectivityManager's active network.
 */
package cytetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import ir.aminb.saratan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayFuncTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void assertToast(int text) {
        // ShadowToast reports only the latest toast's text, so each assertion must come right
        // after the call it checks.
        assertEquals(context.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkEmail() {
        assertFalse(PayFunc.checkEmail(context, ""));
        assertToast(R.string.please_enter_email);
        // "someone@" is not empty but lacks a domain, so it reaches the format check and gets the
        // invalid-email toast instead of the empty one.
        assertFalse(PayFunc.checkEmail(context, "someone@"));
        assertToast(R.string.email_is_invalid);
        assertTrue(PayFunc.checkEmail(context, "someone@example.com"));
    }

    @Test
    public void checkPhone() {
        assertFalse(PayFunc.checkPhone(context, ""));
        assertToast(R.string.please_enter_phone);
        assertFalse(PayFunc.checkPhone(context, "call me"));
        assertToast(R.string.phone_is_invalid);
        assertTrue(PayFunc.checkPhone(context, "09121234567"));
    }

    @Test
    public void checkInternet() {
        // Robolectric's default shadow reports a connected active network, so this starts true.
        // Setting it to null mirrors getActiveNetworkInfo returning null when nothing is
        // connected.
        assertTrue(PayFunc.checkInternet(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(PayFunc.checkInternet(context));
    }
}
