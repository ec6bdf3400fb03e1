/*
 * Runs the HTTP check on a new thread, writes the verdict as the "ip" row of AuthenticationTbl
 * through the content provider, and then calls the listener, all on that thread. The service
 * address comes from the ip_auth_url string resource. No state is kept between calls, so each call
 * makes its own thread and request.
 */
package com.valronor.stmj.jat.newsstand.yjoca.ipauth;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.yjoca.R;
import com.valronor.stmj.jat.newsstand.yjoca.database.JBSMContract;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * IP authentication: asks the service whether this network is entitled, and records the answer
 * in AuthenticationTbl.
 */
public class IpUtils {

    /**
     * Used for both connecting and reading, so an unresponsive service can take up to 10 s to
     * connect plus 10 s to reply before it counts as not granted.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface OnIpAuthListener {
        void onIpAuthResult(boolean isGranted);
    }

    public void performIpAuthInBackground(final Context context, final OnIpAuthListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isGranted = isIpAuthGranted(context.getString(R.string.ip_auth_url));
                ContentValues values = new ContentValues();
                values.put("auth_type", "ip");
                // Stored as 1 or 0 because is_authenticated is an INTEGER column.
                values.put("is_authenticated", isGranted ? 1 : 0);
                // Written before the listener is called, so a listener that reads
                // AuthenticationTbl already finds the new value.
                context.getContentResolver().insert(
                        Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, "AuthenticationTbl"), values);
                // The listener may be null. It runs on this background thread, not the main
                // thread.
                if (listener != null) {
                    listener.onIpAuthResult(isGranted);
                }
            }
        }).start();
    }

    /**
     * Granted only when the service answers 200; a refusal or an unreachable service is not.
     */
    private static boolean isIpAuthGranted(String serviceUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request and waits for the status line; a 403 or any other
            // code except 200 gives false without an exception.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            // Covers a malformed address, a refused connection and timeouts, because
            // MalformedURLException and SocketTimeoutException are both IOExceptions.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
