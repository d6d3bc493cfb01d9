/*
 * Holds the payment endpoints and app id shared by the package, plus static input checks. Each
 * check either shows a Toast explaining the problem and returns false, or returns true when the
 * input passes. Callers should stop their flow on a false result. The email and phone format rules
 * are delegated to NetworkUtil.
 */
package cytetec;

import android.content.Context;
import android.widget.Toast;

import ir.aminb.saratan.R;

/**
 * this class reserved for constants and strings and
 * if needs the public static functions for any alarm
 * */
public class PayFunc {

    public static final String BUY_URL = "http://payments.example/android/request.php";
    public static final String PRE_BUY_URL = "http://payments.example/android/buy.php";
    public static final int APP_ID = 83;

    public static final String ACTIVE_URL = "http://payments.example/android/active.php";
    public static final String ACTIVE_URL_Bymobil = "http://payments.example/android/sands.php";

    /**
     *static functions
     * */
    public static boolean checkEmail(Context context, final String email) {
        // The empty case is tested first so a blank field gets the "please enter" message rather
        // than the "invalid" one.
        if (email.equals("")) {
            Toast.makeText(context, R.string.please_enter_email, Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtil.isValidEmail(email))
        {
            Toast.makeText(context, R.string.email_is_invalid, Toast.LENGTH_SHORT).show();
        } else
        {
            return true;
        }
        return false;
    }
    /**
     * Same order as checkEmail: the blank case first, then the format check through
     * NetworkUtil.isValidPhone.
     */
    public static boolean checkPhone(Context ctx , String phone) {
        if (phone.equals("")) {
            Toast.makeText(ctx, R.string.please_enter_phone, Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtil.isValidPhone(phone)) {
            Toast.makeText(ctx, R.string.phone_is_invalid, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
    public static boolean checkInternet(Context ctx) {
        if (!NetworkUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, "", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
    /**
     * Blocks the calling thread for 500 ms.
     */
    public void threadDelay() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
