/*
 * Receives two article-download broadcasts that each carry a serialized DownloadInfo under
 * "extra_download_info" and hands it to one registered listener. Both actions end in the same
 * onArticleDownload callback, so the received action is written into the DownloadInfo first and
 * the listener can tell them apart. A broadcast is dropped without notice when no listener is set
 * or the extra is absent.
 */
package com.valronor.stmj.jat.newsstand.yjoca.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.yjoca.download.manager.bean.DownloadInfo;

public class ArticleDownloadReceiver extends BroadcastReceiver {

    private OnDownloadStatusChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Actions are matched case-insensitively. Anything other than these two actions falls
        // through and does nothing.
        if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.yjoca.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (listener != null && downloadInfo != null) {
                // This branch and the status branch below run the same steps; the stamped action
                // is the only difference the listener sees.
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.yjoca.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (listener != null && downloadInfo != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        }

    }

    /**
     * Holds one listener at a time. A new call replaces the previous listener, and passing null
     * stops delivery.
     */
    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener l) {
        this.listener = l;
    }

    public interface OnDownloadStatusChangeListener {
        void onArticleDownload(DownloadInfo downloadInfo);
    }
}
