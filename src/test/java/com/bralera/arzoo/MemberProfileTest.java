/*
 * Exercises member registration and profile editing in MainActivity's stepper against ServerTest's
 * server, along with the member presenter and the membership-level dialog. Tests fill the steps
 * through local helpers: a click opens a list dialog, pick waits for its entries and taps them,
 * button taps a stepper button found by its text, and find searches the shown views for an exact
 * text. After Complete, a test reads the stored member back through server.member to check what
 * was sent, such as codes in place of labels and ids in place of names. Failed-check tests confirm
 * the step stays put with a dialog, toast or inline error, and that no member is stored.
 */
package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralera.arzoo.activities.LoginActivity;
import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.activities.SplashActivity;
import com.bralera.arzoo.fragments.IncomeHouseFragment;
import com.bralera.arzoo.fragments.MemberRegisterFragment;
import com.bralera.arzoo.interfaces.MemberRegisterFragmentInterface;
import com.bralera.arzoo.models.Address;
import com.bralera.arzoo.models.Contact;
import com.bralera.arzoo.models.Item;
import com.bralera.arzoo.models.MemberResponse;
import com.bralera.arzoo.presenter.MemberRegisterFragmentPresenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class MemberProfileTest extends ServerTest {

    @Test
    public void registrationSavesTheMemberAndThanks() throws Exception {
        MainActivity main = register();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // A member being registered cannot open the drawer.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        click(main, R.id.salutation);
        pick("Ms.");
        type(main, R.id.firstName, "Meena");
        type(main, R.id.lastName, "Rao");
        click(main, R.id.dateOfBirth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 4 is the fifth month, which is saved below
        // as 05.
        date.updateDate(1990, 4, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener's posted work, so the field holds the picked date before the next
        // step.
        idle();
        type(main, R.id.email, "meena@mail.example");
        type(main, R.id.password, "secret3");
        type(main, R.id.reenterPassword, "secret3");
        button(main, "Next");
        // Next on the first step brings up a terms dialog, and accepting it moves the stepper on.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        click(main, R.id.addLocation);
        // Three locations are picked and the middle one is removed through the remove icon on its
        // label's parent. The saved ids 1 and 3 confirm which two stayed.
        pick("Pune", "Mumbai", "Nagpur");
        ((View) find(main.findViewById(R.id.flexLocation), "Mumbai").getParent()).findViewById(R.id.iv_remove_speciality).performClick();
        click(main, R.id.addHouseType);
        pick("2 BHK");
        click(main, R.id.incomeSlab);
        pick("Rs.3 to 6 lakhs");
        click(main, R.id.familySize);
        pick("3");
        click(main, R.id.dwnPayCapacity);
        pick("Up to Rs.2 lakhs");
        click(main, R.id.budget);
        pick("15-20 Lakhs");
        click(main, R.id.loanRequired);
        button(main, "Next");

        // The optional-address prompt. The negative answer declines to skip, so the address step
        // opens for filling.
        AlertDialog skip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Address is optional would you like to skip ?", ((TextView) skip.findViewById(android.R.id.message)).getText().toString());
        skip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        type(main, R.id.addressText, "5 Hill Road");
        click(main, R.id.state);
        pick("Karnataka");
        click(main, R.id.city);
        pick("Mysuru");
        type(main, R.id.postcode, "570001");
        button(main, "Complete");

        // The member id view exists only on the thank-you view shown after saving.
        waitFor(() -> main.findViewById(R.id.memberId) != null);
        assertEquals("ARZ1003", ((TextView) main.findViewById(R.id.memberId)).getText().toString());
        JSONObject saved = server.member("9000000001");
        // Values are saved as codes, not labels: Ms. becomes MS and Mysuru becomes MYS.
        assertEquals("MS", saved.getString("title"));
        assertEquals("15-05-1990", saved.getString("dateOfBirth"));
        assertEquals("[{\"id\":1},{\"id\":3}]", saved.getJSONArray("interestedLocations").toString());
        assertEquals("MYS", saved.getJSONArray("addresses").getJSONObject(0).getString("city"));
        // The thank-you view's login button starts SplashActivity.
        click(main, R.id.btnLogin);
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // The new credentials must then log in on a fresh login screen and start MainActivity.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.mobile, "9000000001");
        type(login, R.id.password, "secret3");
        click(login, R.id.loginBtn);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void updateProfileIsPrefilledAndSaved() throws Exception {
        // Gives the member a passport id type and one default address before login, so the form
        // should open prefilled with them.
        server.member("9876543210").put("identityType", "PASSPORT").put("addresses", new JSONArray()
                .put(new JSONObject().put("address", "2 Mill Lane").put("state", "MH").put("city", "NAG").put("postcode", "440001").put("defaultAddress", true)));
        MainActivity main = logIn("9876543210", "secret1");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer title carries a completion percentage before saving. After saving, checked at
        // the end, it carries none.
        assertEquals("Update Profile (93%)", nav.getMenu().findItem(R.id.nav_my_profile).getTitle().toString());

        // Runs the menu item's handler as a tap would, without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
        // Codes from the server show as labels, so PASSPORT appears as Passport.
        waitFor(() -> main.findViewById(R.id.verificationIdType) != null && "Passport".equals(text(main, R.id.verificationIdType))
                && "Mr.".equals(text(main, R.id.salutation)) && "Male".equals(text(main, R.id.gender)));
        assertEquals("Ravi", text(main, R.id.firstName));
        assertEquals("12-Mar-1988", text(main, R.id.dateOfBirth));
        click(main, R.id.dateOfBirth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the stored date. Its month is zero-based, so the third month reads
        // 2.
        assertEquals(Arrays.asList(1988, 2, 12), Arrays.asList(date.getDatePicker().getYear(), date.getDatePicker().getMonth(), date.getDatePicker().getDayOfMonth()));
        date.dismiss();
        type(main, R.id.verificationIdValue, "P1234567");
        button(main, "Next");

        // the three lists answer in any order; the step's view made again shows them once more
        BooleanSupplier listsShown = () -> find(main.findViewById(R.id.flexHouseType), "2 BHK") != null
                && find(main.findViewById(R.id.flexLocation), "Pune") != null
                && "Rs.3 to 6 lakhs".equals(text(main, R.id.incomeSlab));
        waitFor(listsShown);
        FragmentManager steps = ((MemberRegisterFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getChildFragmentManager();
        Fragment step = steps.getFragments().stream().filter(f -> f instanceof IncomeHouseFragment).findFirst().get();
        // commitNow applies each transaction at once, so the step's view is destroyed before the
        // attach builds it again from the same fragment.
        steps.beginTransaction().detach(step).commitNow();
        steps.beginTransaction().attach(step).commitNow();
        waitFor(listsShown);
        button(main, "Next");

        // The address step prefills from the stored codes: NAG shows as Nagpur and MH as
        // Maharashtra.
        waitFor(() -> "Nagpur".equals(text(main, R.id.city)));
        assertEquals("Maharashtra", text(main, R.id.state));
        click(main, R.id.city);
        pick("Nagpur");
        button(main, "Complete");

        waitForToast("Member updated successfully");
        waitFor(() -> main.findViewById(R.id.rvProjectList) != null);
        JSONObject saved = server.member("9876543210");
        assertEquals("P1234567", saved.getString("identityId"));
        // Dates go to the server as day-month-year digits, while the form shows a month name.
        assertEquals("12-03-1988", saved.getString("dateOfBirth"));
        assertEquals("NAG", saved.getJSONArray("addresses").getJSONObject(0).getString("city"));
        // Only the house type and location chosen earlier remain, each stored as an array of ids.
        assertEquals("[{\"id\":2}]", saved.getJSONArray("interestedHouseTypes").toString());
        assertEquals("[{\"id\":1}]", saved.getJSONArray("interestedLocations").toString());
        assertEquals("Update Profile", nav.getMenu().findItem(R.id.nav_my_profile).getTitle().toString());
    }

    @Test
    public void aListThatDoesNotFitTheItemsShowsAnError() throws Exception {
        // Cuts the salutation reference list down to one code. Opening the profile must then end
        // in the generic error toast.
        server.data.getJSONObject("reference").put("SALTN", new JSONArray().put("MR"));
        MainActivity main = logIn("9876543210", "secret1");
        drawer(main, R.id.nav_my_profile);
        waitForToast("Oops! something went wrong. Please retry after sometime.");
    }

    @Test
    public void aSecondFetchGetsItsOwnMember() {
        List<String> seen = new ArrayList<>();
        MemberRegisterFragmentPresenter presenter = new MemberRegisterFragmentPresenter(new MemberRegisterFragmentInterface() {
            @Override public void onMemberDataFetched(MemberResponse member) { seen.add(member.getUsername()); }
            @Override public void onMemberSaved(MemberResponse member) { }
            @Override public void onMemberDataUpdated(MemberResponse member) { }
            @Override public void onListFetched(ArrayList<Item> items) { }
            @Override public void onError(String error) { seen.add(error); }
        }, RuntimeEnvironment.getApplication());
        // As with the login presenter, two fetches through one presenter must each report their
        // own member, in call order.
        presenter.doFetchMember("9876543210");
        waitFor(() -> seen.size() == 1);
        presenter.doFetchMember("9123456780");
        waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList("9876543210", "9123456780"), seen);
    }

    @Test
    public void membershipLevelShowsItsDialog() {
        MainActivity main = logIn("9123456780", "secret2");
        waitFor(() -> main.findViewById(R.id.levelTV) != null);
        // This member's level shows as 2. The floating button opens the level dialog, with its
        // message and its level image shown.
        assertEquals("2", text(main, R.id.levelTV));
        click(main, R.id.actionFL);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You are only 5 steps away from owning your dream home", ((TextView) dialog.findViewById(R.id.titleTV)).getText().toString());
        assertTrue(dialog.findViewById(R.id.levelIM).isShown());
    }

    @Test
    public void aFailedCheckKeepsTheStep() {
        MainActivity main = register();
        button(main, "Next");
        // Next with no title opens the title list dialog and sets the inline error "Enter title".
        assertEquals("Select Title", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTV)).getText().toString());
        assertTrue(find(main.getWindow().getDecorView(), "Enter title") != null);
        pick("Mr.");
        type(main, R.id.firstName, "Arun");
        type(main, R.id.lastName, "Nair");
        click(main, R.id.dateOfBirth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker's initial date is enough to fill the field.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(main, R.id.password, "secret4");
        button(main, "Next");
        waitForToast("Re-entered password doesn't match.");
        // A missing re-entry and a mismatch toast the same text. Resetting clears the first toast,
        // so the next wait cannot match it.
        ShadowToast.reset();
        type(main, R.id.reenterPassword, "secret5");
        button(main, "Next");
        waitForToast("Re-entered password doesn't match.");
        // The mismatch also shows as inline text.
        assertTrue(find(main.getWindow().getDecorView(), "Re-entered password doesn't match.") != null);

        type(main, R.id.reenterPassword, "secret4");
        // An incomplete email keeps the step, with an inline error.
        type(main, R.id.email, "arun@");
        button(main, "Next");
        assertTrue(find(main.getWindow().getDecorView(), "Enter email") != null);
        assertTrue(main.findViewById(R.id.email).isShown());

        // An empty email passes. Positive accepts the terms, and on the following step, left
        // empty, negative declines to skip the address.
        type(main, R.id.email, "");
        button(main, "Next");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        button(main, "Next");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        type(main, R.id.addressText, "9 Beach Road");
        type(main, R.id.postcode, "400001");
        button(main, "Complete");
        // Without a state, Complete opens the state list and marks the field. The address step
        // stays on screen.
        assertEquals("Select State", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTV)).getText().toString());
        assertTrue(find(main.getWindow().getDecorView(), "Select state") != null);
        assertTrue(main.findViewById(R.id.addressText).isShown());
        // No member is stored under the new mobile, so nothing was saved.
        assertEquals(null, server.member("9000000001"));
    }

    @Test
    public void completingDropsTheChosenAddressOnlyWhenBlank() {
        MainActivity main = logIn("9876543210", "secret1");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
        waitFor(() -> main.findViewById(R.id.salutation) != null && "Mr.".equals(text(main, R.id.salutation)));
        MemberRegisterFragment fragment = (MemberRegisterFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        Address filled = address("1 Hill Road", false);
        fragment.getMember().setAddresses(new ArrayList<>(Arrays.asList(filled, address(null, true))));
        // A blank address flagged as default is dropped, and the filled one is kept.
        fragment.onCompleted(null);
        assertEquals(Arrays.asList(filled), fragment.getMember().getAddresses());

        Address blank = address(null, null);
        filled = address("1 Hill Road", true);
        fragment.getMember().setAddresses(new ArrayList<>(Arrays.asList(blank, filled)));
        fragment.onCompleted(null);
        // A blank address whose default flag is null stays, along with the filled one.
        assertEquals(Arrays.asList(blank, filled), fragment.getMember().getAddresses());

        filled = address("1 Hill Road", false);
        fragment.getMember().setAddresses(new ArrayList<>(Arrays.asList(address(null, false), filled)));
        fragment.onCompleted(null);
        // A blank address flagged false is dropped as well.
        assertEquals(Arrays.asList(filled), fragment.getMember().getAddresses());

        Address appDefault = address(null, null);
        appDefault.setAlias("APP_DEFAULT");
        fragment.getMember().setAddresses(new ArrayList<>(Arrays.asList(filled, appDefault)));
        fragment.onCompleted(null);
        // A blank address with a null flag is dropped when its alias is APP_DEFAULT.
        assertEquals(Arrays.asList(filled), fragment.getMember().getAddresses());
        // The completions above also send updates, and the success toast must appear.
        waitForToast("Member updated successfully");
    }

    @Test
    public void profileOpensWithoutAContactAndAfterLeavingBeforeItLoads() {
        // The returned intent is discarded. MainActivity opens with an empty intent, so it has no
        // contact extra.
        logInIntent("9876543210", "secret1");
        MainActivity main = open(MainActivity.class, new Intent());
        // The profile is opened and then left for the project list before it loads. Back must
        // return to it, and it must then fill with the member's data.
        drawerNow(main, R.id.nav_my_profile);
        drawerNow(main, R.id.nav_project);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvProjectList)).getAdapter().getItemCount() == 4);
        main.onBackPressed();
        waitFor(() -> main.findViewById(R.id.firstName) != null && "Ravi".equals(text(main, R.id.firstName)));
    }

    /**
     * A null line makes a blank address. isDefault may be null, which completion treats
     * differently from false.
     */
    private static Address address(String line, Boolean isDefault) {
        Address address = new Address();
        address.setAddress(line);
        address.setDefaultAddress(isDefault);
        return address;
    }

    /** MainActivity as LoginActivity opens it after the OTP of a new member, at its first step. */
    private static MainActivity register() {
        // A contact carrying only a mobile and a display name. The failed-check test confirms that
        // no member is stored under this mobile.
        Intent intent = new Intent().putExtra("contact", new Contact("", "9000000001", "Meena Rao", "", ""));
        MainActivity main = open(MainActivity.class, intent);
        waitFor(() -> main.findViewById(R.id.salutation) != null);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the stepper's button with this text. */
    private static void button(Activity activity, String text) {
        // Matches only shown TextViews with exactly this text. With no match, find returns null
        // and performClick throws.
        find(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Picks these entries in the list dialog now showing, then "Done" in a multiple-choice one. */
    private static void pick(String... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits on the first value only, and the rest are expected to be present once that one
        // shows.
        waitFor(() -> find(dialog.getWindow().getDecorView(), values[0]) != null);
        for (String value : values) find(dialog.getWindow().getDecorView(), value).performClick();
        // Done is tapped only when it is visible, which the helper uses to tell a multiple-choice
        // dialog apart from the others.
        if (dialog.findViewById(R.id.doneBtn).getVisibility() == View.VISIBLE) dialog.findViewById(R.id.doneBtn).performClick();
        idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, including spanned text, and the first
        // match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
