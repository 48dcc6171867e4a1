/*
 * Turns connectivity broadcasts into a true/false callback for one registered listener. It also
 * offers a static check that any code can call without a broadcast. Both paths count a network as
 * up when it is connected or still connecting.
 */
package com.elvitro.mypayrollmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so only one listener at a time receives changes; setting a new one replaces the
     * previous one for the whole process.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no network at all, which reports false.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        // No listener yet when the sticky broadcast arrives at registration.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    /**
     * Queries the current state on demand through the application context, so it works even when
     * no receiver is registered.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
