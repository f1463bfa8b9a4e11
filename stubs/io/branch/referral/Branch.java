// Stand-in for the Branch referral SDK (not served by the registry): keeps the completed actions
// of this process in memory and writes them to the log.
package io.branch.referral;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Branch {
    private static final Branch INSTANCE = new Branch();
    private final List<String> actions = new ArrayList<>();

    private Branch() {
    }

    public static Branch getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void userCompletedAction(String action) {
        actions.add(action);
        Log.i("Branch", action);
    }

    public synchronized List<String> getCompletedActions() {
        return new ArrayList<>(actions);
    }
}
