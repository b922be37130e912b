package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bralera.arzoo.activities.LoginActivity;
import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.fragments.LoginFragment;
import com.bralera.arzoo.fragments.MemberRegisterFragment;
import com.bralera.arzoo.fragments.OtpFragment;
import com.bralera.arzoo.interfaces.OtpSenderInterface;
import com.bralera.arzoo.interfaces.RegisterFragmentInterface;
import com.bralera.arzoo.models.Contact;
import com.bralera.arzoo.presenter.OtpSender;
import com.bralera.arzoo.presenter.RegisterFragmentPresenter;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignInTest extends ServerTest {

    private static OtpFragment otpScreen(LoginActivity login) {
        // The OTP fragment appears only after the server answers, so the test polls the container
        // and does not read it at once.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof OtpFragment);
        return (OtpFragment) login.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void typeOtp(LoginActivity login, String otp) {
        int[] boxes = {R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4};
        // Each of the four boxes takes one character of otp, so otp needs at least four
        // characters, and a shorter one throws StringIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) type(login, boxes[i], otp.substring(i, i + 1));
    }

    private LoginActivity register(String name, String mobile) {
        LoginActivity login = open(LoginActivity.class, null);
        // The same id is clicked twice: the first click switches the login screen to the
        // registration form, and the second submits the name and mobile.
        click(login, R.id.register);
        type(login, R.id.name, name);
        type(login, R.id.mobile, mobile);
        click(login, R.id.register);
        return login;
    }

    @Test
    public void registerSendsAnOtpAndOpensTheProfileStepper() {
        LoginActivity login = register("Kiran Shah", "9988776655");
        OtpFragment otp = otpScreen(login);
        assertEquals("9988776655", otp.getContact().getMobile());
        assertEquals("register", otp.getArguments().getString("type"));

        typeOtp(login, server.otp("9988776655"));
        click(login, R.id.submitOtp);
        Intent next = nextStarted(login);
        assertEquals("9988776655", ((Contact) next.getParcelableExtra("contact")).getMobile());

        MainActivity main = open(MainActivity.class, next);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MemberRegisterFragment);
    }

    @Test
    public void registerRefusesAMemberAndTakesAnotherNumber() {
        LoginActivity login = register("Ravi Kumar", "9876543210");
        // 9876543210 is already a member, so the registration is refused with this toast and the
        // form stays open for another number.
        waitForToast("Mobile No.already registered. Please login to enter app.");
        type(login, R.id.mobile, "9000000001");
        click(login, R.id.register);
        assertEquals("9000000001", otpScreen(login).getContact().getMobile());
    }

    @Test
    public void savingContactsThatExistSendsEachItsOtp() throws Exception {
        List<String> seen = new ArrayList<>();
        // Both callbacks add to one list, so an error would show up as its message in place of a
        // mobile, and the final equality checks both the order and the kind of each answer.
        RegisterFragmentPresenter presenter = new RegisterFragmentPresenter(new RegisterFragmentInterface() {
            @Override public void onContactSaved(Contact contact) { seen.add(contact.getMobile()); }
            @Override public void onError(String error) { seen.add(error); }
        }, RuntimeEnvironment.getApplication());
        presenter.doSaveContact(new JSONObject().put("name", "Ravi Kumar").put("mobile", "9876543210"));
        // The test waits for each answer before the next save so that the two results cannot
        // arrive in swapped order.
        waitFor(() -> seen.size() == 1);
        presenter.doSaveContact(new JSONObject().put("name", "Meena Rao").put("mobile", "9000000001"));
        waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList("9876543210", "9000000001"), seen);
        assertTrue(server.otp("9000000001") != null);
    }

    @Test
    public void forgotPasswordSetsANewPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.forgotPassword);
        type(login, R.id.mobile, "9000000002");
        click(login, R.id.resetPassword);
        // 9000000002 is not registered, so the reset is refused with this toast and the mobile
        // field can be typed again.
        waitForToast("Mobile no. not registered");

        type(login, R.id.mobile, "9876543210");
        click(login, R.id.resetPassword);
        // The first call waits for the OTP fragment to be in place, and the second call reads its
        // arguments.
        otpScreen(login);
        assertEquals("forgot", otpScreen(login).getArguments().getString("type"));
        typeOtp(login, server.otp("9876543210"));
        // On the forgot path the OTP screen also asks for the new password twice, and one submit
        // sends both the code and the password.
        type(login, R.id.password, "newpass1");
        type(login, R.id.reenterPassword, "newpass1");
        click(login, R.id.submitOtp);
        waitForToast("Password changed successfully");
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoginFragment);

        type(login, R.id.mobile, "9876543210");
        // The old password secret1 must now be refused and newpass1 accepted, which shows that the
        // server stored the change.
        type(login, R.id.password, "secret1");
        click(login, R.id.loginBtn);
        waitForToast("Incorrect mobile no. or password");
        type(login, R.id.password, "newpass1");
        click(login, R.id.loginBtn);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void otpScreenChecksTheCodeLimitsResendsAndReadsTheSms() {
        LoginActivity login = register("Meena Rao", "9000000001");
        otpScreen(login);
        String sent = server.otp("9000000001");
        // Picks a code that is sure to be wrong: if the server sent 1234 the test types 4321, and
        // otherwise it types 1234.
        typeOtp(login, sent.equals("1234") ? "4321" : "1234");
        click(login, R.id.submitOtp);
        waitForToast("Invalid OTP.");

        TextView resend = login.findViewById(R.id.tvResendOTP);
        for (int i = 0; i < 4; i++) {
            // Each pass moves the clock 61 seconds so the link reads Send now and can be clicked;
            // after the fourth resend it shows the limit message instead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("OTP not received? Send now", resend.getText().toString());
            click(login, R.id.tvResendOTP);
        }
        assertEquals("Please try after sometime!", resend.getText().toString());

        Bundle extras = new Bundle();
        // Fakes the SMS Retriever broadcast with a success status and sends it under the Play
        // services permission; the app puts the four digits 5678 into the boxes, and the test
        // checks the first and last boxes.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is 5678 FA+9qCX9VSu");
        login.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras), "com.google.android.gms.auth.api.phone.permission.SEND");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", ((EditText) login.findViewById(R.id.etOTP1)).getText().toString());
        assertEquals("8", ((EditText) login.findViewById(R.id.etOTP4)).getText().toString());

        // The SMS code only shows that the boxes get filled; the server's recorded code is typed
        // over it so the submit succeeds.
        typeOtp(login, server.otp("9000000001"));
        click(login, R.id.submitOtp);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void otpSenderSendsAgainAfterACancelAndReportsAFailedSms() {
        List<String> seen = new ArrayList<>();
        OtpSenderInterface listener = new OtpSenderInterface() {
            @Override public void onSentOtp(Contact contact) { seen.add(contact.getMobile()); }
            @Override public void onOtpValidation() { }
            @Override public void onOtpError(String error) { seen.add(error); }
        };
        OtpSender sender = new OtpSender(RuntimeEnvironment.getApplication(), listener);
        Contact contact = new Contact("", "9000000001", "Meena Rao", "", "");
        sender.doSendOtp(contact);
        // cancelAll drops the answer to the first send, so only the second send reports, and the
        // list must hold the mobile exactly once.
        sender.cancelAll();
        sender.doSendOtp(contact);
        waitFor(() -> seen.equals(Arrays.asList("9000000001")));

        String host = System.getProperty("arzoo.sms.host");
        // OtpSender reads the SMS host when it is built, so the bad path affects only failing; the
        // property is restored right after the constructor.
        System.setProperty("arzoo.sms.host", host + "/nowhere");
        OtpSender failing = new OtpSender(RuntimeEnvironment.getApplication(), listener);
        System.setProperty("arzoo.sms.host", host);
        failing.doSendSms("9000000001", "Your Membership ID");
        // The failed SMS comes back through onOtpError as this general message.
        waitFor(() -> seen.contains("Oops! something went wrong. Please retry after sometime."));
    }
}
