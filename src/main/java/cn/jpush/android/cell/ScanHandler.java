package cn.jpush.android.cell;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The timing of a LocationFetcher lookup: message 1 starts it (it then ends after scanIntervalMs at the
 * latest), message 5 ends it: the fetcher is finished and scans.
 */
final class ScanHandler extends Handler {
    static final int MSG_START = 1;
    static final int MSG_DONE = 5;

    private final LocationFetcher fetcher;

    ScanHandler(LocationFetcher fetcher) {
        super(Looper.getMainLooper());
        this.fetcher = fetcher;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                sendEmptyMessageDelayed(MSG_DONE, LocationFetcher.scanIntervalMs);
                break;
            case MSG_DONE:
                removeMessages(MSG_DONE);
                LocationFetcher.finishState(fetcher);
                LocationFetcher.stopLocating(fetcher);
                fetcher.scan();
                break;
            default:
                break;
        }
    }
}
