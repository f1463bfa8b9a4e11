// Stand-in for Google Maps' MapView (play-services-maps is not served): an empty view where the
// map would be drawn; the fines screens keep its place and hide it.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
