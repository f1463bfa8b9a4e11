/*
 * Receives the outcome of loading a mediation app-open ad and reports it to an AdLoadListener. On
 * success, the ad is stored on the AppOpenAdapter, the listener is notified, and a
 * ForwardingAdCallback over the adapter connection is returned. A null ad is reported to the
 * listener as a failure instead. Each RemoteException from the listener is logged and swallowed,
 * never propagated.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;

public final class AppOpenAdLoadCallback implements MediationAdLoadCallback {
    public AppOpenAdLoadCallback(AppOpenAdapter adapter, AdLoadListener listener, AdapterConnection mediationAdapter) {
        this.listener = listener;
        this.mediationAdapter = mediationAdapter;
        this.adapter = adapter;
    }

    @Override
    public final Object onSuccess(Object ad) {
        MediationAppOpenAd mediationAppOpenAd = (MediationAppOpenAd) ad;
        // A null ad returns null, with no callback object, after the failure is reported through
        // listener.zze.
        if (mediationAppOpenAd == null) {
            zzm.zzj("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            try {
                this.listener.zze("Adapter returned null.");
                return null;
            } catch (RemoteException e) {
                zzm.zzh("", e);
                return null;
            }
        }
        try {
            // The ad is stored before the listener is notified, so the adapter already holds it
            // when zzg runs.
            AppOpenAdapter.setAd(this.adapter, mediationAppOpenAd);
            this.listener.zzg();
        } catch (RemoteException e) {
            zzm.zzh("", e);
        }
        // Returned even when zzg threw, because that catch only logs.
        return new ForwardingAdCallback(this.mediationAdapter);
    }

    @Override
    public final void onFailure(String message) {
        // A plain message is wrapped as an AdError with code 0 and domain "undefined", then
        // handled like any other AdError.
        onFailure(new AdError(0, message, "undefined"));
    }

    @Override
    public final void onFailure(AdError adError) {
        AdLoadListener loadListener = this.listener;
        try {
            loadListener.zzf(adError.zza());
        } catch (RemoteException e) {
            zzm.zzh("", e);
        }
    }

    public final AdapterConnection mediationAdapter;

    public final AppOpenAdapter adapter;

    public final AdLoadListener listener;
}
