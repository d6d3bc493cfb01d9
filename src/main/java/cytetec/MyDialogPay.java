/*
 * Wraps one Dialog for the given context. Call setConfig before showDialog, because
 * requestWindowFeature must run before setContentView. getInstance exposes the dialog so callers
 * can find its views and attach listeners.
 */
package cytetec;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class MyDialogPay {
    private Dialog dialog;

    public MyDialogPay(Context context) {
        dialog = new Dialog(context);
    }

    public void setConfig(int layout, boolean cancelable, boolean canceledOnTouchOutside) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public Dialog getInstance() {
        return dialog;
    }

    public void showDialog() {
        dialog.show();
    }
}
