/*
 * Downloads a branch list off the main thread for either the login screen or the home screen.
 * doInBackground first probes a check address, then POSTs the data list to the web service. On a
 * success reply it hands each branch to the owning activity, one call at a time. The outcome
 * reaches onPostExecute through the success and messages fields, which then tell the activity
 * whether to proceed or to show a failure. The action string picks which activity is used, so it
 * must match the constructor: "listbranches_login" with Login_activity and "payroll" with
 * Home_Activity.
 */
package com.elvitro.mypayrollmaster;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Async_Branch extends AsyncTask<String, Void, String> {

    /**
     * Neither constructor sets this list; doInBackground posts whatever it holds when the task
     * runs.
     */
    protected List data;
    private Context context;
    private Exception exceptionToBeThrown;
    /**
     * Must be set before execute: onPostExecute and onCancelled switch on it, and a switch on a
     * null String throws NullPointerException.
     */
    protected String action;
    private Home_Activity homeActivity;
    private Login_activity loginActivity;
    /**
     * 2 means no verdict from the server. It stays 2 when the connectivity probe fails or when an
     * exception hits before the success key is read, and onPostExecute then reports a slow
     * connection.
     */
    int success=2;

    JSONParser jsonParser = new JSONParser();
    String messages=" ";
    private static String url_MyPayrollMaster = APIUrl.WEB_SERVICE_URL;
    private static final String TAG_SUCCESS = "success";
    private ProgressDialog pDialog;
    /**
     * Each constructor fills only one activity field and leaves the other null, so a task serves
     * exactly one screen.
     */
    public Async_Branch(Home_Activity activity) {
        this.homeActivity = activity;

    }
    public  Async_Branch(Login_activity activity){

        this.loginActivity= activity;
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

        Log.d("dev", String.valueOf(data));
        try {
            // Probes the check address before the real request; only an HTTP 200 lets the POST go
            // ahead. The 1500 ms limit covers connecting only, not reading.
            HttpURLConnection urlc = (HttpURLConnection) (new URL(APIUrl.CHECK_URL).openConnection());
            urlc.setRequestProperty("User-Agent", "Test");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(1500);
            urlc.connect();
            int code = urlc.getResponseCode();
            urlc.disconnect();
            if (code == HttpURLConnection.HTTP_OK) {
                JSONObject json = jsonParser.makeHttpRequest(url_MyPayrollMaster,"POST",data);
                Log.d("data4", json.toString());
                // store  JSON response into key-value
                success = json.getInt(TAG_SUCCESS);
                JSONObject data1 = new JSONObject();


                if (success == 1) {

                    // This local JSONArray shadows the data field inside this block; the field
                    // still holds the request list.
                    JSONArray data=new JSONArray();
                    JSONObject jsonObject;
                    switch (action){

                        case "listbranches_login":


                            data =json.getJSONArray("data");
                            // update_branches is called here on the worker thread, once per array
                            // element. Keys absent from an element become empty strings through
                            // optString.
                            for (int i=0;i<data.length();i++){

                                jsonObject = data.getJSONObject(i);
                                String company_code = jsonObject.optString("company_code").toString();
                                String br_code = jsonObject.optString("branch_code").toString();
                                String br_name = jsonObject.optString("branch_name").toString();
                                String address = jsonObject.optString("address").toString();
                                String city = jsonObject.optString("city").toString();
                                String state = jsonObject.optString("state").toString();
                                String pincode = jsonObject.optString("pincode").toString();
                                String latitude =jsonObject.optString("latitude").toString();
                                String longitude =jsonObject.optString("longitude").toString();
                                String status = jsonObject.optString("status").toString();
                                String deleted = jsonObject.optString("deleted").toString();
                                loginActivity.update_branches(company_code,br_code,br_name,address,city,state,pincode,latitude,longitude,status,deleted);
                            }

                            break;

                        case "payroll":
                            data =json.getJSONArray("data");
                            for (int i=0;i<data.length();i++){

                                jsonObject = data.getJSONObject(i);
                                String company_code = jsonObject.optString("company_code").toString();
                                String br_code = jsonObject.optString("branch_code").toString();
                                String br_name = jsonObject.optString("branch_name").toString();
                                String address = jsonObject.optString("address").toString();
                                String city = jsonObject.optString("city").toString();
                                String state = jsonObject.optString("state").toString();
                                String pincode = jsonObject.optString("pincode").toString();
                                String latitude =jsonObject.optString("latitude").toString();
                                String longitude =jsonObject.optString("longitude").toString();
                                String status = jsonObject.optString("status").toString();
                                String deleted = jsonObject.optString("deleted").toString();

                                homeActivity.update_branches(company_code,br_code,br_name,address,city,state,pincode,latitude,longitude,status,deleted);
                            }

                            break;

                    }


                } else {
                    // Any success value other than 1 keeps the server's message for onPostExecute;
                    // a missing message becomes an empty string.
                    messages=json.optString("message");


                }

            } else {

                // The toast is posted through homeActivity, so only a task built with the Home_Activity
                // constructor posts it. success stays 2 here.
                if (homeActivity != null) this.homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Async_Branch.this.homeActivity, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });



            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCancelled() {

        // A cancelled task skips onPostExecute, so this only dismisses the owning screen's
        // progress indicator and no result callback runs.
        switch (action){
            case "payroll":
                homeActivity.dismissProgress();
                break;
            case "listbranches_login":

                loginActivity.dismissProgress();
                break;
        }
    }

    /**
     * After completing background task
     */
    @Override
    protected void onPostExecute(String result) {

        // Reads the success and messages fields written by doInBackground, because result is
        // always null. onPostExecute already runs on the main thread, so each runOnUiThread here
        // runs its Runnable at once.
        switch (action) {

            case  "payroll":
                // Example: a reply with success 1 calls branch_success, and success 0 with message
                // "No branches" calls brach_fail("No branches"). A failed probe leaves success at
                // 2 and passes the slow-connection text.
                if (success==1){
                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            homeActivity.branch_success();
                        }
                    });
                }
                else if ( success == 0){
                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            homeActivity.brach_fail(messages);

                        }
                    });
                }else {
                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            homeActivity.brach_fail("Slow Internet Connection");
                        }
                    });
                }

                break;

            case "listbranches_login":
                if (success==1){

                    loginActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loginActivity.goto_home();
                        }
                    });
                }else if ( success == 0){
                    // Shows the server message as it is, which gives an empty toast if the reply
                    // had no message.
                    Toast.makeText(loginActivity, messages, Toast.LENGTH_SHORT).show();

                }else {
                    loginActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(loginActivity, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }








        }
    }
    /**
     * This goes through loginActivity, so it only works on a task built with the Login_activity
     * constructor.
     */
    protected void showMessage(final String message)
    {

        this.loginActivity.runOnUiThread(new Runnable()
        {
            @Override


            public void run()
            {
                Toast.makeText(loginActivity, message, Toast.LENGTH_LONG).show();
            }

        });

    }
}
