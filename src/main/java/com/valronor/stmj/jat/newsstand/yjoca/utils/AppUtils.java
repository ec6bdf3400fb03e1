/*
 * Holds static helpers for connectivity handling. checkNetwork tells whether the active network is
 * connected, the storage check reads WRITE_EXTERNAL_STORAGE, and handleNetworkOperations moves
 * both download queue tables into DownloadManager. The tests show downloads resumed only when
 * online with that permission granted.
 */
package com.valronor.stmj.jat.newsstand.yjoca.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.yjoca.database.JBSMContract;

public final class AppUtils {

    private AppUtils() {
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, meaning there is no active network, counts as offline, and so does a
        // network that exists but is not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Resumes the downloads that waited for the network: each queued address goes to Android's
     * DownloadManager, saved in the app's external files folder, and leaves its table.
     */
    public static void handleNetworkOperations(Context context) {
        // The sequential queue is handed over first, then the parallel one; after that,
        // DownloadManager schedules the transfers.
        resumeDownloads(context, "sequential_download");
        resumeDownloads(context, "parallel_download");
    }

    private static void resumeDownloads(Context context, String table) {
        Uri tableUri = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, table);
        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only download_url is requested, so getString(0) reads that column.
        Cursor cursor = context.getContentResolver().query(tableUri,
                new String[]{"download_url"}, null, null, null);
        // A null cursor is treated as an empty queue.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String downloadUrl = cursor.getString(0);
                Uri address = Uri.parse(downloadUrl);
                downloadManager.enqueue(new DownloadManager.Request(address)
                        .setDestinationInExternalFilesDir(context, null, address.getLastPathSegment()));
                // A row is deleted only after its request has been enqueued, so an exception from
                // enqueue leaves that row and later ones queued.
                context.getContentResolver().delete(tableUri, "download_url = ?", new String[]{downloadUrl});
            }
        } finally {
            // Closed in finally so the cursor is released even if enqueue or delete throws.
            cursor.close();
        }
    }
}
