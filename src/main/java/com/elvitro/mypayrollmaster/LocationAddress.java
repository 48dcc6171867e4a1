/*
 * Turns a latitude and longitude into one address line off the main thread. A new thread runs the
 * platform Geocoder and asks for at most one match. It joins that match's address lines with ", ",
 * for example lines "A" and "B" give "A, B". It always posts one Message to the caller's handler,
 * so the result arrives on that handler's thread.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {

    private static final String TAG = "LocationAddress";

    /**
     * Geocodes on a background thread. The handler gets what 1 with the address under "address",
     * or what 0 when none was found.
     */
    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // This may throw IOException when the geocoding service cannot be reached. A
                    // null or empty list leaves result null.
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // The loop bound is inclusive because getMaxAddressLineIndex returns the
                        // last index. When it returns -1 there are no lines, result becomes "",
                        // and the handler still gets what 1.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                sb.append(", ");
                            }
                            sb.append(address.getAddressLine(i));
                        }
                        result = sb.toString();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Unable to connect to Geocoder", e);
                } finally {
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    if (result != null) {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        message.setData(bundle);
                    } else {
                        message.what = 0;
                    }
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
