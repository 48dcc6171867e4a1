/*
 * Checks that the splash screen finishes by itself and opens the login screen with its input
 * fields present.
 */
package com.elvitro.mypayrollmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void splashLeadsToLoginWithItsFields() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Runs main-looper work due within 3 seconds, so the splash's delayed hand-off to login
        // takes place.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Login_activity login = started(splash, Login_activity.class);
        assertNotNull(login.findViewById(R.id.lg1));
        assertNotNull(login.findViewById(R.id.lg2));
        // The lg4 view must hold exactly four characters.
        assertEquals(4, ((TextView) login.findViewById(R.id.lg4)).getText().length());
    }
}
