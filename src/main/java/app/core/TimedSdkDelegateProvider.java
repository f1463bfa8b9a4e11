/*
 * Builds a TimedSdkDelegate on each get() from a statically provided SdkDelegate, an executor
 * taken from the injected provider, and a timeout read from the TIMEOUT config flag.
 */
package app.core;

import com.google.android.gms.ads.internal.client.zzbe;

import java.util.concurrent.ScheduledExecutorService;

public final class TimedSdkDelegateProvider implements Supplier {
    public final Provider executorProvider;

    // sdkDelegateProvider is not read: the delegate comes from a static module
    public TimedSdkDelegateProvider(Provider sdkDelegateProvider, Provider executorProvider) {
        this.executorProvider = executorProvider;
    }

    @Override
    public Object get() {
        SdkDelegate sdkDelegate = SdkDelegateModule.provide();
        ScheduledExecutorService executor = (ScheduledExecutorService) this.executorProvider.get();
        ConfigFlag config = ConfigFlags.TIMEOUT;
        // The flag value must be an Integer, which is unboxed and widened to long. It is read
        // again on every get(), so each new delegate uses the value current at that call.
        long timeout = ((Integer) zzbe.zzc().a(config)).intValue();
        return new TimedSdkDelegate(sdkDelegate, timeout, executor);
    }
}
