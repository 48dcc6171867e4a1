/*
 * Callback contract with one method for being told the internet is unavailable; each implementer
 * chooses the response.
 */
package com.elvitro.mypayrollmaster;

public interface InternetConnectionListener {
    void onInternetUnavailable();
}
