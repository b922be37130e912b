/*
 * Drives MainActivity after a login against the server data kept in ServerTest, and reads the
 * results off the views. It covers project names in the list, interest labels, the detail screen,
 * the drawer, the update dialog and the showcase tutorials. Helpers log in and wait until all four
 * projects show, read names from laid-out rows, pick spinner entries, fire a swipe refresh's
 * listener directly, and page through showcase steps. Several tests change server.data or a member
 * between steps, then refresh or reopen a screen to see the change. The tall qualifier matters
 * because names reads only the rows the RecyclerView has laid out.
 */
package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralera.arzoo.activities.LoginActivity;
import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.activities.PremiumMemberActivity;
import com.bralera.arzoo.activities.ProjectdetailActivity;
import com.bralera.arzoo.fragments.ProjectListFragment;
import com.bralera.arzoo.helpers.PreferenceManager;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen after a login: project list, interest, detail, drawer, update check, tutorials. */
@Config(qualifiers = "h2000dp") // tall enough for every row of the project list to be laid out
public class MainScreenTest extends ServerTest {

    /**
     * The default list: all statuses, ordered by name ascending.
     */
    private static final List<String> ALL = Arrays.asList("Amber Court", "Banyan Residency", "Coral Heights", "Green Meadows");

    /**
     * Opens MainActivity with this intent and blocks until the full list shows in default order,
     * so each caller starts from the same state.
     */
    private static MainActivity main(Intent intent) {
        MainActivity main = open(MainActivity.class, intent);
        waitFor(() -> names(main).equals(ALL));
        return main;
    }

    private static MainActivity login(String mobile, String password) {
        return main(logInIntent(mobile, password));
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvProjectList);
    }

    /** The project names the list shows, in order. */
    private static List<String> names(Activity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        // Before the view or its adapter exists, this yields an empty list. That keeps waitFor
        // polling instead of failing on a null.
        if (list == null || list.getAdapter() == null) return names;
        // Reads the child views rather than the adapter, so only laid-out rows count. On a short
        // screen the lower rows would be missing and no comparison with ALL could match.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvprojectName)).getText().toString());
        }
        return names;
    }

    private static void select(Activity activity, int spinner, String value) {
        Spinner view = activity.findViewById(spinner);
        // Selects by the item's text. With no match the selection stays as it was, and if labels
        // repeat, the last match wins.
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i).toString().equals(value)) view.setSelection(i);
        }
        // Runs the work that the selection listener posted, such as the new fetch, on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a pull does once its animation ends (Robolectric does not draw that animation). */
    private static void pull(Activity activity) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener, which is
        // reached by reflection. A renamed field would throw NoSuchFieldException here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefresh))).onRefresh();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The row index counts laid-out children. It matches the adapter position only while the list
     * sits at its top.
     */
    private static TextView interested(Activity activity, int row) {
        return list(activity).getChildAt(row).findViewById(R.id.tvInterested);
    }

    /** The showcase steps over the screen; a dismissed one fades out and is gone. */
    private static List<ShowcaseView> showcases(Activity activity) {
        List<ShowcaseView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<ShowcaseView> found) {
        // Only visible showcases are collected, so a dismissed one drops out once it is hidden.
        if (view instanceof ShowcaseView && view.getVisibility() == View.VISIBLE) found.add((ShowcaseView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** A step's title, which the showcase only draws. */
    private static String title(ShowcaseView showcase) throws Exception {
        // Two reflective steps: the showcase's private textDrawer, then that object's own
        // titleString. String.valueOf turns a missing title into the text "null".
        Field drawer = ShowcaseView.class.getDeclaredField("textDrawer");
        drawer.setAccessible(true);
        Object textDrawer = drawer.get(showcase);
        Field title = textDrawer.getClass().getDeclaredField("titleString");
        title.setAccessible(true);
        return String.valueOf(title.get(textDrawer));
    }

    /** Goes through the showcase steps with their "Next" buttons; the titles seen in turn. */
    private static List<String> steps(Activity activity) throws Exception {
        List<String> seen = new ArrayList<>();
        // Rescans after every click, because a step's Next can bring up the following showcase.
        // The loop ends only once no visible showcase remains.
        for (List<ShowcaseView> all = showcases(activity); !all.isEmpty(); all = showcases(activity)) {
            // The last one collected is the deepest in tree order, and it is taken as the step on
            // top.
            ShowcaseView step = all.get(all.size() - 1);
            seen.add(title(step));
            ((Button) step.findViewById(R.id.showcase_button)).performClick();
            // One second of looper time lets the fade-out finish, after which the view is no
            // longer visible and drops out of the next scan.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return seen;
    }

    @Test
    public void projectListFiltersSortsAndRefreshes() throws Exception {
        MainActivity main = login("9123456780", "secret2");
        Spinner filter = main.findViewById(R.id.filter);
        // This member's filter lists Ongoing at position 1.
        assertEquals("Ongoing", filter.getItemAtPosition(1));
        // every sort label, in turn, with the order the stand-in gives for it
        String[][] orders = {
                {"Name Descending", "Green Meadows", "Coral Heights", "Banyan Residency", "Amber Court"},
                {"Location", "Green Meadows", "Coral Heights", "Amber Court", "Banyan Residency"},
                {"Location Descending", "Banyan Residency", "Amber Court", "Coral Heights", "Green Meadows"},
                {"Developer Ascending", "Banyan Residency", "Coral Heights", "Amber Court", "Green Meadows"},
                {"Developer Descending", "Green Meadows", "Amber Court", "Coral Heights", "Banyan Residency"},
                {"Status Ascending", "Coral Heights", "Green Meadows", "Banyan Residency", "Amber Court"},
                {"Status Descending", "Amber Court", "Green Meadows", "Banyan Residency", "Coral Heights"},
                {"Name", "Amber Court", "Banyan Residency", "Coral Heights", "Green Meadows"}};
        // Name comes last, so the list is back in default order before the filter checks below.
        for (String[] order : orders) {
            select(main, R.id.sortby, order[0]);
            // Drops the label at index 0. For Location, for example, the expected names run Green
            // Meadows, Coral Heights, Amber Court, Banyan Residency.
            List<String> expected = Arrays.asList(order).subList(1, order.length);
            waitFor(() -> names(main).equals(expected));
        }
        // each status, premium sees them all
        select(main, R.id.filter, "Ongoing");
        waitFor(() -> names(main).equals(Arrays.asList("Banyan Residency", "Green Meadows")));
        select(main, R.id.filter, "Upcoming");
        waitFor(() -> names(main).equals(Arrays.asList("Amber Court")));
        select(main, R.id.filter, "Completed");
        waitFor(() -> names(main).equals(Arrays.asList("Coral Heights")));

        // The project at index 1 of the server data is the one the Completed filter shows, as the
        // next wait expects. The pull must refetch rather than keep the old row.
        server.data.getJSONArray("projects").getJSONObject(1).put("name", "Coral Heights II");
        pull(main);
        waitFor(() -> names(main).equals(Arrays.asList("Coral Heights II")));
    }

    @Test
    public void standardMemberIsSentToPremiumForOngoingAndUpcoming() {
        MainActivity main = login("9876543210", "secret1");
        Spinner filter = main.findViewById(R.id.filter);
        // The first four spinner entries must equal the non-premium label array in order.
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.project_type_non_premium)),
                Arrays.asList(filter.getItemAtPosition(0), filter.getItemAtPosition(1), filter.getItemAtPosition(2), filter.getItemAtPosition(3)));
        for (String status : new String[]{"Ongoing", "Upcoming"}) {
            select(main, R.id.filter, status);
            // The toast text must match exactly, including its double space and trailing space.
            waitForToast(status + " Projects Visible  Only For Premium Member ");
            assertEquals(PremiumMemberActivity.class.getName(), nextStarted(main).getComponent().getClassName());
            // After the redirect the filter falls back to All, and the full list returns.
            assertEquals("All", filter.getSelectedItem());
            waitFor(() -> names(main).equals(ALL));
        }
        select(main, R.id.filter, "Completed");
        waitFor(() -> names(main).equals(Arrays.asList("Coral Heights")));
    }

    @Test
    public void interestIsPostedTakenBackAndKeptOnTheServer() throws Exception {
        MainActivity main = login("9876543210", "secret1");
        interested(main, 0).performClick();
        waitFor(() -> interested(main, 0).getText().toString().equals("Not interested"));
        // Row 0 in default order is Amber Court. Its server entry's id is 3, and that id must be
        // the first interested project.
        assertEquals(3, server.member("9876543210").getJSONArray("interestedProjects").getJSONObject(0).getInt("id"));
        interested(main, 0).performClick();
        waitFor(() -> interested(main, 0).getText().toString().equals("I’m Interested"));
        // Taking interest back removes the entry, leaving an empty array.
        assertEquals(0, server.member("9876543210").getJSONArray("interestedProjects").length());

        list(main).getChildAt(0).performClick();
        // Opens the detail screen that row 0's click started, using that intent.
        ProjectdetailActivity detail = open(ProjectdetailActivity.class, nextStarted(main));
        waitFor(() -> text(detail, R.id.tvProjName).equals("Amber Court"));
        assertEquals("I’m Interested", text(detail, R.id.tvInterested));
        click(detail, R.id.tvInterested);
        waitFor(() -> text(detail, R.id.tvInterested).equals("Not interested"));

        // after a logout, a new login on a fresh install reads the interest back from the member
        drawer(main, R.id.nav_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Clearing this preferences file acts as a fresh install, so the labels after the next
        // login must come from the member's server record.
        main.getSharedPreferences("SubscribedProjects", 0).edit().clear().commit();
        MainActivity again = login("9876543210", "secret1");
        // Row 0 carries the interest set on the detail screen, and row 1 has none.
        assertEquals("Not interested", interested(again, 0).getText().toString());
        assertEquals("I’m Interested", interested(again, 1).getText().toString());

        // the answer comes once the list has been left for another one
        interested(again, 1).performClick();
        // Switches away before the interest request answers. The label is checked only after back
        // returns to the list that was left.
        drawerNow(again, R.id.nav_project);
        waitFor(() -> names(again).equals(ALL));
        again.onBackPressed();
        waitFor(() -> names(again).equals(ALL) && interested(again, 1).getText().toString().equals("Not interested"));
    }

    @Test
    public void detailShowsTheProjectAndTurnsItsImages() throws Exception {
        MainActivity main = login("9876543210", "secret1");
        // Row 3 in default order is Green Meadows. The intent carries its id as the string "1".
        list(main).getChildAt(3).performClick();
        Intent next = nextStarted(main);
        assertEquals("1", next.getStringExtra("project_id"));
        ProjectdetailActivity detail = open(ProjectdetailActivity.class, next);
        waitFor(() -> text(detail, R.id.tvProjName).equals("Green Meadows"));
        assertEquals("Sahyadri Builders", text(detail, R.id.tvDevName));
        assertEquals("Survey 42, Baner Road", text(detail, R.id.tvAddress));
        assertEquals("Baner, Pune, Pune, Maharashtra", text(detail, R.id.tvLocName));
        assertEquals("Garden apartments close to the hills, with a large central lawn.", text(detail, R.id.tvDesc));
        assertEquals("★ Club house\n★ Swimming pool\n★ Children's play area", text(detail, R.id.tvAmenity));
        assertEquals("★ Lift\n★ Power backup\n★ Rain water harvesting", text(detail, R.id.tvFacilities));
        RecyclerView houseTypes = detail.findViewById(R.id.rvHouseTypes);
        // Waits until the house-type list has laid out both of its rows.
        waitFor(() -> houseTypes.getChildCount() == 2);
        View second = houseTypes.getChildAt(1);
        assertEquals(Arrays.asList("2 BHK", "680", "760"), Arrays.asList(((TextView) second.findViewById(R.id.tvType)).getText().toString(),
                ((TextView) second.findViewById(R.id.tvMinArea)).getText().toString(), ((TextView) second.findViewById(R.id.tvMaxArea)).getText().toString()));

        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Wall time measured around the wait. The pager must turn to its second image on its own,
        // no sooner than 2.5 seconds.
        long start = System.currentTimeMillis();
        waitFor(() -> pager.getCurrentItem() == 1);
        assertTrue(System.currentTimeMillis() - start >= 2500);

        // Index 0 of the server data is the project with id 1 shown here. The pull on the detail
        // screen must refetch it.
        server.data.getJSONArray("projects").getJSONObject(0).put("description", "Now with a second lawn.");
        pull(detail);
        waitFor(() -> text(detail, R.id.tvDesc).equals("Now with a second lawn."));
    }

    @Test
    public void drawerSharesReopensProjectsAndLogsOut() {
        MainActivity main = login("9876543210", "secret1");
        drawer(main, R.id.nav_share);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.bralera.arzoo", share.getStringExtra(Intent.EXTRA_TEXT));

        ProjectListFragment shown = (ProjectListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // an expired token is refreshed and the request retried with the new one
        PreferenceManager.saveStringForKey(main, "access_token", "Bearer expired");
        drawer(main, R.id.nav_project);
        // Choosing the current section again must still put a new fragment instance in the
        // container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) != shown);
        waitFor(() -> names(main).equals(ALL));

        drawer(main, R.id.nav_logout);
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks only these two flags, so both must be set, and any other flags do not
        // matter.
        assertEquals(clearTask, next.getFlags() & clearTask);
        assertTrue(main.isFinishing());
        LoginActivity login = open(LoginActivity.class, next);
        // The fresh login screen must start nothing by itself and must show its form.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNotNull(login.findViewById(R.id.loginBtn));
    }

    @Test
    public void updateDialogWhenTheServerHasANewerVersion() throws Exception {
        Intent intent = logInIntent("9876543210", "secret1");
        main(intent);
        // A single main(intent) leaves no dialog, so nothing has been shown yet.
        assertNull(ShadowDialog.getLatestDialog());

        // Each main(intent) below opens a new MainActivity, which reads the versions again. A
        // higher current version brings a cancelable dialog.
        server.data.getJSONObject("versions").put("current", 2);
        main(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update available", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(dialog.isShowing() && shadowOf(dialog).isCancelable());

        // Raising the required version as well must show a new dialog that cannot be cancelled.
        server.data.getJSONObject("versions").put("required", 2);
        main(intent);
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void tutorialsShowOnceAndHelpEndsOnTheMembershipLevel() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // Each tutorial shows only on its first run. A second LoginActivity, and its register
        // view, show no steps.
        assertEquals(Arrays.asList("Forgot your password?"), steps(login));
        click(login, R.id.register);
        assertEquals(Arrays.asList("Are you new user?", "Are you existing user?"), steps(login));
        LoginActivity second = open(LoginActivity.class, null);
        assertEquals(Arrays.asList(), steps(second));
        click(second, R.id.register);
        assertEquals(Arrays.asList(), steps(second));

        MainActivity main = login("9876543210", "secret1");
        assertEquals(Arrays.asList("Use Filters.", "Use Sorting", "Subscriptions", "Membership Level"), steps(main));
        // Reopening with the same intent skips the tutorial, while the help button replays all
        // four steps.
        MainActivity again = main(main.getIntent());
        assertEquals(Arrays.asList(), steps(again));
        click(again, R.id.tvHelpMe);
        assertEquals(Arrays.asList("Use Filters.", "Use Sorting", "Subscriptions", "Membership Level"), steps(again));
    }
}
