/*
 * Assembles an AdComponent from its dependencies each time get() is called, using one Provider per
 * dependency. Most values are pulled with get() and cast to their expected type. Three providers
 * are instead cast to module classes and asked to provide(), and the task runner comes from a
 * static call. Those three constructor arguments must therefore be the matching module instances,
 * or get() fails with ClassCastException. Nothing is cached here: every call asks each provider
 * again and passes the results to the AdComponent constructor.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.internal.ads.x;

import java.util.concurrent.ScheduledExecutorService;

public final class AdComponentProvider implements Supplier {
    public final Provider contextProvider;
    public final Provider configProvider;
    public final Provider sdkStateProvider;
    public final Provider versionInfoProvider;
    public final Provider internalsProvider;
    public final Provider adsProvider;
    public final Provider eventLoggerProvider;
    public final Provider rendererProvider;
    public final Provider cacheProvider;
    public final Provider executorProvider;
    public final Provider mediationProvider;
    public final Provider pingerProvider;
    public final Provider signalsProvider;
    public final Provider viewBuilderProvider;
    public final Provider monitorProvider;
    public final Provider metricsProvider;

    // taskRunnerProvider is not read: the task runner comes from a static module
    public AdComponentProvider(Provider contextProvider, Provider configProvider, Provider sdkStateProvider, Provider versionInfoProvider, Provider internalsProvider, Provider adsProvider, Provider taskRunnerProvider, Provider eventLoggerProvider, Provider rendererProvider, Provider cacheProvider, Provider executorProvider, Provider mediationProvider, Provider pingerProvider, Provider signalsProvider, Provider viewBuilderProvider, Provider monitorProvider, Provider metricsProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.sdkStateProvider = sdkStateProvider;
        this.versionInfoProvider = versionInfoProvider;
        this.internalsProvider = internalsProvider;
        this.adsProvider = adsProvider;
        this.eventLoggerProvider = eventLoggerProvider;
        this.rendererProvider = rendererProvider;
        this.cacheProvider = cacheProvider;
        this.executorProvider = executorProvider;
        this.mediationProvider = mediationProvider;
        this.pingerProvider = pingerProvider;
        this.signalsProvider = signalsProvider;
        this.viewBuilderProvider = viewBuilderProvider;
        this.monitorProvider = monitorProvider;
        this.metricsProvider = metricsProvider;
    }

    @Override
    public AdComponent get() {
        // Provider is used raw, so get() returns Object and each cast is checked only at run time.
        // A provider that yields the wrong type is detected here, when get() runs, not when this
        // object is built.
        Context context = (Context) contextProvider.get();
        AdConfig config = (AdConfig) configProvider.get();
        AdSdkState sdkState = (AdSdkState) sdkStateProvider.get();
        // Unlike its neighbours, versionInfoProvider is not asked to get(). The provider object
        // itself must be a VersionInfoModule whose provide() supplies the value, and the same
        // holds for internalsProvider and eventLoggerProvider below.
        VersionInfoParcel versionInfo = ((VersionInfoModule) versionInfoProvider).provide();
        com.google.android.gms.ads.internal.zza internals = ((AdInternalsModule) internalsProvider).provide();
        x ads = (x) adsProvider.get();
        AdTaskRunner taskRunner = AdTaskRunnerModule.provide();
        AdEventLogger eventLogger = ((AdEventLoggerModule) eventLoggerProvider).provide();
        AdRenderer renderer = (AdRenderer) rendererProvider.get();
        AdCache cache = (AdCache) cacheProvider.get();
        ScheduledExecutorService executor = (ScheduledExecutorService) executorProvider.get();
        AdMediation mediation = (AdMediation) mediationProvider.get();
        AdPinger pinger = (AdPinger) pingerProvider.get();
        AdSignals signals = (AdSignals) signalsProvider.get();
        AdViewBuilder viewBuilder = (AdViewBuilder) viewBuilderProvider.get();
        AdMonitor monitor = (AdMonitor) monitorProvider.get();
        AdMetrics metrics = (AdMetrics) metricsProvider.get();
        // The argument order must follow the AdComponent constructor's parameter list. The typed
        // locals let the compiler reject most swaps, but two arguments of the same type could
        // still be exchanged unnoticed.
        return new AdComponent(context, config, sdkState, versionInfo, internals, ads, taskRunner, eventLogger, renderer, cache, executor, mediation, pinger, signals, viewBuilder, monitor, metrics);
    }
}
