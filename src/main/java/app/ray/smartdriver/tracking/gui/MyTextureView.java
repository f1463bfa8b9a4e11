package app.ray.smartdriver.tracking.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The ride screen's camera preview. */
public class MyTextureView extends TextureView {
    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
