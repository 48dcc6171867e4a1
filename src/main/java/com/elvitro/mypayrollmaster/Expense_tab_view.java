/*
 * Shows the user's expenses in a list and posts new ones from a form. On start it loads the list
 * over Retrofit. Send checks the required fields, then uploads the form as multipart text parts,
 * and on success clears the form and reloads the list. A single non-cancelable progress dialog
 * covers each call, and every callback path dismisses it. Back and Up both start Home_Activity
 * again.
 */
package com.elvitro.mypayrollmaster;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the user's expenses and sends a new one from the form above the list.
 */
public class Expense_tab_view extends ActionBarActivity {
    ListView exp_view;
    EditText type, date, amount, authorized, purpose, vendor, remarks;
    Button send;
    /**
     * Read from the "MyPref" preferences under "key_name1"; it is null when nothing was saved
     * there.
     */
    String user_id;
    ProgressDialog pd;
    Expense_adapter expense_adapter;
    ArrayList<Expense_items> exp_list;
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_tab_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Because the dialog cannot be cancelled, any new network path must dismiss it in both its
        // success and failure callbacks, or the screen stays blocked.
        pd = new ProgressDialog(this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        user_id = pref.getString("key_name1", null);

        exp_view = (ListView) findViewById(R.id.exp_list);
        type = (EditText) findViewById(R.id.exp_type);
        date = (EditText) findViewById(R.id.exp_date);
        amount = (EditText) findViewById(R.id.exp_amount);
        authorized = (EditText) findViewById(R.id.exp_authorized);
        purpose = (EditText) findViewById(R.id.exp_purpose);
        vendor = (EditText) findViewById(R.id.exp_vendor);
        remarks = (EditText) findViewById(R.id.exp_remarks);
        send = (Button) findViewById(R.id.exp_send);
        exp_list = new ArrayList<Expense_items>();

        // The picker passes a zero-based month, and Calendar.set also expects a zero-based month,
        // so no +1 is needed before formatting as dd-MM-yyyy.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // TYPE_NULL keeps the soft keyboard away, so the date can only be set through the picker
        // dialog opened by a tap.
        date.setInputType(InputType.TYPE_NULL);
        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on the day the activity was created, not the day it is tapped.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                date.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first empty required field, so only one
                // error shows at a time. Authorized-by, vendor and remarks may be left empty.
                if (type.getText().toString().length() == 0) {
                    type.setError("Field Required");
                } else if (date.getText().toString().length() == 0) {
                    date.setError("Field Required");
                } else if (amount.getText().toString().length() == 0) {
                    amount.setError("Field Required");
                } else if (purpose.getText().toString().length() == 0) {
                    purpose.setError("Field Required");
                } else if (!ConnectivityReceiver.isConnected()) {
                    Toast.makeText(Expense_tab_view.this, "No Internet", Toast.LENGTH_LONG).show();
                } else {
                    // A null file part adds no attachment; Retrofit skips null @Part values.
                    send_expense("add_expense", user_id, null, type.getText().toString(), date.getText().toString(),
                            amount.getText().toString(), authorized.getText().toString(), purpose.getText().toString(),
                            vendor.getText().toString(), remarks.getText().toString());
                }
            }
        });

        // The first load happens only when the device is online; otherwise the list stays empty
        // until a successful send triggers a reload.
        if (ConnectivityReceiver.isConnected()) {
            expense_list("expense_list", user_id);
        } else {
            Toast.makeText(this, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back does the same as Up, starting Home_Activity and closing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Home_Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home_Activity finished itself when it opened this screen, so it is started again.
            case android.R.id.home:
                Intent intent = new Intent(this, Home_Activity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a new Retrofit client on each call. Lenient Gson accepts slightly malformed JSON, and
     * each connect, write and read is limited to 10 seconds.
     */
    private APIService service() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(APIService.class);
    }

    /**
     * Wraps a String as a text/plain multipart body. The value must not be null; the texts taken
     * from the EditText fields never are.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Shows the dialog and loads the list asynchronously; Retrofit on Android runs the callbacks
     * on the main thread, so they can touch views directly.
     */
    public void expense_list(String action, String user) {
        pd.show();
        Call<Expense_api_items> call = service().getExp_list(action, user);
        call.enqueue(new Callback<Expense_api_items>() {
            @Override
            public void onResponse(Call<Expense_api_items> call, Response<Expense_api_items> response) {
                // A missing body, as after a non-2xx status, goes through onFailure, so the dialog
                // is dismissed and the HttpException message, such as "HTTP 500 …", is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pd.dismiss();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                if (success.equals("1")) {
                    exp_list = response.body().getData();
                    // A new adapter is made on each load, so the list always shows the latest
                    // reply and not a merge with older rows.
                    expense_adapter = new Expense_adapter(Expense_tab_view.this, exp_list);
                    exp_view.setAdapter(expense_adapter);
                } else {
                    Toast.makeText(Expense_tab_view.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Expense_api_items> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Expense_tab_view.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends each form value as its own text part. The server's message is shown whatever the
     * outcome.
     */
    public void send_expense(String action, String user, MultipartBody.Part file, String expense_type, String expense_date,
                             String expense_amount, String authorized_by, String purposes, String vendors, String remark) {
        pd.show();
        Call<Expense_result> call = service().getExpense(text(action), text(user), file, text(expense_type),
                text(expense_date), text(expense_amount), text(authorized_by), text(purposes), text(vendors), text(remark));
        call.enqueue(new Callback<Expense_result>() {
            @Override
            public void onResponse(Call<Expense_result> call, Response<Expense_result> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pd.dismiss();
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                Toast.makeText(Expense_tab_view.this, message, Toast.LENGTH_LONG).show();
                // On success the form is cleared and the list reloaded, which shows the dialog
                // again until the reload's callback dismisses it.
                if (success.equals("1")) {
                    type.setText("");
                    date.setText("");
                    amount.setText("");
                    authorized.setText("");
                    purpose.setText("");
                    vendor.setText("");
                    remarks.setText("");
                    expense_list("expense_list", user_id);
                }
            }

            @Override
            public void onFailure(Call<Expense_result> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(Expense_tab_view.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
