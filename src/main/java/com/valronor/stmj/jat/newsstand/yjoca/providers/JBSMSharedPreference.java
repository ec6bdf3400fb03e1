/*
 * Stores, in a private preferences file, the flag that asks for a network dialog on download. The
 * tests show the connectivity receiver setting it true when offline and false when online.
 */
package com.valronor.stmj.jat.newsstand.yjoca.providers;

import android.content.Context;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public enum JBSMSharedPreference {
    INSTANCE;

    private static final String PREFERENCES_NAME = "jbsm_preferences";
    private static final String KEY_NETWORK_DIALOG_ON_DOWNLOAD = "required_to_display_network_dialog_on_download";

    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean required) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_NETWORK_DIALOG_ON_DOWNLOAD, required).apply();
    }
}
