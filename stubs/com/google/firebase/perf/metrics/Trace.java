// Stand-in for Firebase Performance Monitoring's trace (not served by the registry): measures the
// time from start() to stop() and writes it to the log.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public final class Trace {
    private final String name;
    private long startedAt = -1;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Does nothing for a trace that was never started or is already stopped. */
    public synchronized void stop() {
        if (startedAt < 0) {
            return;
        }
        Log.d("FirebasePerformance", name + ": " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
        startedAt = -1;
    }
}
