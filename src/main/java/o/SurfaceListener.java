package o;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.ray.smartdriver.tracking.gui.RideActivity;
import common.ServiceLocator;

/**
 * Hands the ride screen's preview surface to the video recorder once it exists: an open recorder
 * gets the surface, otherwise the recorder opens on it.
 */
public class SurfaceListener implements TextureView.SurfaceTextureListener {
    private final RideActivity activity;

    public SurfaceListener(RideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (ServiceLocator.recorder().getHandle() != null) {
            ServiceLocator.recorder().attachSurface(surface, width, height);
        } else {
            ServiceLocator.recorder().open(activity.getApplicationContext(), surface, width, height, RideActivity.displayRotationOf(activity));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
