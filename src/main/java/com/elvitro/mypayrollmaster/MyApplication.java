/*
 * The application object keeps a static reference to itself for getInstance and registers one
 * ConnectivityReceiver for connectivity changes at startup. Screens route network callbacks to
 * themselves by calling setConnectivityListener, which writes a single static field on the
 * receiver.
 */
package com.elvitro.mypayrollmaster;

import android.app.Application;
import android.content.IntentFilter;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Registered here because a manifest receiver gets no connectivity broadcasts from API 24 on.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * A single static slot, so each call replaces the previous listener.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
