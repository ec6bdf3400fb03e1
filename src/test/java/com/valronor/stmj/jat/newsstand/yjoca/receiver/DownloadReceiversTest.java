/*
 * Registers each download receiver for its actions as an unexported receiver, sends intents
 * through the application, and runs the main looper so delivery finishes before the asserts. Each
 * listener records what reaches it as strings in arrival order. The expected list shows which
 * intents get through, which listener method each action reaches, and which intents are dropped.
 */
package com.valronor.stmj.jat.newsstand.yjoca.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.yjoca.download.manager.bean.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Both download receivers registered and sent to as a screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiversTest {

    /**
     * The receivers choose the listener call by these exact action strings.
     */
    private static final String MEDIA_INFO = "com.valronor.stmj.jat.newsstand.yjoca.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";
    private static final String ARTICLE_STATUS = "com.valronor.stmj.jat.newsstand.yjoca.intent.action.GET_DOWNLOADED_ARTICLE_STATUS";
    private static final String DETAILS = "com.valronor.stmj.jat.newsstand.yjoca.ACTION_DOWNLOAD_DETAILS";
    private static final String DOWNLOADING = "com.valronor.stmj.jat.newsstand.yjoca.ACTION_DOWNLOADINGRECEIVER";
    private static final String BADGE = "com.valronor.stmj.jat.newsstand.yjoca.downloadingbroadcast";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the status is set on the DownloadInfo; its action stays null, so a recorded action
     * shows the receiver stamped it.
     */
    private static Intent withInfo(String action, int status) {
        DownloadInfo info = new DownloadInfo();
        info.setDownloadStatus(status);
        return new Intent(action).putExtra("extra_download_info", info);
    }

    private void send(Intent... intents) {
        for (Intent intent : intents) {
            context.sendBroadcast(intent);
        }
        // sendBroadcast only queues delivery; idling the main looper runs onReceive for every
        // queued intent in send order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articleBroadcastsReachTheListenerWithTheActionStamped() {
        ArticleDownloadReceiver receiver = new ArticleDownloadReceiver();
        List<String> received = new ArrayList<>();
        receiver.setDownloadStatusChangeListener(info -> received.add(info.getDownloadIntentFilterAction()));
        IntentFilter filter = new IntentFilter(MEDIA_INFO);
        filter.addAction(ARTICLE_STATUS);
        // Runtime registration on recent Android levels needs an exported flag; broadcasts sent by
        // the app itself still arrive with RECEIVER_NOT_EXPORTED.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // The third intent carries no DownloadInfo and is dropped, so only two actions are
        // recorded.
        send(withInfo(MEDIA_INFO, 0), withInfo(ARTICLE_STATUS, 0), new Intent(ARTICLE_STATUS));

        assertEquals(List.of(MEDIA_INFO, ARTICLE_STATUS), received);
    }

    @Test
    public void downloadActionsReachTheirListenerMethods() {
        DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
        List<String> received = new ArrayList<>();
        receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                received.add("updated " + downloadInfo.getDownloadIntentFilterAction());
            }

            @Override
            public void onDownloadingUpdateBadge(int pendingDownloadCount) {
                received.add("badge " + pendingDownloadCount);
            }

            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                received.add("completed " + downloadInfo.getDownloadStatus());
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                received.add("cancel " + downloadInfo.getDownloadIntentFilterAction());
            }
        });
        IntentFilter filter = new IntentFilter(DETAILS);
        filter.addAction(DOWNLOADING);
        filter.addAction(BADGE);
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // A DOWNLOADING intent with status 45 reaches onDownloadCancel, and one with 8 reaches
        // onDownloadCompleted. The badge count is delivered only from the intent that also carries
        // a DownloadInfo, so 3 arrives and 5 does not.
        send(withInfo(DETAILS, 0), withInfo(DOWNLOADING, 45), withInfo(DOWNLOADING, 8),
                withInfo(BADGE, 0).putExtra("extra_total_pending_download_count", 3),
                new Intent(BADGE).putExtra("extra_total_pending_download_count", 5));

        // The order follows send order: the details update, the cancel for 45, the completion for
        // 8 and then the badge with 3.
        assertEquals(List.of("updated " + DETAILS, "cancel " + DOWNLOADING, "completed 8", "badge 3"), received);
    }
}
