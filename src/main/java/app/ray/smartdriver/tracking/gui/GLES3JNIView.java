package app.ray.smartdriver.tracking.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.smartdriver.antiradar.R;

/**
 * The ride screen's road view.
 *
 * Stands in for the native road renderer (OpenGL ES 3 through JNI), which is not part of this
 * build: it draws no road, only the sky colour, red while a warning asks for it.
 */
public class GLES3JNIView extends View {
    public GLES3JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRedBackground(false);
    }

    public void setRedBackground(boolean red) {
        setBackgroundColor(ContextCompat.getColor(getContext(), red ? R.color.red700 : R.color.road_sky));
    }

    /** Whether the view took the night mode; always, as there are no road textures to switch. */
    public boolean setNight(boolean night) {
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
