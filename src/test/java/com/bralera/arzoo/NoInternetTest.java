/*
 * Checks that a dropped connection while the documents list is showing opens the no-internet
 * screen, that Retry keeps it open while still offline, and that a returning connection closes it
 * and makes the list load again. connect fakes each change by setting the active network on
 * Robolectric's ConnectivityManager shadow, broadcasting CONNECTIVITY_ACTION, and then idling the
 * main looper so the receivers run before the next assertion.
 */
package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.activities.NoInternetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NoInternetTest extends ServerTest {

    /** Switches the connection through the ConnectivityManager shadow and sends the broadcast. */
    private static void connect(boolean on) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network stays Wi-Fi in both cases, and only its detailed and coarse state switch
        // between CONNECTED and DISCONNECTED.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers that the broadcast queued on the main looper, so the caller
        // can assert straight after connect returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noInternetScreenShowsUntilTheConnectionReturnsAndTheListFetchesAgain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logInIntent("9123456780", "secret2")).setup();
        drawer(main.get(), R.id.nav_docs);
        RecyclerView docs = main.get().findViewById(R.id.rvDocList);
        waitFor(() -> docs.getAdapter().getItemCount() == 2);

        connect(false);
        Intent next = nextStarted(main.get());
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the intent and does not start it, so the test pauses main the
        // way a covering screen would, then builds NoInternetActivity from that intent.
        main.pause();
        ActivityController<NoInternetActivity> noInternet = Robolectric.buildActivity(NoInternetActivity.class, next).setup();
        click(noInternet.get(), R.id.btnRetry);
        waitForToast("Checking Connection");
        assertFalse(noInternet.get().isFinishing());

        // The second document is removed before reconnecting, so the later count of 1 proves the
        // list was fetched again rather than kept.
        server.data.getJSONArray("documents").remove(1);
        connect(true);
        // Reconnecting finishes the no-internet screen without any click, and main is resumed only
        // after that, in the order a device would use.
        assertTrue(noInternet.get().isFinishing());
        main.resume();
        noInternet.pause().stop().destroy();
        waitFor(() -> docs.getAdapter().getItemCount() == 1);

        // The screen behind stays the listener, so a later drop shows the screen again.
        connect(false);
        assertEquals(NoInternetActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
    }
}
