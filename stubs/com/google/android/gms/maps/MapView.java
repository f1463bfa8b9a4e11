// Stand-in for Google Maps' MapView (play-services-maps is not served): an empty view where the
// map would be drawn; the fines screens keep its place and hide it. Its map is a GoogleMap
// stand-in that keeps what is drawn on it and renders nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The map is ready at once: there are no tiles to load. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
