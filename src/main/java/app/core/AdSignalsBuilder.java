/*
 * Protobuf-style builder whose initial instance comes from a7.f0(). setSignals calls copyOnWrite
 * before passing the instance and signals to a7.j0, then returns itself for chaining.
 */
package app.core;

import com.google.android.gms.internal.ads.a7;
import com.google.android.gms.internal.ads.zzgzs;

public final class AdSignalsBuilder extends ProtoBuilder implements ProtoMessageView {
    public AdSignalsBuilder(ProtoBuilderMarker marker) {
        super(a7.f0());
    }

    public final AdSignalsBuilder setSignals(zzgzs zzgzs) {
        copyOnWrite();
        a7.j0((a7) this.instance, zzgzs);
        return this;
    }
}
