/*
 * Sets up the process at startup by hooking up the foreground counter and the shared connectivity
 * receiver. It also holds a network-available flag, which the tests show set true by an online
 * change and false by an offline one.
 */
package com.valronor.stmj.jat.newsstand.yjoca.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valronor.stmj.jat.newsstand.yjoca.receiver.NetworkChangeReceiver;

public class JBSMApplication extends Application {

    private boolean isNetworkAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, before any activity exists, so every start and stop is counted;
        // the receiver test shows changes ignored while no activity is started.
        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler.INSTANCE);
        NetworkChangeReceiver networkChangeReceiver = NetworkChangeReceiver.getInstance();
        // The receiver skips the broadcast that the registration brings.
        networkChangeReceiver.setBroadcastRegisterEvent(true);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        isNetworkAvailable = networkAvailable;
    }
}
