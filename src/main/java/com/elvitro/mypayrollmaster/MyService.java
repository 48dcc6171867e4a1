/*
 * Uploads three kinds of locally stored records to the web service and stamps each record the
 * server confirms with its upload time. On each start with a connected network, onStart picks one
 * kind: attendance rows if any, else location-update rows, else missed-action rows. Each upload
 * method reads its rows through a cursor, packs them as a JSON array string inside a form of
 * name-value pairs, keeps the form in a field and starts an AsyncTask. The task probes a check
 * URL, posts only on HTTP 200, and on success writes the echoed keys back through the database
 * helper. A finished location task then starts the missed-action upload.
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

public class MyService extends Service {
    JSONParser jsonParser = new JSONParser();
    String userId;
    DataBase_Helper dbHelper;
    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
    /**
     * Holds the form of the latest attendance or location upload; each of those tasks copies it
     * into its own sent field when it is constructed.
     */
    protected List data;
    /**
     * Holds the missed-action form; miss_action reads this field when its background work runs,
     * not when it is created.
     */
    protected List miss;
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
        // Null when key_name1 was never saved; that null is then sent as the user_id pair of every
        // form.
        userId = pref.getString("key_name1", null);
        dbHelper = new DataBase_Helper(getApplicationContext());
    }


    @Override
    public void onStart(Intent intent, int startid) {
        // Both tables are counted and both cursors closed before branching, because each upload
        // method opens its own cursor again. Example: 2 attendance rows means only scheduled_task
        // runs on this start, whatever the other tables hold. With 0 attendance rows and 4
        // location rows, location_update_array runs and its task later calls close_task.
        if (isInternetOn() == true) {
            Cursor cursor = dbHelper.getAuditorDetails();
            int ab = cursor.getCount();
            Cursor curv = dbHelper.getUpdateDetails();
            int ac = curv.getCount();
            cursor.close();
            curv.close();
            if (ab != 0) {
                scheduled_task();
            } else if (ac != 0) {
                location_update_array();
            } else {
                // Reached only when both other tables are empty; close_task itself sends nothing
                // when the missed-action table is empty too.
                close_task();
            }

        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Builds a markattendance form from every row of getAuditorDetails, stores it in data and
     * starts Login_auditor. With zero rows nothing is sent.
     */
    public void scheduled_task() {
        List<JSONObject> newtwo = new ArrayList<JSONObject>();
        List<NameValuePair> details1 = new ArrayList<NameValuePair>();
        Cursor cursor = dbHelper.getAuditorDetails();
        int ab = cursor.getCount();
        if (ab != 0) {
            for (int i = 0; i < ab; i++) {
                // The cursor starts before the first row, so the i-th moveToNext lands on row i.
                cursor.moveToNext();
                int pk = cursor.getInt(cursor.getColumnIndex("auditor_pkey"));
                String user = cursor.getString(cursor.getColumnIndex("user_id"));
                String ti = cursor.getString(cursor.getColumnIndex("time_check"));
                String ip = cursor.getString(cursor.getColumnIndex("in_out"));
                String lo = cursor.getString(cursor.getColumnIndex("location"));
                String ltude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longituf = cursor.getString(cursor.getColumnIndex("longitude"));
                String uptimed = cursor.getString(cursor.getColumnIndex("uploaded_time"));
                String source_loc = cursor.getString(cursor.getColumnIndex("loc_sourse"));
                String loc_accure = cursor.getString(cursor.getColumnIndex("accuracy"));
                JSONObject json = new JSONObject();
                try {
                    // The key goes out as text, e.g. pk 12 becomes "12", and Login_auditor reads
                    // auditor_pkey back with getString before passing it to updated_loc.
                    json.put("auditor_pkey", Integer.toString(pk));
                    json.put("user_id", user);
                    json.put("time_check", ti);
                    json.put("in_out", ip);
                    json.put("latitude", ltude);
                    json.put("longitude", longituf);
                    json.put("location", lo);
                    json.put("uploaded_time", uptimed);
                    // The key is spelled loc_sourse to match the column name; changing the
                    // spelling changes what the server receives.
                    json.put("loc_sourse", source_loc);
                    json.put("accuracy", loc_accure);
                    newtwo.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            details1.add(new BasicNameValuePair("action", "markattendance"));
            details1.add(new BasicNameValuePair("user_id", userId));
            // ArrayList.toString wraps the element JSON texts in brackets separated by ", ", so
            // the value is a JSON array string like [{"auditor_pkey":"12",...}].
            details1.add(new BasicNameValuePair("login_auditor", newtwo.toString()));
            // data is shared with location_update_array. The task keeps the field's value from
            // when it is made, not the execute argument.
            data = details1;
            // Checked again because reading the rows comes after onStart's check.
            if (isInternetOn() == true) {
                new Login_auditor().execute(data.toString());
            }

        }
        // Closed after both branches, so the cursor is released even when there were no rows.
        cursor.close();
    }

    /**
     * Posts the attendance form and, for each row the server echoes back, records its upload time
     * and location through scheduled.
     */
    private class Login_auditor extends AsyncTask<String, Void, String> {
        // The form this task was made for, kept before another upload sets data again.
        private final List sent = data;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                // CHECK_URL serves only as a reachability probe; the form goes to
                // url_MyPayrollMaster.
                URL url = new URL(APIUrl.CHECK_URL);

                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                // A connect that takes longer than 1500 ms throws IOException; the catch below
                // swallows it and nothing is posted.
                urlc.setConnectTimeout(1500);
                urlc.connect();
                int code = urlc.getResponseCode();
                urlc.disconnect();
                // Any status other than 200 skips the post and leaves every attendance row
                // unchanged.
                if (code == HttpURLConnection.HTTP_OK) {

                    JSONObject json = new JSONObject();
                    json = jsonParser.makeHttpRequest(url_MyPayrollMaster, "POST", sent);
                    JSONArray items = new JSONArray();
                    // optInt gives 0 when success is missing or not numeric, so only a reply whose
                    // success is 1 updates rows.
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        // A success reply without a data object throws JSONException here and the
                        // task ends with no updates.
                        JSONObject jsono = json.getJSONObject("data");
                        Log.d("items", jsono.toString());
                        Iterator<String> temp = jsono.keys();
                        while (temp.hasNext()) {
                            String key = temp.next();
                            Log.d("check_key", key);
                            switch (key) {
                                // Only the login_auditor key is handled; any other key in data is
                                // logged and skipped.
                                case "login_auditor":
                                    items = jsono.getJSONArray(key);
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject jetget = items.getJSONObject(i);
                                        // getString throws when either key is missing, which ends
                                        // this loop and the key loop through the catch below.
                                        // location uses optString, so a missing location becomes
                                        // an empty string instead.
                                        String ck = jetget.getString("auditor_pkey");
                                        String ct = jetget.getString("uploaded_time");
                                        String cur = jetget.optString("location");
                                        // The database write runs on the task's worker thread, one
                                        // call per echoed row.
                                        scheduled(ck, ct, cur);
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
     * Builds an updatelocation form from every row of getUpdateDetails, stores it in data and
     * starts Update_location. With zero rows nothing is sent.
     */
    public void location_update_array() {
        String hlocte;
        List<NameValuePair> location_details = new ArrayList<NameValuePair>();
        List<JSONObject> newtwo = new ArrayList<JSONObject>();
        Cursor curv = dbHelper.getUpdateDetails();
        int ab = curv.getCount();
        if (ab != 0) {
            for (int i = 0; i < ab; i++) {
                curv.moveToNext();
                int kid = curv.getInt(curv.getColumnIndex("update_pkey"));
                String user = curv.getString(curv.getColumnIndex("user_id"));
                String utime = curv.getString(curv.getColumnIndex("update_location_time"));
                hlocte = curv.getString(curv.getColumnIndex("location"));
                String hlt = curv.getString(curv.getColumnIndex("latitude"));
                String hlng = curv.getString(curv.getColumnIndex("longitude"));
                String source_loc = curv.getString(curv.getColumnIndex("loc_sourse"));
                String uptimed = curv.getString(curv.getColumnIndex("uploaded_time"));
                String loc_accure = curv.getString(curv.getColumnIndex("accuracy"));
                String status = curv.getString(curv.getColumnIndex("status_update"));
                String vist = curv.getString(curv.getColumnIndex("visited"));
                String purpse = curv.getString(curv.getColumnIndex("purpose"));
                JSONObject json = new JSONObject();
                try {
                    // Several JSON keys differ from their columns: update_pkey goes out as
                    // mob_location_pkey, update_location_time as created_time, status_update as
                    // stepinout and visited as customer_name; Update_location reads
                    // mob_location_pkey back.
                    json.put("mob_location_pkey", Integer.toString(kid));
                    json.put("user_id", user);
                    json.put("created_time", utime);
                    json.put("latitude", hlt);
                    json.put("longitude", hlng);
                    json.put("location", hlocte);
                    json.put("uploaded_time", uptimed);
                    json.put("loc_sourse", source_loc);
                    json.put("accuracy", loc_accure);
                    json.put("stepinout", status);
                    json.put("customer_name", vist);
                    json.put("purpose", purpse);
                    newtwo.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            location_details.add(new BasicNameValuePair("action", "updatelocation"));
            location_details.add(new BasicNameValuePair("user_id", userId));
            // The same toString rule applies: two rows give a string like
            // [{"mob_location_pkey":"5",...}, {...}].
            location_details.add(new BasicNameValuePair("update_location", newtwo.toString()));
            // Overwriting data does not affect a Login_auditor already constructed, since it holds
            // its own copy in sent.
            data = location_details;
            // Checked again because reading the rows comes after onStart's check.
            if (isInternetOn() == true) {
                new Update_location().execute(data.toString());
            }
        }
        curv.close();
    }

    /**
     * Posts the location form, records each echoed row through locationupdated and then starts the
     * missed-action upload.
     */
    private class Update_location extends AsyncTask<String, Void, String> {
        // The form this task was made for, kept before another upload sets data again.
        private final List sent = data;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(APIUrl.CHECK_URL);

                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                int code = urlc.getResponseCode();
                urlc.disconnect();
                if (code == HttpURLConnection.HTTP_OK) {

                    JSONObject json = new JSONObject();
                    // Posts the form captured at construction, with the same probe, timeout and
                    // status rules as the attendance task.
                    json = jsonParser.makeHttpRequest(url_MyPayrollMaster, "POST", sent);
                    JSONArray items = new JSONArray();
                    // optInt gives 0 when success is missing or not numeric; only 1 leads to
                    // updates.
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        JSONObject jsono = json.getJSONObject("data");
                        Log.d("items", jsono.toString());
                        Iterator<String> temp = jsono.keys();
                        while (temp.hasNext()) {
                            String key = temp.next();
                            Log.d("check_key", key);
                            switch (key) {
                                // Only the update_location key is handled; other keys are logged
                                // and skipped.
                                case "update_location":
                                    items = jsono.getJSONArray(key);
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject jetget = items.getJSONObject(i);
                                        // optString returns an empty string for a missing key, so
                                        // a partial row still reaches locationupdated with empty
                                        // values instead of stopping the loop.
                                        String uk = jetget.optString("mob_location_pkey");
                                        String uct = jetget.optString("uploaded_time");
                                        String ul = jetget.optString("location");
                                        // The database write runs on the worker thread, one call
                                        // per echoed row.
                                        locationupdated(uk, uct, ul);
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
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread after doInBackground returns, which happens
            // after a failed probe or a caught exception too, so close_task follows every location
            // upload; close_task makes its own connectivity check.
            close_task();
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Passes the echoed key, upload time and location to serverupdate; it is called from
     * Update_location's worker thread.
     */
    public void locationupdated(String key, String uploadedTime, String location) {
        dbHelper.serverupdate(key, uploadedTime, location);
    }

    /**
     * Passes the echoed attendance key, upload time and location to updated_loc; it is called from
     * Login_auditor's worker thread.
     */
    public void scheduled(String ck, String ct, String cur) {
        dbHelper.updated_loc(ck, ct, cur);
    }

    /**
     * Builds a miss_action form from every row of get_mis_action, stores it in miss and starts
     * miss_action. With zero rows no request is made and only the cursor is closed.
     */
    public void close_task() {
        List<JSONObject> news = new ArrayList<JSONObject>();
        List<NameValuePair> details = new ArrayList<NameValuePair>();
        Cursor c = dbHelper.get_mis_action();
        int ab=c.getCount();
        if(ab!=0) {
            for(int i=0;i<ab;i++) {
                // The cursor starts before the first row, so the i-th moveToNext lands on row i.
                c.moveToNext();
                int pk=c.getInt(c.getColumnIndex("miss_pkey"));
                String action=c.getString(c.getColumnIndex("action"));
                String time=c.getString(c.getColumnIndex("miss_time"));
                String user=c.getString(c.getColumnIndex("user_id"));
                JSONObject json = new JSONObject();

                try {
                    // The key is sent as text, e.g. pk 3 becomes "3", matching how the reply's
                    // miss_pkey is read back with optString.
                    json.put("miss_pkey", Integer.toString(pk));
                    json.put("user_id", user);
                    json.put("action", action);
                    json.put("created_time", time);
                    news.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            details.add(new BasicNameValuePair("action", "miss_action"));
            details.add(new BasicNameValuePair("user_id", userId));
            // ArrayList.toString yields a JSON array string such as [{"miss_pkey":"3",...},
            // {"miss_pkey":"7",...}].
            details.add(new BasicNameValuePair("miss_data", news.toString()));
            miss = details;
            // Checked again because reading the rows comes after any earlier check.
            if (isInternetOn() == true){
                new miss_action().execute(miss.toString());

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
                URL url = new URL(APIUrl.CHECK_URL);

                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                int code = urlc.getResponseCode();
                urlc.disconnect();
                if (code == HttpURLConnection.HTTP_OK) {

                    JSONObject json = new JSONObject();
                    // Posts the miss field as it stands when this line runs; the string given to
                    // execute is not used.
                    json = jsonParser.makeHttpRequest(url_MyPayrollMaster, "POST", miss);
                    JSONArray items = new JSONArray();
                    // optInt gives 0 when success is missing or not numeric; only 1 leads to
                    // updates.
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        // A success reply without a data object throws JSONException and the task
                        // ends with no updates.
                        JSONObject jsono = json.getJSONObject("data");
                        Log.d("items", jsono.toString());
                        Iterator<String> temp = jsono.keys();
                        while (temp.hasNext()) {
                            String key = temp.next();
                            Log.d("check_key", key);
                            switch (key) {
                                // Only the miss_data key is handled; other keys are logged and
                                // skipped.
                                case "miss_data":
                                    items = jsono.getJSONArray(key);
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject jetget = items.getJSONObject(i);
                                        String pk = jetget.optString("miss_pkey");
                                        String uct = jetget.optString("uploaded_time");
                                        // One update per echoed row on the worker thread;
                                        // optString turns a missing key into an empty string
                                        // rather than stopping the loop.
                                        dbHelper.update_miss_action(pk, uct);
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
     * True if network type TYPE_MOBILE or TYPE_WIFI is connected. TYPE_MOBILE may be null without mobile
     * data, so it is checked first.
     */
    public boolean isInternetOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean temp;
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                temp = true;
            } else
                temp = false;
        } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
            temp = true;
        else
            temp = false;

        return temp;
    }
}
