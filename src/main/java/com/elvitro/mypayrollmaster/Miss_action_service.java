/*
 * Uploads the missed-action rows that get_mis_action returns to the web service, then stores the
 * server's upload time against each row it confirms. onCreate loads the user id from shared
 * preferences and opens the database helper. On each start with a connected network, close_task
 * reads every row, packs the rows as a JSON array inside a form of name-value pairs, keeps the
 * form in a field and starts a background task. The task probes a check URL and posts the form
 * only on HTTP 200. On a success reply it writes back the key and uploaded_time of each row
 * listed.
 */
package com.elvitro.mypayrollmaster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Miss_action_service extends Service {
    JSONParser jsonParser = new JSONParser();
    String userId;
    DataBase_Helper dbHelper;
    /**
     * Read once from APIUrl when the class loads; every post in this service goes to this address.
     */
    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
    protected List data;
    /**
     * Form built by close_task and read by miss_action when it runs; the task posts this field,
     * not the string passed to execute.
     */
    protected List missActionParams;
    MediaPlayer myPlayer;
    private static final String TAG_SUCCESS = "success";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // userId is null when key_name1 was never saved, and that null then goes into the form's
        // user_id pair.
        userId = pref.getString("key_name1", null);
        dbHelper = new DataBase_Helper(getApplicationContext());
    }


    @Override
    public void onStart(Intent intent, int startid) {
        // Runs on every start request; with no connected network nothing is read or sent and the
        // rows stay as they are.
        if (isInternetOn() == true) {
            close_task();
        }
    }


    @Override
    public void onDestroy() {
    }


    public void close_task() {
        List<JSONObject> pendingActions = new ArrayList<JSONObject>();
        List<NameValuePair> details = new ArrayList<NameValuePair>();
        // The cursor starts before the first row, so the i-th moveToNext lands on row i and
        // rowCount bounds the loop.
        Cursor c = dbHelper.get_mis_action();
        int rowCount=c.getCount();
        // With zero rows no form is built and no request is made; only the cursor is closed.
        if(rowCount!=0) {
        for(int i=0;i<rowCount;i++) {
            c.moveToNext();
            int pk=c.getInt(c.getColumnIndex("miss_pkey"));
            String action=c.getString(c.getColumnIndex("action"));
            String time=c.getString(c.getColumnIndex("miss_time"));
            String user=c.getString(c.getColumnIndex("user_id"));
            JSONObject json = new JSONObject();

            try {
                // The key is sent as text, so pk 7 goes out as "7", and the reply's miss_pkey is
                // likewise read back as a string.
                json.put("miss_pkey", Integer.toString(pk));
                json.put("user_id", user);
                json.put("action", action);
                json.put("created_time", time);
                pendingActions.add(json);
            } catch (JSONException e) {
                // A row whose put throws is left out of the array while the loop goes on with the
                // next row.
                e.printStackTrace();
            }
        }
            details.add(new BasicNameValuePair("action", "miss_action"));
            details.add(new BasicNameValuePair("user_id", userId));
            // ArrayList.toString joins each element's JSON text inside brackets, so rows 3 and 7
            // give a JSON array string such as [{"miss_pkey":"3",...}, {"miss_pkey":"7",...}].
            details.add(new BasicNameValuePair("miss_data", pendingActions.toString()));
            missActionParams = details;
            // Connectivity is checked again just before the task starts, because reading the rows
            // happens after onStart's check.
            if (isInternetOn() == true){
        new miss_action().execute(missActionParams.toString());

        }
         }
        c.close();
    }
    private class miss_action extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // CHECK_URL serves only as a reachability probe; the form itself is posted to
                // url_MyPayrollMaster.
                URL url = new URL(APIUrl.CHECK_URL);

                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                // A connect that takes longer than 1500 ms throws IOException, which the catch
                // below swallows, so nothing is posted.
                urlc.setConnectTimeout(1500);
                urlc.connect();
                int code = urlc.getResponseCode();
                urlc.disconnect();
                // Any status other than 200 skips the post entirely and leaves every row
                // unchanged.
                if (code == HttpURLConnection.HTTP_OK) {

                    JSONObject json = new JSONObject();
                    json = jsonParser.makeHttpRequest(url_MyPayrollMaster, "POST", missActionParams);
                    JSONArray items = new JSONArray();
                    // optInt gives 0 when success is missing or not numeric, so only a reply whose
                    // success is 1 leads to row updates.
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        // A success reply without a data object throws JSONException here, which
                        // ends the task with no updates.
                        JSONObject dataObject = json.getJSONObject("data");
                        Log.d("items", dataObject.toString());
                        Iterator<String> keys = dataObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Log.d("check_key", key);
                            switch (key) {
                                case "miss_data":
                                    items = dataObject.getJSONArray(key);
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject row = items.getJSONObject(i);
                                        String pk = row.optString("miss_pkey");
                                        String uploadedTime = row.optString("uploaded_time");
                                        // One database update per row listed in the reply, run on
                                        // the task's worker thread; rows the server leaves out get
                                        // no update.
                                        dbHelper.update_miss_action(pk,uploadedTime);
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is the same on every path and onPostExecute ignores it.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onCancelled() {

        }
    }


    /**
     * True if the TYPE_MOBILE or TYPE_WIFI network is connected. TYPE_MOBILE can be null on devices
     * without mobile data, so it is checked first.
     */
    public boolean isInternetOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected;
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            } else
                connected = false;
        } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
            connected = true;
        else
            connected = false;

        return connected;
    }
}
