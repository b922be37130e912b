/*
 * Checks the two ways the app starts, using Robolectric and no test server. The splash screen
 * hands over to the login form, and a user name already stored in preferences makes LoginActivity
 * skip the form and open MainActivity with that contact.
 */
package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bralera.arzoo.activities.LoginActivity;
import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.activities.SplashActivity;
import com.bralera.arzoo.helpers.PreferenceManager;
import com.bralera.arzoo.models.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensTheLoginForm() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // LoginActivity commits its first fragment transaction asynchronously; idling the main
        // looper runs it, so the form's views exist when they are looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.mobile, R.id.password, R.id.loginBtn}) {
            View view = login.findViewById(id);
            // isShown also needs every parent to be visible, so this checks the form is actually
            // on screen, not just inflated.
            assertTrue(view != null && view.isShown());
        }
    }

    @Test
    public void storedSessionGoesOnToTheMainScreen() {
        // Stored before the activity is built because LoginActivity reads it in onCreate; the
        // value comes back as the contact's mobile.
        PreferenceManager.saveStringForKey(RuntimeEnvironment.getApplication(), "user_name", "9876543210");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", ((Contact) next.getParcelableExtra("contact")).getMobile());
        assertTrue(login.isFinishing());
    }
}
