package com.elvitro.mypayrollmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does: SplashScreen under Robolectric until the login screen shows, printing
 * what it shows. With -Dlogin.user and -Dlogin.password it types that login and prints the next screen.
 * Not a test: the README's start command runs it against the server the payroll.* properties name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        AppTestBase.setUpPhone(RuntimeEnvironment.getApplication());
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("== SplashScreen\n" + AppTestBase.screenText(splash));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Login_activity login = AppTestBase.started(splash, Login_activity.class);
        System.out.println("== Login_activity\n" + AppTestBase.screenText(login));
        String user = System.getProperty("login.user");
        if (user == null) {
            return;
        }
        AppTestBase.typeLogin(login, user, System.getProperty("login.password", ""));
        AppTestBase.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        String name = shadowOf(login).peekNextStartedActivity().getComponent().getClassName();
        Activity next;
        try {
            next = AppTestBase.started(login, Class.forName(name).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("== " + next.getClass().getSimpleName() + "\n" + AppTestBase.screenText(next));
    }
}
