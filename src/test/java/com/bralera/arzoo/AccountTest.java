/*
 * Drives account screens end to end against the test server from ServerTest. Each test logs in,
 * opens a screen from the navigation drawer and walks the validation toasts in the order the
 * screen checks its fields. It then takes the success path and asserts the member record the
 * server ends with. Toasts are matched by their exact text, so changing a message string fails
 * these tests.
 */
package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.bralera.arzoo.activities.ChangeMobileActivity;
import com.bralera.arzoo.activities.ChangePasswordActivity;
import com.bralera.arzoo.activities.ContactUpdate;
import com.bralera.arzoo.activities.LoginActivity;
import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.activities.PremiumMemberActivity;
import com.bralera.arzoo.activities.UserFeedbackActivity;
import com.bralera.arzoo.fragments.DocumentListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTest {


    /**
     * Types one character into each of the four OTP boxes and submits. Example: "0427" gives "0",
     * "4", "2", "7". A string shorter than four characters makes substring throw.
     */
    private static void typeOtp(ContactUpdate activity, String otp) {
        int[] boxes = {R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4};
        for (int i = 0; i < 4; i++) type(activity, boxes[i], otp.substring(i, i + 1));
        click(activity, R.id.submitOtp);
    }

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() {
        MainActivity main = logIn("9876543210", "secret1");
        drawer(main, R.id.nav_change_password);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, nextStarted(main));
        click(change, R.id.changePassBtn);
        // Each click after this fills one more field, so the toasts follow the screen's order: old
        // password, new password, then the match.
        waitForToast("Old password cannot be blank.");
        type(change, R.id.oldPassword, "secret9");
        click(change, R.id.changePassBtn);
        waitForToast("Password cannot be blank.");
        type(change, R.id.password, "newpass1");
        click(change, R.id.changePassBtn);
        waitForToast("Re-entered password doesn't match.");
        // The next expected toast has the same text as the last one; clearing the recorded toasts
        // stops the old one from passing the wait.
        ShadowToast.reset();
        type(change, R.id.reenterPassword, "newpass2");
        click(change, R.id.changePassBtn);
        waitForToast("Re-entered password doesn't match.");

        type(change, R.id.reenterPassword, "newpass1");
        click(change, R.id.changePassBtn);
        // With all fields consistent, only the wrong old password is left to reject.
        waitForToast("Old password is incorrect.");
        type(change, R.id.oldPassword, "secret1");
        click(change, R.id.changePassBtn);
        waitForToast("Password changed successfully!");
        // After a change the screen sends the user back to LoginActivity and finishes. Logging in
        // with the new password then proves the server stored it.
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertTrue(change.isFinishing());

        logIn("9876543210", "newpass1");
    }

    @Test
    public void changeMobileChecksTheOtpAndUpdatesTheContact() throws Exception {
        MainActivity main = logIn("9876543210", "secret1");
        drawer(main, R.id.nav_change_mobile);
        ChangeMobileActivity change = open(ChangeMobileActivity.class, nextStarted(main));
        // Nine digits fail the screen's number check before any request.
        type(change, R.id.newmobilenumber, "900000000");
        click(change, R.id.changemobilesubmit);
        waitForToast("Enter valid mobile no.");

        type(change, R.id.newmobilenumber, "9000000002");
        click(change, R.id.changemobilesubmit);
        ContactUpdate update = open(ContactUpdate.class, nextStarted(change));
        String otp = server.otp("9000000002");
        // The wrong code is the real OTP plus one, wrapped to four digits. Example: 0427 becomes
        // 0428, and 9999 becomes (9999 + 1) % 10000 = 0, formatted as 0000.
        typeOtp(update, String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        waitForToast("Invalid OTP.");

        typeOtp(update, otp);
        waitForToast("Contact Updated ");
        assertEquals(MainActivity.class.getName(), nextStarted(update).getComponent().getClassName());
        // The member is still found under the number used to log in, while its contact mobile now
        // holds the new number.
        assertEquals("9000000002", server.member("9876543210").getJSONObject("contactDetail").getString("mobile"));
    }

    @Test
    public void feedbackNeedsSubjectOtherSubjectAndBody() throws Exception {
        MainActivity main = logIn("9876543210", "secret1");
        drawer(main, R.id.nav_feedback);
        UserFeedbackActivity feedback = open(UserFeedbackActivity.class, nextStarted(main));
        Spinner subjects = feedback.findViewById(R.id.feedbackTypeSPR);
        waitFor(() -> subjects.getAdapter() != null);
        // Index 0 is a prompt. The later steps pick index 4, the last subject, which is saved as
        // "other" and needs the extra subject field.
        assertEquals(5, subjects.getAdapter().getCount());
        assertEquals("Select subject", subjects.getAdapter().getItem(0));
        assertEquals("About the app", subjects.getAdapter().getItem(1));
        click(feedback, R.id.submitFeedbackBTN);
        waitForToast("Please select subject.");

        subjects.setSelection(4);
        // Idling the main looper delivers the spinner's selection callback, which shows the extra
        // subject field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.otherSubjectET).getVisibility());
        click(feedback, R.id.submitFeedbackBTN);
        waitForToast("Please enter subject.");
        type(feedback, R.id.otherSubjectET, "Parking");
        click(feedback, R.id.submitFeedbackBTN);
        waitForToast("Please enter feedback.");

        type(feedback, R.id.feedbackET, "More parking please.");
        click(feedback, R.id.submitFeedbackBTN);
        waitForToast("Feedback submitted successfully.");
        assertTrue(feedback.isFinishing());
        JSONObject saved = server.feedback.get(0);
        assertEquals("other", saved.getString("subject"));
        assertEquals("Parking", saved.getString("otherSubject"));
        assertEquals("More parking please.", saved.getString("body"));
    }

    @Test
    public void promotionCodeMakesTheMemberPremium() throws Exception {
        MainActivity main = logIn("9876543210", "secret1");
        drawer(main, R.id.nav_premium_member);
        PremiumMemberActivity premium = open(PremiumMemberActivity.class, nextStarted(main));
        type(premium, R.id.premium_code, "ARZ10");
        click(premium, R.id.changePassBtn);
        waitForToast("Enter valid promotion code");
        type(premium, R.id.premium_code, "WRONG1");
        click(premium, R.id.changePassBtn);
        // The second code passes the screen's own check and is refused with the server's message,
        // which follows the "error in membership update" prefix with no space between them.
        waitForToast("error in membership updateInvalid promotion code");
        // an answer that does not fit the member is an error, not a crash
        server.member("9876543210").put("firstname", new JSONObject());
        type(premium, R.id.premium_code, "ARZ100");
        click(premium, R.id.changePassBtn);
        waitForToast("error in membership updateOops! something went wrong. Please retry after sometime.");
        // Restoring the name lets the same code succeed on the next try.
        server.member("9876543210").put("firstname", "Ravi");

        type(premium, R.id.premium_code, "ARZ100");
        click(premium, R.id.changePassBtn);
        waitForToast("Your membership updated successfully");
        assertEquals("PREMIUM", server.member("9876543210").getString("membershipType"));
        Intent next = nextStarted(premium);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Reopening MainActivity with the intent it was given lets a premium member reach the
        // document list, which KnowledgeCentreTest shows a standard member is refused.
        MainActivity again = open(MainActivity.class, next);
        drawer(again, R.id.nav_docs);
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DocumentListFragment);
    }

    @Test
    public void paymentLeavesTheMemberUnpaidUntilItSucceeds() throws Exception {
        MainActivity main = logIn("9876543210", "secret1");
        drawer(main, R.id.nav_premium_member);
        PremiumMemberActivity premium = open(PremiumMemberActivity.class, nextStarted(main));
        click(premium, R.id.makepayment);
        // Starting a payment fails at once in this environment, with the shown error toast, and
        // the membership stays STANDARD.
        waitForToast("Error in payment: Please set your Razorpay API key in AndroidManifest.xml");
        assertEquals("STANDARD", server.member("9876543210").getString("membershipType"));

        // a refused payment, then one that goes through: the upgrade names the latter
        premium.onPaymentSuccess("");
        // onPaymentSuccess is called directly with the payment id: an empty id is refused by the
        // server, and a non-empty one upgrades the member.
        waitForToast("error in membership updatePayment id is required");
        premium.onPaymentSuccess("pay_test_1");
        waitForToast("Your membership updated successfully");
        assertEquals("PREMIUM", server.member("9876543210").getString("membershipType"));
    }
}
