/*
 * Runs a password change off the main thread for the Password_Changed screen. doInBackground
 * probes a check address and POSTs the data list to the web service. On a success reply it passes
 * the returned password straight to the activity. onPostExecute then uses the success and msgs
 * fields to close the progress display, show the server's message, or report a slow connection.
 * Only the "change_password" action is handled; any other action passes through every switch
 * without effect.
 */
package com.elvitro.mypayrollmaster;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Asyncclass extends AsyncTask<String, Void, String> {

    protected List data;
    private Context context;
    private Exception exceptionToBeThrown;
    protected String action;
    private Home_Activity homeActivity;
    private Login_activity loginActivity;
    private Password_Changed passwordActivity;
    /**
     * Stays 2 unless the reply's success key is read; onPostExecute treats 2 as a slow connection.
     */
    int success=2;
    /**
     * Holds the last parsed reply; only doInBackground reads it.
     */
    JSONObject json;
    JSONParser jsonParser = new JSONParser();
    String msgs=" ";
    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
    private static final String TAG_SUCCESS = "success";
    private ProgressDialog pDialog;
    public Asyncclass(Home_Activity activity) {
        this.homeActivity = activity;

    }
    public  Asyncclass(Login_activity activity){

        this.loginActivity= activity;
    }
    /**
     * Only this constructor sets passwordActivity, so a "change_password" task must be built with
     * it; the other two constructors leave it null.
     */
    public Asyncclass(Password_Changed activity){

        this.passwordActivity = activity;
    }


    /**
     * Before starting background thread
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Background Async Thread
     */
    @Override
    protected String doInBackground(String... params) {

        try {
            HttpURLConnection urlc = (HttpURLConnection) (new URL(APIUrl.CHECK_URL).openConnection());
            urlc.setRequestProperty("User-Agent", "Test");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(1500);
            urlc.connect();
            int code = urlc.getResponseCode();
            urlc.disconnect();
            if (code == HttpURLConnection.HTTP_OK) {
                 json = jsonParser.makeHttpRequest(url_MyPayrollMaster,"POST",data);
                // store  JSON response into key-value
                success = json.getInt(TAG_SUCCESS);
                JSONObject data1 = new JSONObject();
                if (success == 1) {
                    JSONObject data=new JSONObject();
                    // A reply without a "data" object keeps the empty one, so success(password) still
                    // runs for the password the server accepted.
                    if (json.has("data")) data=json.getJSONObject("data");
                    switch (action){
                        case "change_password":

                            String   password = data.optString("password");

                            // success runs here on the worker thread, before onPostExecute calls
                            // dismissProgress.
                            passwordActivity.success(password);
                            break;


                    }


                } else {
                    // Saves the server's message for stop_pdialogue; an absent message gives an
                    // empty string.
                    msgs=json.optString("message");


                }

            }  else {

                // A non-200 probe posts a toast from here. success stays 2, so onPostExecute also
                // takes its slow-connection branch.
                switch (action) {

                    case "change_password":
                        passwordActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(passwordActivity, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        });


                        break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCancelled() {

        // A cancelled task skips onPostExecute, so timeout takes the place of that handling for a
        // cancelled change.
        switch (action){
            case "change_password":


                passwordActivity.timeout();
                break;
        }
    }

    /**
     * After completing background task
     */
    @Override
    protected void onPostExecute(String result) {

        // 1 calls dismissProgress, 0 passes the server message to stop_pdialogue, and anything else
        // reports a slow connection.
        if (success==1){
            switch (action) {
                case "change_password":

                    passwordActivity.dismissProgress();

                    break;
            }

        }
        else if ( success == 0){

            switch (action) {
                case "change_password":

                    // Already on the main thread here, so runOnUiThread calls stop_pdialogue
                    // immediately.
                    passwordActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passwordActivity.stop_pdialogue(msgs);
                        }
                    });


                    break;

            }
        }else {

            switch (action) {

                case "change_password":
                    passwordActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(passwordActivity, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    });


                    break;
            }

        }

    }

}
