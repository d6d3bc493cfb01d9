/*
 * Checks in the background whether a newer release of the app exists and, if so, shows a dialog
 * with a download button. The constructor records the installed versionCode. execute(url) then
 * runs doInBackground, which fetches a JSON object through NetworkUtil. onPostExecute compares
 * that object's app_id and last_version against APP_ID and the stored code before it builds the
 * dialog.
 */
package cytetec;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.aminb.saratan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestVersion extends AsyncTask<String,Integer,JSONObject> {
    private Context mContext ;
    /**
     * Only responses whose app_id parses to this value are acted on; PayFunc.APP_ID holds the same
     * number.
     */
    private static final int APP_ID = 83 ;
    /**
     * Stays 0 if the package lookup fails, so any positive last_version then counts as newer.
     */
    private int currentVersionCode = 0;
    public LatestVersion (Context context){
        mContext = context;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            currentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject res = null;
        // params[0] is the URL to fetch; when offline, res stays null and onPostExecute does
        // nothing.
        if( NetworkUtil.isNetworkConnected(mContext)){
            NetworkUtil networkUtil = new NetworkUtil();
            res = networkUtil.getJsonFromUrl( params[0] );
        }
        return res ;
    }

    @Override
    protected void onPostExecute(JSONObject result){
        super.onPostExecute(result);
        if(result != null){
            /**
             * kole globalize shodan
             *
             * */
            String app_id = "";
            String last_version = "";
            String download_link = "";
            String message_text = "";
            String dialog_title = "";
            // All five keys are required: if any is missing, getString throws and the method
            // returns without showing anything.
            try {
                app_id = result.getString("app_id");
                last_version = result.getString("last_version");
                download_link = result.getString("download_link");
                message_text = result.getString("message_text");
                dialog_title = result.getString("dialog_title");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            if (Integer.valueOf(app_id) == APP_ID) {
                // Example: an installed versionCode of 12 with last_version "13" shows the dialog,
                // while "12" or lower does not.
                if( currentVersionCode < Integer.valueOf(last_version) ){
                        MyDialogPay myDialog = new MyDialogPay(mContext);
                        myDialog.setConfig(R.layout.dialog_last_version, true, true);
                        Dialog dialog_version = myDialog.getInstance();
                        //TextViews
                        TextView dialogTitle = dialog_version.findViewById(R.id.last_dialog_title);
                        dialogTitle.setText(dialog_title);
                        TextView txtMessage = dialog_version.findViewById(R.id.last_message_text);
                        txtMessage.setText(message_text);

                        Button download = dialog_version.findViewById(R.id.last_btn_download);

                        // Copied into a final local so the anonymous click listener can capture it
                        // and open that link in the browser.
                        final String finalDownload_link = download_link;
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetworkUtil.openBrowserLink(mContext, finalDownload_link);
                            }
                        });
                        myDialog.showDialog();

                }
            }
        }
    }

}
