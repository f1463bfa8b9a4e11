/*
 * Builds a new zzbvb from the zzbwa response held since construction, ignoring the argument given
 * to apply. The "ms" string from the response's bundle field a is passed through
 * StringValues.normalize first.
 */
package app.core;

import android.content.pm.PackageInfo;

import com.google.android.gms.internal.ads.zzbvb;
import com.google.android.gms.internal.ads.zzbwa;

public final class AdResponseMapper implements ResultFunction {
    public final zzbwa response;

    public AdResponseMapper(zzbwa response) {
        this.response = response;
    }

    @Override
    public final Object apply(Object obj) {
        zzbwa data = this.response;
        String ms = StringValues.normalize(data.a.getString("ms"));
        PackageInfo packageInfo = data.f;
        zzbwa current = this.response;
        // The fifth constructor argument is fixed at -1; the fields c, d, h, e, k and l are copied
        // across unchanged.
        return new zzbvb(current.c, current.d, packageInfo, ms, -1, current.h, current.e, current.k, current.l);
    }
}
