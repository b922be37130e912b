package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bralera.arzoo.activities.LoginActivity;
import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.models.Contact;

import org.junit.Test;

public class LoginTest extends ServerTest {

    @Test
    public void loginOpensTheProjectList() {
        Intent next = logInIntent("9876543210", "secret1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", ((Contact) next.getParcelableExtra("contact")).getMobile());

        MainActivity main = open(MainActivity.class, next);
        RecyclerView list = main.findViewById(R.id.rvProjectList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void loginChecksItsFields() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.mobile, "987654321");
        type(login, R.id.password, "secret1");
        click(login, R.id.loginBtn);
        waitForToast("Enter valid mobile no.");

        type(login, R.id.mobile, "9876543210");
        type(login, R.id.password, "");
        click(login, R.id.loginBtn);
        waitForToast("Password cannot be blank.");

        type(login, R.id.password, "wrong");
        click(login, R.id.loginBtn);
        waitForToast("Incorrect mobile no. or password");
        assertTrue(!login.isFinishing());
    }
}
