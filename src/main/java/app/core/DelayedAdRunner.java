/*
 * Runnable that executes its PendingAdWork only when the DELAYED_WORK_ENABLED flag read through
 * zzbe.zzc() is true and AdPlatform.isSupported() passes. Otherwise run does nothing.
 */
package app.core;

import com.google.android.gms.ads.internal.client.zzbe;

public final class DelayedAdRunner implements Runnable {
    public final PendingAdWork work;

    public DelayedAdRunner(PendingAdWork work) {
        this.work = work;
    }

    @Override
    public final void run() {
        if (((Boolean) zzbe.zzc().a(AdFlags.DELAYED_WORK_ENABLED)).booleanValue() && AdPlatform.isSupported()) {
            this.work.execute();
        }
    }
}
