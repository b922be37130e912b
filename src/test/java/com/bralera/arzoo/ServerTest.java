package com.bralera.arzoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.bralera.arzoo.activities.LoginActivity;
import com.bralera.arzoo.activities.MainActivity;

import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Tests that run the app's screens against the server stand-in, started afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StandInServer server;

    /** An error that reached RxJava's last handler, as a callback's exception does: on a device it ends the app. */
    private static volatile Throwable crash;

    @Before
    public void startServer() throws Exception {
        // Play services reads the app's meta-data once per class loader and keeps what it read.
        // Read it here on the main thread, before its background handler (the SMS retriever's)
        // can first read it while Robolectric resets the package manager between tests.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
        server = StandInServer.start();
        crash = null;
        RxJavaPlugins.setErrorHandler(error -> crash = error);
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (crash != null) throw new AssertionError("The app crashed", crash);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity that this one starts next, once it has started it (the queue is shared by all activities). */
    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through the login screen; the intent that opens the main screen. */
    protected static Intent logInIntent(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        click(login, R.id.loginBtn);
        return nextStarted(login);
    }

    protected static MainActivity logIn(String mobile, String password) {
        return open(MainActivity.class, logInIntent(mobile, password));
    }

    /** Picks a drawer item as the navigation view does. */
    protected static void drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item and makes its screen at once, while answers for the screen it replaces still wait. */
    protected static void drawerNow(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
