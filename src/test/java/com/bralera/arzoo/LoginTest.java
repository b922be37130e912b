/*
 * Checks logging in against the server that ServerTest runs. One test follows the full screen path
 * from LoginActivity to MainActivity's project list; another covers the field checks and their
 * toasts. Two more cover a presenter that must report one contact per request and a token refresh
 * the server refuses. The screen tests use ServerTest's typing, clicking and waiting helpers. The
 * presenter tests call the presenter and the token builder directly, with listeners that collect
 * what they receive, and then wait on the size of the collected list.
 */
package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bralera.arzoo.activities.LoginActivity;
import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.helpers.PreferenceManager;
import com.bralera.arzoo.interfaces.LoginFragmentInterface;
import com.bralera.arzoo.models.Contact;
import com.bralera.arzoo.presenter.AccessTokenBuilder;
import com.bralera.arzoo.presenter.LoginFragmentPresenter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginTest extends ServerTest {

    @Test
    public void loginOpensTheProjectList() {
        // The returned intent is the one the login screen started. Its contact extra must carry
        // the mobile that was typed.
        Intent next = logInIntent("9876543210", "secret1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", ((Contact) next.getParcelableExtra("contact")).getMobile());

        MainActivity main = open(MainActivity.class, next);
        RecyclerView list = main.findViewById(R.id.rvProjectList);
        // The list fills asynchronously, so this polls until the adapter exists and holds four
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void loginChecksItsFields() {
        LoginActivity login = open(LoginActivity.class, null);
        // Nine digits, one short of the mobile used elsewhere, so the mobile check fails and its
        // toast shows.
        type(login, R.id.mobile, "987654321");
        type(login, R.id.password, "secret1");
        click(login, R.id.loginBtn);
        waitForToast("Enter valid mobile no.");

        type(login, R.id.mobile, "9876543210");
        type(login, R.id.password, "");
        click(login, R.id.loginBtn);
        waitForToast("Password cannot be blank.");

        // A well-formed mobile with a wrong password gets past the local checks and is refused
        // with a toast. The activity must stay open afterwards.
        type(login, R.id.password, "wrong");
        click(login, R.id.loginBtn);
        waitForToast("Incorrect mobile no. or password");
        assertTrue(!login.isFinishing());
    }

    @Test
    public void aSecondLoginReportsItsOwnContact() throws Exception {
        List<String> seen = new ArrayList<>();
        LoginFragmentPresenter presenter = new LoginFragmentPresenter(new LoginFragmentInterface() {
            @Override public void onLoginSuccess(Contact contact) { seen.add(contact.getMobile()); }
            @Override public void onError(String error) { seen.add(error); }
        }, RuntimeEnvironment.getApplication());
        // Two logins through one presenter must each report their own mobile, in call order. A
        // second call answered with the first call's contact would fail the final assertion.
        presenter.doLogin(new JSONObject().put("username", "9876543210").put("password", "secret1"));
        waitFor(() -> seen.size() == 1);
        presenter.doLogin(new JSONObject().put("username", "9123456780").put("password", "secret2"));
        waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList("9876543210", "9123456780"), seen);
    }

    @Test
    public void aRefusedTokenRefreshReportsItsError() {
        LoginActivity login = open(LoginActivity.class, null);
        // A refresh token that the server does not accept, so the refresh is refused.
        PreferenceManager.saveStringForKey(login, "refresh_token", "unknown");
        List<Throwable> seen = new ArrayList<>();
        AccessTokenBuilder.Companion.doRefreshToken(login, new AccessTokenBuilder.Companion.AccessTokenListener() {
            @Override public void onSuccess() { }
            @Override public void onError(Throwable e) { seen.add(e); }
        });
        // No wait comes before this check, so onError must already have run exactly once by the
        // time doRefreshToken returns.
        assertEquals(1, seen.size());
    }
}
