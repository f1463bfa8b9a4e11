package common;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * What a radar base update reports back to: the connectivity receiver registered while the update
 * waits for a network, and the end of the update.
 */
public interface ActivityCallbacks {

    BroadcastReceiver getReceiver();

    void setReceiver(BroadcastReceiver receiver);

    /**
     * Called once the update is over, on the update's worker thread.
     */
    void onBaseUpdateFinished(Context context, boolean success);
}
