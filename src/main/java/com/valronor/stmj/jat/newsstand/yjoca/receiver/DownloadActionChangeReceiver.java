/*
 * Turns three download broadcasts into calls on one OnDownloadActionListener, choosing the
 * callback from the intent action and, for one action, from the download status. Every broadcast
 * must carry a DownloadInfo extra, and the received action is written into it before any callback
 * runs. Nothing is delivered until setDownloadActionChangeListener has supplied a listener.
 */
package com.valronor.stmj.jat.newsstand.yjoca.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.yjoca.download.manager.bean.DownloadInfo;

/**
 * Receiver to handle the actions
 * <li><b>Actions to handle:</b></li>
 * &emsp;<b>com.valronor.stmj.jat.newsstand.yjoca.ACTION_DOWNLOAD_DETAILS</b>
 * &emsp;onDownloadInfoUpdated(DownloadInfo downloadInfo)
 * &emsp;<b>com.valronor.stmj.jat.newsstand.yjoca.ACTION_DOWNLOADINGRECEIVER</b>
 * &emsp;onDownloadCancel(DownloadInfo downloadInfo) when the download status is 45, otherwise onDownloadCompleted(DownloadInfo downloadInfo)
 * &emsp;<b>com.valronor.stmj.jat.newsstand.yjoca.downloadingbroadcast</b>
 * &emsp;onDownloadingUpdateBadge(int pendingDownloadCount) : passes the total pending download count
 */


public class DownloadActionChangeReceiver extends BroadcastReceiver {

    private OnDownloadActionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The extra is read before the action is checked, so a broadcast of any action without a
        // DownloadInfo returns here. That includes the badge broadcast, whose useful payload is a
        // separate int.
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");

        if (downloadInfo == null) {
            return;
        }
        if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.yjoca.ACTION_DOWNLOAD_DETAILS")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onDownloadInfoUpdated(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.yjoca.ACTION_DOWNLOADINGRECEIVER")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // Only a status of exactly 45 is reported as a cancel. Every other status value
                // goes to onDownloadCompleted; a status of 44, for example, is reported as
                // completed.
                if (downloadInfo.getDownloadStatus() == 45) {
                    listener.onDownloadCancel(downloadInfo);
                } else {
                    listener.onDownloadCompleted(downloadInfo);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.yjoca.downloadingbroadcast")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // The pending count defaults to 0 when the extra is missing. The DownloadInfo is
                // stamped here but is not passed to this callback.
                listener.onDownloadingUpdateBadge(intent.getIntExtra("extra_total_pending_download_count", 0));
            }
        }
    }

    /**
     * Replaces any earlier listener, and null stops all callbacks.
     */
    public void setDownloadActionChangeListener(OnDownloadActionListener l) {
        this.listener = l;
    }

    /**
     * A listener must implement all four callbacks, even if it only needs some of them.
     */
    public interface OnDownloadActionListener {
        void onDownloadInfoUpdated(DownloadInfo downloadInfo);
        void onDownloadingUpdateBadge(int pendingDownloadCount);
        void onDownloadCompleted(DownloadInfo downloadInfo);
        void onDownloadCancel(DownloadInfo downloadInfo);
    }
}
