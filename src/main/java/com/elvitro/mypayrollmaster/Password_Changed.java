/*
 * Lets a signed-in user change their password. onCreate reads the user id from the "MyPref"
 * preferences and a reset flag from the local database, then wires the save button. The button
 * checks the old password against the locally stored one and requires the new and confirm fields
 * to match. When online, update_password sends the change through Asyncclass and schedules a
 * 10-second cancel. The public callbacks end the progress dialog: success stores the new password
 * locally, clears the preferences and offers a route to login.
 */
package com.elvitro.mypayrollmaster;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Password_Changed extends ActionBarActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
EditText oldPasswordInput,newPasswordInput,confirmPasswordInput;
Button back,save;
/**
 * userId and login_flag are shared with update_password. login_flag begins as the database value
 * and is overwritten before every request.
 */
String confirmedPassword,storedPassword,userId,newPassword,login_flag;
	Asyncclass webservice;
	DataBase_Helper dataBase_helper;
	TextView mismatchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);

		// The dialog is built before any click so update_password and the callbacks can show and
		// dismiss it. Because it cannot be cancelled, the screen stays blocked until a callback
		// dismisses it.
		pDialog = new ProgressDialog(Password_Changed.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setTitle("My Payroll Master");
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		pref.edit();
		// userId is null when "key_name1" is absent, and that null is what the request then
		// carries.
		userId = pref.getString("key_name1", null);

		checkConnection();


		dataBase_helper = new DataBase_Helper(getApplicationContext());
		Cursor cd = dataBase_helper.Punch_type();
		if (cd != null && cd.moveToFirst()) {
			// login_flag stays null if the cursor has no row.
			login_flag = cd.getString(cd.getColumnIndex("reset_login_flag"));
		}
		cd.close();


		oldPasswordInput = (EditText) findViewById(R.id.new1);
		newPasswordInput = (EditText) findViewById(R.id.new2);
		confirmPasswordInput = (EditText) findViewById(R.id.new3);
		save = (Button) findViewById(R.id.new5);
		mismatchText = (TextView) findViewById(R.id.new4);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These empty-field checks only mark errors and do not stop the click. The
				// old-password comparison below runs either way.
				if (confirmPasswordInput.getText().toString().length() == 0) {
					confirmPasswordInput.setError("password is required!");
				}
				else {
					confirmPasswordInput.setError(null);
				}
				if (newPasswordInput.getText().toString().length() == 0) {
					newPasswordInput.setError("password is required!");
				} else {
					newPasswordInput.setError(null);
				}

				// The typed old password is compared as plain text with the stored one. A mismatch
				// clears only the old-password field.
				storedPassword = dataBase_helper.old_password();
				if (storedPassword.equals(oldPasswordInput.getText().toString())) {
					// If either new field is empty, both are cleared, and the error set above
					// explains which one.
					if (confirmPasswordInput.getText().toString().length() != 0
							&& newPasswordInput.getText().toString().length() != 0) {

						confirmedPassword = confirmPasswordInput.getText().toString();
						newPassword = newPasswordInput.getText().toString();

						if (confirmedPassword.equals(newPassword)) {
							// The flag becomes "N" before the request, so both the server payload
							// and the later local update carry "N".
							login_flag = "N";
							// Offline, no request is made and checkConnection shows the red
							// snackbar instead.
							if (isInternetOn()) {

								pDialog.show();
								update_password();
							} else {
								checkConnection();
							}

						} else {
							// On mismatch both new fields are cleared but the old password is
							// kept, so the user only retypes the new one.
							mismatchText.setText("code mismatching");
							confirmPasswordInput.setText("");
							newPasswordInput.setText("");
						}
					}
					else {
						confirmPasswordInput.setText("");
						newPasswordInput.setText("");
					}
				} else {
					oldPasswordInput.setError(" Old Password is incorrect");
					oldPasswordInput.setText("");
				}

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes to Home_Activity and finishes this screen. Every other item falls through to
		// the default handling.
		boolean a = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent homeIntent = new Intent(this, Home_Activity.class);
				startActivity(homeIntent);
				finish();
				a = true;
				break;
			default:
				a = super.onOptionsItemSelected(item);
		}
		return a;

	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
	@Override
	public void onNetworkConnectionChanged(boolean isConnected) {
		showSnack(isConnected);
	}

	private void checkConnection() {
		boolean isConnected = ConnectivityReceiver.isConnected();
		showSnack(isConnected);
	}

	private void showSnack(boolean isConnected) {
		String message;
		int color;
		// Only the disconnected case shows anything: a long red snackbar anchored to the save
		// button.
		if (isConnected) {

		} else {
			message = "Sorry! Not connected to internet";
			color = Color.RED;
			Snackbar snackbar = Snackbar
					.make(findViewById(R.id.new5), message, Snackbar.LENGTH_LONG);

			View sbView = snackbar.getView();
			TextView textView = (TextView) sbView
					.findViewById(R.id.snackbar_text);
			textView.setTextColor(color);
			snackbar.show();
		}
	}

	protected void update_password() {

		// Four pairs are sent: action, user_id, reset_login_flag and new_password, in that order.
		List<NameValuePair> details = new ArrayList<NameValuePair>();
		details.add(new BasicNameValuePair("action", "changepassword"));
		details.add(new BasicNameValuePair("user_id", userId));
		details.add(new BasicNameValuePair("reset_login_flag", login_flag));
		details.add(new BasicNameValuePair("new_password", newPassword));

		webservice = new Asyncclass(this);

		webservice.action = "change_password";
		webservice.data = details;

		webservice.execute();

		// Cancel the request if it is still running after the timeout
		Runnable progressRunnable = new Runnable() {

			@Override
			public void run() {
				// After 10000 ms, a task still RUNNING is cancelled with interruption. This
				// runnable does not dismiss pDialog itself.
				if(webservice.getStatus() == AsyncTask.Status.RUNNING){
					webservice.cancel(true);
				}

			}
		};

		Handler pdCanceller = new Handler();
		pdCanceller.postDelayed(progressRunnable, 10000);

	}

	private ProgressDialog pDialog;

	public void success(String password) {
		// The password argument is only logged. The local update below uses confirmedPassword,
		// which equals newPassword once the match check passed.
		Log.d("check",password);
		if (pDialog != null) {
			pDialog.dismiss();
		}
		dataBase_helper.update_password(confirmedPassword, login_flag);

		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Clearing removes every MyPref entry, userId included, and commit writes synchronously
		// before the dialog appears.
		editor.clear();
		editor.commit();


		// Posting to the main looper lets the alert be built on the UI thread whichever thread
		// called success.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showSettingsAlert();
			}
		});
	}

	public void timeout() {
		pDialog.dismiss();
		Toast.makeText(this, "Connection timeout", Toast.LENGTH_LONG).show();
	}

	public void stop_pdialogue(String message) {
		pDialog.dismiss();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds a non-cancellable dialog whose single Enable button opens the system location
	 * settings.
	 */
	protected void showInputDialogue() {

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View promptView = layoutInflater.inflate(R.layout.input_dialogue, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		alertDialogBuilder.setTitle("Location Services Disabled");
		TextView code = (TextView) promptView.findViewById(R.id.coded);
		// setup a dialog window
		alertDialogBuilder.setCancelable(false)

				.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {

						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	public boolean isInternetOn() {

		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean status = false;
		// When mobile info exists, either mobile or wifi being CONNECTED gives true. For example,
		// mobile disconnected with wifi connected returns true. Without mobile info, wifi alone
		// decides.
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				status = false;
			}
		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			status = true;
		else
			status = false;
		return status;
	}

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Reset Password");

		// Setting Dialog Message
		alertDialog.setMessage("Password changed..continue with login");

		// On pressing Login button
		alertDialog.setPositiveButton("Login", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Login opens Login_activity without finishing this activity.
				Intent intent = new Intent(Password_Changed.this, Login_activity.class);
				startActivity(intent);
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	public void dismissProgress() {
		// Unlike success, this and the two methods above do not check pDialog for null.
		pDialog.dismiss();
	}

}
