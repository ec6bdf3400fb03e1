/*
 * Counts activities between onActivityStarted and onActivityStopped, so other code can ask whether
 * any screen is visible. The application registers this single instance in its onCreate, and the
 * count is the only state it keeps. The other lifecycle callbacks are required by the interface
 * and do nothing.
 */
package com.valronor.stmj.jat.newsstand.yjoca.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground: true while at least one activity is started.
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    /**
     * Started minus stopped; it begins at 0, so the app counts as background until the first
     * activity starts.
     */
    private int startedActivities;

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
