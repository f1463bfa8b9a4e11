// Stand-in for Google Maps' GoogleMap (play-services-maps is not served): takes the settings and
// the lines drawn on it and renders nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options.getPoints(), options.getColor());
    }
}
