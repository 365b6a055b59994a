/*
 * Drives JokesActivity, the screen of one category's jokes, against a JokesService that is started
 * before every test and stopped after it. Most tests open category "2", titled स्कूल, and wait in
 * loaded until the progress container is gone, which marks the download as finished or failed. The
 * offline tests instead seed Realm through Device and read the screen straight after setup. Paging
 * is checked through the page label, read as position/count, and through the visibility of the
 * next and pre buttons.
 */
package com.brabetia.newhindijokes;

import static com.brabetia.newhindijokes.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.brabetia.newhindijokes.RealmModal.Item;
import com.brabetia.newhindijokes.util.ClsCommon;

import io.realm.Realm;

import java.util.List;
import java.util.stream.Collectors;

import jokesservice.JokesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JokesActivityTest {
    /**
     * The first joke the service returns for category 2, expected on screen as soon as loading
     * ends.
     */
    private static final String SCHOOL_1 = "टीचर: बताओ, सूरज पूरब से क्यों निकलता है? छात्र: क्योंकि पश्चिम में ट्रैफ़िक बहुत है, सर!";
    private JokesService service;

    @Before
    public void startService() throws Exception {
        service = JokesService.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    private static ActivityController<JokesActivity> school() {
        return Robolectric.buildActivity(JokesActivity.class,
                new Intent().putExtra("product", "स्कूल").putExtra("CategoryId", "2"));
    }

    /**
     * Waits on the progress container rather than on the text, so it returns after a failed
     * download too.
     */
    private static JokesActivity loaded() throws Exception {
        JokesActivity activity = school().setup().get();
        waitFor(() -> activity.progress_container.getVisibility() == View.GONE);
        return activity;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void onlineTheJokesAreStoredAndTheCategoryOpensAtItsFirst() throws Exception {
        JokesActivity activity = loaded();

        // Twelve is every item the service sends, while category 2 has only four, so the jokes of
        // all categories are stored.
        assertEquals(12, Realm.getDefaultInstance().where(Item.class).findAll().size());
        assertEquals("स्कूल", text(activity.titie));
        assertEquals(SCHOOL_1, text(activity.textdata));
        assertEquals("1/4", text(activity.page));
    }

    @Test
    public void theServersVersionReplacesTheSplashsEmptyOne() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sp_name", 0);
        // An empty version, as MainActivity's first start leaves it, must be replaced by the
        // server's "1".
        prefs.edit().putString("ItemVersion", "").commit();
        loaded();
        assertEquals("1", prefs.getString("ItemVersion", null));
    }

    @Test
    public void inAnEmptyCategoryNextAndShareDoNothing() throws Exception {
        // Category 9 has no jokes, so next and share must act on an empty list without failing or
        // starting a chooser.
        JokesActivity activity = Robolectric.buildActivity(JokesActivity.class,
                new Intent().putExtra("product", "none").putExtra("CategoryId", "9")).setup().get();
        waitFor(() -> activity.progress_container.getVisibility() == View.GONE);
        activity.next.performClick();
        activity.share.performClick();
        assertEquals(View.GONE, activity.pre.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServiceSaysSoAndHidesTheProgress() throws Exception {
        // Stopping the service first makes the download fail; loaded still returns because the
        // failure also hides the progress.
        service.stop();
        loaded();
        assertEquals(ClsCommon.NoInternetMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPreviousWalkTheJokesAndHidePastTheEnds() throws Exception {
        JokesActivity activity = loaded();
        // The expected order is the stored query order for category 2, which the screen must
        // follow.
        List<String> school = Realm.getDefaultInstance().where(Item.class).equalTo("CategoryID", "2").findAll()
                .stream().map(Item::getItemContent).collect(Collectors.toList());
        assertEquals(View.GONE, activity.pre.getVisibility());

        for (int i = 0; i < 3; i++) {
            activity.next.performClick();
        }
        assertEquals("4/4", text(activity.page));
        assertEquals(school.get(3), text(activity.textdata));
        // A fourth click at the last joke hides next and leaves the page at 4/4.
        activity.next.performClick();
        assertEquals(View.GONE, activity.next.getVisibility());
        assertEquals("4/4", text(activity.page));

        // Stepping back from the end shows next again.
        activity.pre.performClick();
        assertEquals(View.VISIBLE, activity.next.getVisibility());
        assertEquals("3/4", text(activity.page));
        assertEquals(school.get(2), text(activity.textdata));
        for (int i = 0; i < 3; i++) {
            activity.pre.performClick();
        }
        assertEquals(View.GONE, activity.pre.getVisibility());
        assertEquals("1/4", text(activity.page));
        assertEquals(school.get(0), text(activity.textdata));
    }

    @Test
    public void shareOffersTheCurrentJoke() throws Exception {
        JokesActivity activity = loaded();
        activity.next.performClick();
        activity.share.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the joke on screen with a period added at the end.
        assertEquals(text(activity.textdata) + ".", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        JokesActivity activity = loaded();
        activity.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheCategorysStoredJokesShow() {
        Device.goOffline();
        Device.storeJoke("1", "1", "other category");
        Device.storeJoke("2", "2", "first");
        Device.storeJoke("3", "2", "second");

        // No waiting here: offline, the stored jokes of category 2 show during setup. The joke of
        // category 1 stays out of the "1/2" count.
        JokesActivity activity = school().setup().get();

        assertEquals("first", text(activity.textdata));
        assertEquals("1/2", text(activity.page));
    }

    @Test
    public void offlineWithNothingStoredTheDialogShows() {
        Device.goOffline();
        school().setup();
        // The alert's message view is the platform's android.R.id.message.
        assertEquals("Internet connection required!", text((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)));
    }

    @Test
    public void theBannerFollowsTheScreen() {
        // setup logs load and then resume. Each later pause and resume logs once, stop logs
        // nothing, and destroy ends the list.
        school().setup().pause().resume().pause().stop().destroy();
        assertEquals(List.of("banner load", "banner resume", "banner pause", "banner resume", "banner pause", "banner destroy"),
                ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
