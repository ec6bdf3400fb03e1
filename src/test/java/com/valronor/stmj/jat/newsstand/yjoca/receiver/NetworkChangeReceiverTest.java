/*
 * Drives the real application and its connectivity receiver with CONNECTIVITY_ACTION and checks
 * the effects: the dialog preference, the application's network flag, DownloadManager requests,
 * the sequential queue table and the IP authentication row. setUp queues one URL and starts one
 * activity, so the app counts as foreground, and tearDown stops it unless a test already did. Each
 * test first sends a change the receiver skips as the registration broadcast.
 */
package com.valronor.stmj.jat.newsstand.yjoca.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.yjoca.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.yjoca.database.JBSMContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app as the manifest starts it, told of connectivity changes as Android tells it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * The same key that JBSMSharedPreference writes.
     */
    private static final String DIALOG_KEY = "required_to_display_network_dialog_on_download";
    private static final Uri SEQUENTIAL = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, "sequential_download");
    private static final Uri AUTHENTICATION = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, "AuthenticationTbl");
    /**
     * Its last path segment, a1.pdf, becomes the download's file name.
     */
    private static final String QUEUED_URL = "http://localhost/articles/a1.pdf";

    private JBSMApplication app;
    private SharedPreferences preferences;
    private ActivityController<Activity> activity;

    @Before
    public void setUp() {
        // The cast holds because the manifest names JBSMApplication as the application class.
        app = (JBSMApplication) RuntimeEnvironment.getApplication();
        preferences = app.getSharedPreferences("jbsm_preferences", Context.MODE_PRIVATE);
        // The database helper is a singleton, so its rows outlive a test.
        app.getContentResolver().delete(SEQUENTIAL, null, null);
        app.getContentResolver().delete(AUTHENTICATION, null, null);
        ContentValues queued = new ContentValues();
        queued.put("download_url", QUEUED_URL);
        app.getContentResolver().insert(SEQUENTIAL, queued);
        // setup() runs create, start and resume, so the foreground count is 1.
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // The registration test destroys the activity itself, so this skips driving a destroyed
        // activity again.
        if (!activity.get().isDestroyed()) {
            activity.pause().stop().destroy();
        }
    }

    private void sendConnectivityChange() {
        // The extra only fills the intent; whether the app is online is read from the shadow
        // ConnectivityManager's active network, which goOffline replaces.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes checkNetwork report offline, because isConnected is
        // false.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private int count(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void offlineAsksForTheNetworkDialogAndClearsTheNetworkFlag() {
        // Consumed as the registration broadcast.
        sendConnectivityChange();
        // Set true first, so the assert shows that the offline change cleared it.
        app.setNetworkAvailable(true);
        goOffline();

        sendConnectivityChange();

        assertTrue(preferences.getBoolean(DIALOG_KEY, false));
        assertFalse(app.isNetworkAvailable());
    }

    @Test
    public void onlineWithStoragePermissionResumesDownloadsAndRecordsIpAuth() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Preset true, so the assert shows that the online change cleared it.
        preferences.edit().putBoolean(DIALOG_KEY, true).commit();
        sendConnectivityChange();

        sendConnectivityChange();

        assertFalse(preferences.getBoolean(DIALOG_KEY, true));
        assertTrue(app.isNetworkAvailable());
        // The one queued URL was enqueued and its row removed.
        assertEquals(1, downloads().getRequestCount());
        assertEquals(Uri.parse(QUEUED_URL), shadowOf(downloads().getRequest(0)).getUri());
        assertEquals(0, count(SEQUENTIAL));
        // IP authentication writes from its own thread, so this polls for the row up to 200 times
        // at 50 ms, about 10 s.
        for (int i = 0; i < 200 && count(AUTHENTICATION) == 0; i++) {
            Thread.sleep(50);
        }
        try (Cursor cursor = app.getContentResolver().query(AUTHENTICATION, null, "auth_type = 'ip'", null, null)) {
            assertTrue(cursor.moveToFirst());
            // No 200 reply comes from ip_auth_url here, so the row records 0.
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("is_authenticated")));
        }
    }

    @Test
    public void onlineWithoutStoragePermissionOnlyChangesTheFlags() {
        preferences.edit().putBoolean(DIALOG_KEY, true).commit();
        sendConnectivityChange();

        sendConnectivityChange();

        assertFalse(preferences.getBoolean(DIALOG_KEY, true));
        assertTrue(app.isNetworkAvailable());
        // Without the storage permission nothing is enqueued, the queued row stays, and no IP
        // authentication row is written.
        assertEquals(0, downloads().getRequestCount());
        assertEquals(1, count(SEQUENTIAL));
        assertEquals(0, count(AUTHENTICATION));
    }

    @Test
    public void registrationEventAndBackgroundChangesAreSkipped() {
        goOffline();
        // Even an offline change is skipped when it is the first one after registration.
        sendConnectivityChange();
        // contains rather than getBoolean, to show that nothing was written at all.
        assertFalse(preferences.contains(DIALOG_KEY));

        activity.pause().stop().destroy();
        // With no started activity the app is in the background, so this change is ignored as
        // well.
        sendConnectivityChange();

        assertFalse(preferences.contains(DIALOG_KEY));
    }
}
