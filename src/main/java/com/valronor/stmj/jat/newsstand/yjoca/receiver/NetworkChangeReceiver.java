/*
 * Keeps one receiver for the whole process that records network availability in the application
 * object and in shared preferences. When the device is online and external storage permission is
 * granted, it also starts IP authentication and the pending network operations. A boolean flag
 * lets one broadcast pass unhandled: when the flag is true, the next broadcast reaching onReceive
 * is skipped and the flag is cleared.
 */
package com.valronor.stmj.jat.newsstand.yjoca.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.yjoca.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.yjoca.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.yjoca.ipauth.IpUtils;
import com.valronor.stmj.jat.newsstand.yjoca.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.yjoca.utils.AppUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * volatile lets other threads see a fully built instance in the double-checked locking of
     * getInstance.
     */
    private static volatile NetworkChangeReceiver ourInstance;
    private boolean isBroadcastRegisterEvent = false;

    /**
     * Throws if an instance already exists, so a second instance made by reflection fails instead
     * of existing alongside the singleton.
     */
    private NetworkChangeReceiver() {
        //  Prevent a second instance from being created.
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static NetworkChangeReceiver getInstance() {
        if (ourInstance == null) { //if there is no instance available... create new one
            // The second null check under the lock stops two threads that both passed the first
            // check from each building an instance.
            synchronized (NetworkChangeReceiver.class) {
                if (ourInstance == null) ourInstance = new NetworkChangeReceiver();
            }
        }

        return ourInstance;
    }

    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }

    private void performOperationsBasedOnNetworkAvailability(Context context) {
        // This cast requires the app's application class to be JBSMApplication.
        JBSMApplication application = (JBSMApplication) context.getApplicationContext();
        // When offline, it marks the network unavailable, sets the preference that a network
        // dialog should be shown on download, and stops there.
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            application.setNetworkAvailable(false);
            return;
        }

        // Network will be available in this block.
        JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);
        application.setNetworkAvailable(true);
        // Online background work runs only when external storage permission is granted. Otherwise
        // only the availability state is updated.
        if (AppUtils.isPermissionGrantedForExternalStorage(context.getApplicationContext())) {
            // Call Background Task Here..
            new IpUtils().performIpAuthInBackground(context.getApplicationContext(), null);
            AppUtils.handleNetworkOperations(context.getApplicationContext());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has extras, this is not the registration event and the app is in the foreground...
        if (intent.getExtras() != null && !isBroadcastRegisterEvent() && ApplicationLifecycleHandler.INSTANCE.isAppInForeground()) {
            performOperationsBasedOnNetworkAvailability(context);
            return;
        }
        // Any broadcast not handled above clears the flag. With the flag true, one broadcast is
        // skipped, and the next one with extras in the foreground is handled.
        setBroadcastRegisterEvent(false);
    }

    public void setBroadcastRegisterEvent(boolean broadcastRegisterEvent) {
        isBroadcastRegisterEvent = broadcastRegisterEvent;
    }
}
