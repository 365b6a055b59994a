/*
 * Drives TypeActivity, the category grid, which downloads categories, stores them in Realm and
 * shows them in a three-column recycler. Each test starts its own JokesService when it needs one,
 * so the test that starts none sees an unreachable service. loadedGrid waits until the progress
 * container is gone, the sign that loading ended in success or failure. The offline tests read
 * Realm at once, and the last test checks the tap that opens a category's jokes.
 */
package com.brabetia.newhindijokes;

import static com.brabetia.newhindijokes.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.brabetia.newhindijokes.RealmModal.Category;
import com.brabetia.newhindijokes.util.ClsCommon;

import io.realm.Realm;
import io.realm.RealmResults;

import jokesservice.JokesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {

    private static TypeActivity loadedGrid() throws Exception {
        TypeActivity activity = Robolectric.setupActivity(TypeActivity.class);
        waitFor(() -> activity.progress_container.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Reads a laid-out cell's grid_text; the holder at that position must already be bound, or
     * findViewHolderForAdapterPosition gives null.
     */
    private static String name(TypeActivity activity, int position) {
        return ((TextView) activity.recyclerview_productsList.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.grid_text)).getText().toString();
    }

    @Test
    public void onlineTheServiceCategoriesAreStoredByIdAndShownInThreeColumns() throws Exception {
        // A category stored beforehand with ID 1 and its own name.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Category stored = realm.createObject(Category.class);
        stored.setCategoryID("1");
        stored.setCategoryName("stored earlier");
        realm.commitTransaction();
        JokesService service = JokesService.start();
        try {
            TypeActivity activity = loadedGrid();

            RealmResults<Category> categories = realm.where(Category.class).findAll();
            // Three rows, not four, and row 0 keeps the earlier name: the service's category 1 is
            // matched by ID, and the stored row is neither duplicated nor renamed.
            assertEquals(3, categories.size());
            assertEquals("stored earlier", categories.get(0).getCategoryName());
            // The stored image path ends with the category's ID, here 2.
            assertTrue(categories.get(1).getImagePath().endsWith("/images/2.png"));
            assertEquals(3, ((GridLayoutManager) activity.recyclerview_productsList.getLayoutManager()).getSpanCount());
            assertEquals(3, activity.recyclerview_productsList.getAdapter().getItemCount());
            // Position 1 is category 2.
            assertEquals("स्कूल", name(activity, 1));
            // A successful load shows no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            service.stop();
        }
    }

    @Test
    public void aServiceWithNoDataSaysSo() throws Exception {
        // A service that answers with an empty Categories list, so the grid shows a toast instead
        // of cells.
        JokesService service = JokesService.start("{\"DatabaseVersion\":\"1\",\"Categories\":[]}");
        try {
            loadedGrid();
            assertEquals("No data found!", ShadowToast.getTextOfLatestToast());
        } finally {
            service.stop();
        }
    }

    @Test
    public void theServersVersionReplacesTheSplashsEmptyOne() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sp_name", 0);
        // An empty version, as the first start leaves it.
        prefs.edit().putString("version", "").commit();
        JokesService service = JokesService.start();
        try {
            loadedGrid();
            assertEquals("1", prefs.getString("version", null));
        } finally {
            service.stop();
        }
    }

    @Test
    public void anUnreachableServiceSaysSoAndHidesTheProgress() throws Exception {
        // No service is started here, so the download fails and the no-internet toast shows.
        loadedGrid();
        assertEquals(ClsCommon.NoInternetMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheStoredCategoriesShow() {
        Device.goOffline();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A category with a name and no ID is enough to show offline.
        realm.createObject(Category.class).setCategoryName("stored");
        realm.commitTransaction();

        // Offline, setup alone shows the stored rows, so no waiting is needed.
        TypeActivity activity = Robolectric.setupActivity(TypeActivity.class);

        assertEquals(1, activity.recyclerview_productsList.getAdapter().getItemCount());
        assertEquals("stored", name(activity, 0));
    }

    @Test
    public void offlineWithNothingStoredTheDialogAsksAgainOnOk() throws Exception {
        Device.goOffline();
        Robolectric.setupActivity(TypeActivity.class);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Internet connection required!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTapOpensTheCategoryAndShowsTheFullScreenAdOnceLoaded() throws Exception {
        JokesService service = JokesService.start();
        try {
            TypeActivity activity = loadedGrid();
            // Position 2 is category 3; its name and ID go to JokesActivity as the product and
            // CategoryId extras.
            activity.recyclerview_productsList.findViewHolderForAdapterPosition(2).itemView.performClick();

            Intent started = Device.nextStartedActivity();
            assertEquals(JokesActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("डॉक्टर", started.getStringExtra("product"));
            assertEquals("3", started.getStringExtra("CategoryId"));
            // The full-screen ad is shown once its load answers on the looper, so this waits for
            // the log line rather than reading it at once.
            waitFor(() -> ShadowLog.getLogsForTag("Ads").stream()
                    .anyMatch(log -> log.msg.equals("interstitial show interstitial-full-screen")));
        } finally {
            service.stop();
        }
    }
}
