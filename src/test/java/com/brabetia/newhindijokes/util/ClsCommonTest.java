/*
 * Checks ClsCommon's helpers: CallWebservice against a running JokesService and then a stopped
 * one, isNetworkAvailable before and after going offline, and capitalizeAllWords.
 */
package com.brabetia.newhindijokes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brabetia.newhindijokes.Device;

import java.util.List;

import jokesservice.JokesService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClsCommonTest {

    @Test
    public void callWebserviceGivesTheAnswerOrTellsTheFailureApart() throws Exception {
        JokesService service = JokesService.start();
        try {
            JSONObject answer = new JSONObject(ClsCommon.CallWebservice("getCategoryList"));
            // A successful call returns the raw JSON text, with an empty Message and the rows in
            // Data.
            assertEquals("", answer.getString("Message"));
            assertEquals("पति-पत्नी", answer.getJSONArray("Data").getJSONObject(0).getString("CategoryName"));

            // Arguments go in as name and value pairs; the ID containing &, < and > reaches the
            // service unchanged.
            assertEquals("[{'Success':'Success'}]",
                    ClsCommon.CallWebservice("InsertDeviceID", "DeviceID", "a&b<c>", "DeviceType", "Android"));
            assertEquals(List.of("a&b<c>"), service.devices);
            // A null value gives the error string.
            assertEquals("[{'Error':'Error'}]", ClsCommon.CallWebservice("InsertDeviceID", "DeviceID", null));

            // An unknown method gives an empty string, not an exception.
            assertEquals("", ClsCommon.CallWebservice("noSuchMethod"));
        } finally {
            service.stop();
        }
        // Once the service is stopped, the call returns the "NetworkException" string instead of
        // throwing.
        assertEquals("NetworkException", ClsCommon.CallWebservice("getCategoryList"));
    }

    @Test
    public void theNetworkIsAvailableOnlyWhenConnected() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(ClsCommon.isNetworkAvailable(activity));
        Device.goOffline();
        assertFalse(ClsCommon.isNetworkAvailable(activity));
    }

    @Test
    public void capitalizeAllWordsStartsEachWordAfterASpace() {
        // Only the first letter after a space is raised and the rest lowered. The hyphen doesn't
        // start a word, 123abc becomes 123Abc, and the double space stays.
        assertEquals("Hello World-wide  123Abc", ClsCommon.capitalizeAllWords("hELLO wORLD-WIDE  123abc"));
    }
}
