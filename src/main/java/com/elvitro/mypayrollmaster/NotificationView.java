/*
 * Shows a screen with two actions. A button opens the app's store page through an ACTION_VIEW
 * intent. Tapping a text view posts a local notification that opens SplashScreen when it is
 * tapped. The notification is built with the older Notification constructor, gets its title and
 * text through its extras, and is posted under a fixed id.
 */
package com.elvitro.mypayrollmaster;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationView extends Activity {

    TextView updateNoticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        Button updateButton=(Button)findViewById(R.id.fun);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http URL lets the system choose which installed app shows
                // the page.
                Intent i=new Intent(Intent.ACTION_VIEW);
                i.setData((Uri.parse("https://play.google.com/store/apps/details?id=com.elvitro.mypayrollmaster&hl=en")));
                startActivity(i);
            }
        });
        updateNoticeText=(TextView) findViewById(R.id.noted);
        updateNoticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new Timer. A delay of 0 runs the task at once on the Timer's
                // own thread, not the UI thread, which the task then ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        showNotification("Ravi Menon (Android Developer)",
                                "This is Message from Ravi Menon (Android Developer)");
                        timer.cancel();
                    }
                }, 0);

            }
        });
    }
    private void showNotification(String notificationTitle,
                              String notificationMessage) {
        // Requested through the Activity context; each tap on the text view gets a fresh manager
        // reference here.
        NotificationManager notifManager = (NotificationManager) getSystemService(android.app.Activity.NOTIFICATION_SERVICE);

        // The constructor sets the small icon, the ticker text and the time shown, here the moment
        // of posting.
        @SuppressWarnings("deprecation")
        Notification myNotification = new Notification(R.drawable.ic_result_open,
                "Message from Ravi Menon! (Android Developer)",
                System.currentTimeMillis());

        Intent notificationIntent = new Intent(this, SplashScreen.class);
        // Request code 0 with no flags returns the existing PendingIntent when an equal one is
        // already registered, so repeated taps share the same SplashScreen intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        myNotification.contentIntent = pendingIntent;
        // Title and text go straight into extras rather than through a builder, so these two keys
        // are what the notification shows.
        myNotification.extras.putString(Notification.EXTRA_TITLE, notificationTitle);
        myNotification.extras.putString(Notification.EXTRA_TEXT, notificationMessage);

        // The fixed id 10001 makes each new tap replace the notification already shown rather than
        // add another.
        notifManager.notify(10001, myNotification);

    }
}
