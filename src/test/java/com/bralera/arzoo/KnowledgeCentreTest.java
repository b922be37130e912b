/*
 * Covers the knowledge centre and the PDF viewer against the test server: who may see documents,
 * the document list opening PdfViewerActivity, storage permission, caching of downloads, text
 * search and the company profile. One login is sent to the premium screen, and the other, a
 * premium member, sees two documents. waitForLoad treats a document as shown once the progress bar
 * is gone and the page label matches. cachedPath reads from the viewer's shared preferences where
 * a file was stored.
 */
package com.bralera.arzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bralera.arzoo.activities.MainActivity;
import com.bralera.arzoo.activities.PdfViewerActivity;
import com.bralera.arzoo.activities.PremiumMemberActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

public class KnowledgeCentreTest extends ServerTest {

    /**
     * Granting this before opening a viewer stops it from asking for permission, as
     * viewerAsksForStorageThenShowsTheDocument shows it otherwise does.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void knowledgeCentreSendsOthersToThePremiumScreen() {
        MainActivity main = logIn("9876543210", "secret1");
        drawer(main, R.id.nav_docs);
        waitForToast("Knowledge Centre Visible Only For Premium Member ");
        assertEquals(PremiumMemberActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void knowledgeCentreListsDocumentsThatOpenInTheViewer() {
        MainActivity main = logIn("9123456780", "secret2");
        drawer(main, R.id.nav_docs);
        RecyclerView docs = main.findViewById(R.id.rvDocList);
        waitFor(() -> docs.getAdapter().getItemCount() == 2);
        layout(docs);
        docs.getChildAt(1).performClick();
        Intent viewer = nextStarted(main);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The url extra carries the document name as it is, space included.
        assertEquals(server.host + "/resources/documents/buying checklist.pdf", viewer.getStringExtra("url"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        waitForLoad(open(PdfViewerActivity.class, viewer), "Page 1 of 2");
    }

    @Test
    public void knowledgeCentreLeftBeforeItsListComesLoadsItOnReturn() {
        MainActivity main = logIn("9123456780", "secret2");
        drawerNow(main, R.id.nav_docs);
        drawerNow(main, R.id.nav_project);
        // Waiting for the four projects gives the document request time to finish while its
        // fragment is not shown; after Back the list must still fill.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvProjectList)).getAdapter().getItemCount() == 4);
        main.onBackPressed();
        RecyclerView docs = main.findViewById(R.id.rvDocList);
        waitFor(() -> docs.getAdapter().getItemCount() == 2);
    }

    @Test
    public void viewerAsksForStorageThenShowsTheDocument() {
        String url = server.host + "/resources/documents/home-loan-guide.pdf";
        PdfViewerActivity viewer = open(PdfViewerActivity.class, new Intent().putExtra("url", url));
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(WRITE));
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial only shows this toast; nothing is loaded until the permissions are granted.
        waitForToast("Please give storage permissions to view document.");

        // Granting on the shadow application first makes the viewer's own permission checks agree
        // with the results passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, WRITE);
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForLoad(viewer, "Page 1 of 3");
        // The first load records the stored file's path under the file name, and the file is
        // there.
        String cached = cachedPath("home-loan-guide.pdf");
        assertTrue(new File(cached).exists());

        PdfViewerActivity again = open(PdfViewerActivity.class, new Intent().putExtra("url", url));
        // Permissions are now held, so a second viewer asks for nothing and reads the same cached
        // path.
        assertNull(shadowOf(again).getLastRequestedPermission());
        waitForLoad(again, "Page 1 of 3");
        assertEquals(cached, cachedPath("home-loan-guide.pdf"));

        // a failed download leaves no file behind to be taken for the cached copy
        open(PdfViewerActivity.class, new Intent().putExtra("url", server.host + "/resources/documents/gone.pdf"));
        // The failed download still records a path, but no file is at it; waitFor polls because
        // the failure arrives asynchronously.
        waitFor(() -> cachedPath("gone.pdf") != null && !new File(cachedPath("gone.pdf")).exists());
    }

    @Test
    public void searchListsEveryHitWithPageAndLineAndJumps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        PdfViewerActivity viewer = open(PdfViewerActivity.class,
                new Intent().putExtra("url", server.host + "/resources/documents/home-loan-guide.pdf"));
        waitForLoad(viewer, "Page 1 of 3");
        RecyclerView hits = viewer.findViewById(R.id.rvSearchContent);
        // "LOAN" matches "loan" in any case: twice on page 1, once on pages 2 and 3.
        waitFor(() -> {
            viewer.getSearchView().setQuery("", false);
            viewer.getSearchView().setQuery("LOAN", false);
            return hits.getAdapter().getItemCount() == 4;
        });
        assertEquals(View.VISIBLE, hits.getVisibility());
        layout(hits);
        // The labels follow document order: page first, then line.
        String[] expected = {"Page 1, line 1", "Page 1, line 2", "Page 2, line 3", "Page 3, line 3"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) hits.getChildAt(i).findViewById(R.id.tvPLNo)).getText().toString());
        }
        assertTrue(((TextView) hits.getChildAt(1).findViewById(R.id.tvContent)).getText().toString().startsWith("loan is repaid"));

        // The third hit is on page 2, so the click jumps there and hides the hit list.
        hits.getChildAt(2).performClick();
        waitFor(() -> "Page 2 of 3".equals(((TextView) viewer.findViewById(R.id.tvPage)).getText().toString()));
        assertEquals(View.GONE, hits.getVisibility());

        viewer.getSearchView().setQuery("papers", false);
        // These counts are asserted without waiting, so a search over the loaded text updates the
        // list at once.
        assertEquals(1, hits.getAdapter().getItemCount());
        viewer.getSearchView().setQuery(" home ", false);
        // A query with spaces around a word still finds hits, while a query of only spaces hides
        // the list.
        assertEquals(2, hits.getAdapter().getItemCount());
        viewer.getSearchView().setQuery("  ", false);
        assertEquals(View.GONE, hits.getVisibility());
    }

    @Test
    public void aboutAndContactUsShowTheCompanyProfileWithoutSearch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        MainActivity main = logIn("9876543210", "secret1");
        for (int item : new int[]{R.id.nav_about_us, R.id.nav_contact_us}) {
            drawer(main, item);
            Intent intent = nextStarted(main);
            assertEquals(PdfViewerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(server.host + "/resources/company-profile.pdf", intent.getStringExtra("url"));
            PdfViewerActivity viewer = open(PdfViewerActivity.class, intent);
            // Both menu items open the same profile file, and its viewer shows no page label and
            // builds no search menu or SearchView.
            waitFor(() -> viewer.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertEquals(View.GONE, viewer.findViewById(R.id.tvPage).getVisibility());
            assertNull(((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().findItem(R.id.m_search));
            assertNull(viewer.getSearchView());
        }
    }


    /**
     * A RecyclerView makes no child views before a layout pass, and getChildAt then returns null.
     * A fixed 480 by 2000 pixel pass binds the first rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    private static void waitForLoad(PdfViewerActivity viewer, String page) {
        waitFor(() -> viewer.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && page.equals(((TextView) viewer.findViewById(R.id.tvPage)).getText().toString()));
    }

    private static String cachedPath(String name) {
        // The preferences file name must match the viewer's exactly; null means no path was
        // recorded for that name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("FIleData", Context.MODE_PRIVATE).getString(name, null);
    }
}
