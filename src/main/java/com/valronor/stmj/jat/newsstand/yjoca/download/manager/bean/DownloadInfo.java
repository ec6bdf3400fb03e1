package com.valronor.stmj.jat.newsstand.yjoca.download.manager.bean;

import java.io.Serializable;

/**
 * A download's state, sent in the "extra_download_info" extra. The sender fills in the status; the
 * receiver stamps the action that delivered it.
 */
public class DownloadInfo implements Serializable {

    private int downloadStatus;
    private String downloadIntentFilterAction;

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadIntentFilterAction() {
        return downloadIntentFilterAction;
    }

    public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
        this.downloadIntentFilterAction = downloadIntentFilterAction;
    }
}
