/*
 * Polls a URL for a JSON array of notifications and reports results through
 * OnDataReceivedListener. A caller sets the listener, the timestamp file, the time value and the
 * connect timeout, then calls readData. readData starts a thread that may skip polling based on
 * the stored value, and otherwise schedules a Timer. Each tick probes connectivity, POSTs to the
 * URL and reads the body. It then posts a task through G.handler that rebuilds G.notifications,
 * notifies the listener and records the current time in the file, while failures are posted as
 * OnFailed messages instead.
 */
package payam;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    /**
     * Read from the timer thread; while it is null, responses are fetched but neither parsed nor
     * saved.
     */
    private OnDataReceivedListener listener;
    private long time;
    /**
     * Path of the file written by saveTime and read by loadTime; it must be set before readData
     * because both use it.
     */
    private String file;
    /**
     * Connect timeout in ms for the POST; 0, the default until setTimeOut is called, means no
     * connect limit in Apache HttpClient.
     */
    private int timeOut;

    public void setListener(OnDataReceivedListener listener) {
        this.listener = listener;
    }
    public void setFile(String file){

        this.file=file;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * Writes System.currentTimeMillis() as a serialized long; errors are only printed, which can
     * leave the file absent or partial.
     */
    private void saveTime(String file)
    {
        ObjectOutputStream output=null;
        try {
            output=new ObjectOutputStream(new FileOutputStream(file));
            output.writeLong(System.currentTimeMillis());
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            if(output!=null){
                try {output.flush();} catch (IOException e) {e.printStackTrace();}
            }
            if(output!=null){try {output.close();} catch (IOException e) {e.printStackTrace();}}
        }

    }
    /**
     * Returns the long stored by saveTime, or 0 when the file is missing, corrupt or unreadable,
     * so a first run always goes on to polling.
     */
    private long loadTime(String file)
    {
        ObjectInputStream input=null;
        try {
            input=new ObjectInputStream(new FileInputStream(file));
            return input.readLong();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(input!=null){try {input.close();} catch (IOException e) {e.printStackTrace();}}
        }
        return 0;
    }

    public void readData(final String url, final long delay) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Example: with a stored value of 0 the condition fails and the timer is
                // scheduled; with a positive stored value, polling is skipped while
                // currentTimeMillis minus time stays below it.
                long timeInterval = loadTime(file);
                if(timeInterval > 0 && System.currentTimeMillis() - time < timeInterval)
                {
                    Runnable t=new Runnable() {
                        @Override
                        public void run() {

                        }
                    };
                    G.handler.post(t);
                    return;
                }
                // Fires first after 1000 ms and then repeats every delay ms; the Timer is local,
                // so no other method can cancel it.
                Timer timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try {

                            // A failed or non-200 probe only logs and waits for the next tick;
                            // OnFailed is not called for it.
                            if (!checkConnectivity()) {
                                Log.i("LOG", "Connection Refeused");
                            } else {
                                HttpParams httpParameters = new BasicHttpParams();
                                HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
                                // Reading the response may wait up to 60 seconds of socket
                                // inactivity, independent of timeOut.
                                HttpConnectionParams.setSoTimeout(httpParameters, 60000);
                                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                                HttpPost httppost = new HttpPost(url);
                                HttpResponse response = httpclient.execute(httppost);
                                final String data = convertStreamToString(response.getEntity().getContent());
                                if (listener != null)
                                {
                                    Runnable task = new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            // parseJson runs before the listener so the callback
                                            // sees the rebuilt G.notifications; the time is saved
                                            // only after the callback returns.
                                            parseJson(data);
                                            listener.OnDataReceived(data);
                                            saveTime(file);
                                        }
                                    };
                                    G.handler.post(task);
                                }
                            }

                        } catch (ClientProtocolException ex) {
                            // Failures are reported through G.handler like successes, with a fixed
                            // message instead of the exception text.
                            if (listener != null) {
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.OnFailed("Client Protocol Exception");
                                    }
                                };
                                G.handler.post(task);
                            }
                        } catch (IOException e) {
                            if (listener != null) {
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.OnFailed("IO Exception");
                                    }
                                };
                                G.handler.post(task);
                            }
                        }

                    }
                }, 1000, delay);

            }
        });

        thread.start();

    }

    private void parseJson(String json) {

        try {

            if (json != null) {

                JSONArray jArray = new JSONArray(json);
                // The list is cleared before parsing, so after a JSONException partway through the
                // array it keeps only the entries added before the bad item.
                G.notifications.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    StructNotification notejson = new StructNotification();
                    JSONObject jObject = jArray.getJSONObject(i);
                    notejson.id = jObject.getInt("notification_id");
                    // A notification counts as already shown when the preference "ID" plus its id
                    // holds that same id; for example, id 7 is skipped if "ID7" stores 7.
                    if (notejson.id == G.preferences.getInt("ID"+notejson.id, 0)) {
                        Log.i("LOG","Notification is Already Shown!");
                    }
                    else {
                        notejson.title = jObject.getString("notification_title");
                        notejson.desc = jObject.getString("notification_desc");
                        notejson.imageUrl = jObject.getString("image_url");
                        notejson.url = jObject.getString("notification_url");
                        notejson.buttonText = jObject.getString("button_text");
                        G.notifications.add(notejson);
                    }

                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

    }

    /**
     * Joins the lines with no separator because readLine drops line terminators, so "a\nb" becomes
     * "ab"; the reader, and with it the stream, is closed in every case.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing so that readData's IOException handler reports OnFailed.
            throw e;
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    /**
     * True only when a GET to the fixed host returns HTTP 200 within a 1500 ms connect timeout;
     * any exception yields false, and the connection is always disconnected.
     */
    private boolean checkConnectivity() {
        HttpURLConnection urlc = null;
        try {
            urlc = (HttpURLConnection) (new URL("http://cafebazaar.ir/").openConnection());
            urlc.setRequestProperty("User-Agent", "Test");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(1500);
            urlc.connect();
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        } catch (MalformedURLException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (urlc != null) urlc.disconnect();
        }
    }

    /**
     * Both callbacks run from tasks posted through G.handler, never directly from the timer
     * thread.
     */
    public interface OnDataReceivedListener {
        public void OnDataReceived(String result);
        public void OnFailed(String error);
    }
}
