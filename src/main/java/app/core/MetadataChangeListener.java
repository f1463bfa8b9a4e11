/*
 * Relays rewarded-ad metadata change events to a remote zzcc listener. Each onAdMetadataChanged
 * forwards the event only while RewardedAdSession.getAdMetadataListener returns non-null for the
 * owning session. A RemoteException from the remote zze call is logged with a fixed message rather
 * than thrown.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzcc;
import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.ads.rewarded.OnAdMetadataChangedListener;

public final class MetadataChangeListener implements OnAdMetadataChangedListener {
    public final zzcc ad;

    public MetadataChangeListener(RewardedAdSession session, zzcc metadataListener) {
        this.ad = metadataListener;
        this.owner = session;
    }

    @Override
    public final void onAdMetadataChanged() {
        if (RewardedAdSession.getAdMetadataListener(this.owner) != null) {
            try {
                this.ad.zze();
            } catch (RemoteException e) {
                zzm.zzl("#007 Could not call remote method.", e);
            }
        }
    }

    public final RewardedAdSession owner;
}
