/*
 * SurfaceView that shows a camera preview, either filling its layout bounds or centred at a chosen
 * size inside the bounds from its first layout. When the surface changes, it stops the preview and
 * picks a size matching the high-quality camcorder aspect ratio. It then sets rotation and display
 * orientation and restarts the preview. Finally it hands the surface to the camera controller and
 * runs the start callback. The smallest supported size found during selection is kept in a static
 * field that onLayout reuses. setCamera must come before layout or surface changes, because both
 * use the camera.
 */
package main.java.com.usefulsoft.radardetector.camera.controls;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.List;

import common.Logger;
import common.ServiceLocator;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder surfaceHolder;
    public Camera camera;
    /**
     * When true, the view takes its full layout bounds and surfaceChanged does not wait for
     * captured bounds.
     */
    public boolean fillParent;
    public int layoutTop;
    public int layoutLeft;
    public int layoutBottom;
    public int layoutRight;
    /**
     * Set on the first changed layout; the stored bounds then stay fixed for later centring.
     */
    public boolean boundsCaptured;
    /**
     * Shared by every instance and overwritten each time chooseOptimalPreviewSize runs.
     */
    public static Camera.Size previewSize;
    public boolean surfaceBusy;
    public Runnable startCallback;

    @SuppressWarnings("unused")
    protected CameraPreview() {
        super(null);
    }

    @SuppressWarnings("deprecation")
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Example: camera orientation 90 and device 270 give (90 - 270 + 360) % 360 = 180; the +360
     * keeps the result in 0..359 for inputs in 0..359.
     */
    public static int computeRotationDelta(int currentDeviceOrientation, int cameraDisplayOrientation) {
        int diffDegree = (cameraDisplayOrientation - currentDeviceOrientation + 360) % 360;
        return diffDegree;
    }

    @SuppressWarnings("deprecation")
    public static android.graphics.Point getDisplaySize(final Context activity, final android.graphics.Point outSize) {
        Display w = ((android.view.WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 13)
            w.getSize(outSize);
        else {
            outSize.set(w.getWidth(), w.getHeight());
        }
        return outSize;
    }

    /**
     * Returns null for a null list and needs a non-empty one, since get(0) runs first. Among sizes
     * whose width/height ratio is within 0.001 of aspectRatio, it picks the height closest to the
     * display's shorter side. If none match, it picks the closest height over all sizes. Example:
     * a 1080x1920 display with 16:9 sizes 1920x1080 and 1280x720 gives 1920x1080, a difference of
     * 0.
     */
    public static Camera.Size chooseOptimalPreviewSize(Context context, List<Camera.Size> previewSizes, double aspectRatio, boolean fillScreen) {
        if (previewSizes == null) return null;

        Camera.Size optimalSize = null;
        double minDelta = Double.MAX_VALUE;

        android.graphics.Point srcSize = new android.graphics.Point();
        getDisplaySize(context, srcSize);
        int srcMinSize = Math.min(srcSize.x, srcSize.y);

        double minSizeDelta = Double.MAX_VALUE;
        // Side effect: a size replaces this only when both its width and height are smaller.
        previewSize = previewSizes.get(0);

        for (Camera.Size size : previewSizes) {
            if (size.height < previewSize.height && size.width < previewSize.width) {
                previewSize = size;
            }

            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - aspectRatio) > 0.001) {
                continue;
            }

            if (Math.abs(size.height - srcMinSize) < minSizeDelta) {
                optimalSize = size;
                minSizeDelta = Math.abs(size.height - srcMinSize);
            }
        }

        if (optimalSize == null) {
            Logger.error("CameraPreview", "No preview size match the aspect ratio");
            for (Camera.Size size : previewSizes) {
                if (Math.abs(size.height - srcMinSize) < minDelta) {
                    optimalSize = size;
                    minDelta = Math.abs(size.height - srcMinSize);
                }
            }
        }

        // Without fillScreen, the result is that smallest size, not the aspect match.
        if (!fillScreen) {
            optimalSize = previewSize;
        }

        return optimalSize;
    }

    /**
     * Used only for its side effect on previewSize; does nothing when no high-quality camcorder
     * profile exists.
     */
    public static void updatePreviewSize(Context context, Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();

        final CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        if (profile == null)
            return;

        double aspectRatio = (double) profile.videoFrameWidth / profile.videoFrameHeight;

        chooseOptimalPreviewSize(context, sizes, aspectRatio, false);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            if (!boundsCaptured) {
                layoutTop = top;
                layoutLeft = left;
                layoutBottom = bottom;
                layoutRight = right;
                boundsCaptured = true;
            }

            if (fillParent) {
                layout(left, top, right, bottom);
            } else {
                if (previewSize == null) updatePreviewSize(getContext(), camera);
                if (previewSize == null) {
                    layout(left, top, right, bottom);
                    return;
                }

                int width = previewSize.width;
                int height = previewSize.height;

                double destRatio = (double) width / height;

                // Example: bounds 1080x1920 and preview 1920x1080 give xBorder -420 and yBorder
                // 420. The x margin is too small and yBorder is not below xBorder, so width
                // becomes 1072 and height 603. The view then sits 4 px from the sides and 658 px
                // from the top.
                int border = 8;
                int yBorder = (layoutBottom - layoutTop - height) / 2;
                int xBorder = (layoutRight - layoutLeft - width) / 2;

                // When either margin is under half of border, the axis with the smaller margin
                // fills the bounds minus border, and the other side follows destRatio.
                if (xBorder < border / 2 || yBorder < border / 2) {
                    if (yBorder < xBorder) {
                        height = layoutBottom - layoutTop - border;
                        width = (int) (height * destRatio);
                        xBorder = (layoutRight - layoutLeft - width) / 2;
                        yBorder = border / 2;
                    } else {
                        width = layoutRight - layoutLeft - border;
                        height = (int) (width / destRatio);
                        yBorder = (layoutBottom - layoutTop - height) / 2;
                        xBorder = border / 2;
                    }
                }

                top = layoutTop + yBorder;
                left = layoutLeft + xBorder;
                layout(left, top, left + width, top + height);
            }
        }
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setOnStart(Runnable startCallback) {
        this.startCallback = startCallback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Does no work until a surface exists and, unless fillParent is set, until onLayout has
        // captured bounds.
        if (surfaceHolder.getSurface() == null || surfaceBusy) {
            return;
        }
        if (!fillParent && !boundsCaptured) return;

        Logger.debug("CameraPreview", "surfaceChanged");


        // Errors here are only logged, so a preview that was not running does not block the
        // restart.
        try {
            camera.stopPreview();
            Logger.debug("CameraPreview", "stop preview");
        } catch (Exception e) {
            Logger.debug("CameraPreview", "stop preview exception: " + e.getMessage());
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

            final CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            if (profile == null)
                return;

            double aspectRatio = (double) profile.videoFrameWidth / profile.videoFrameHeight;
            Camera.Size optimalSize = chooseOptimalPreviewSize(getContext(), sizes, aspectRatio, fillParent);

            int displayRotation = getDisplayRotation(getContext());
            int cameraRotationOffset = displayRotation;

            parameters.setRotation(cameraRotationOffset);
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);

            camera.setParameters(parameters);

            int rotation = displayRotation;
            // From API 9 on, the sensor orientation of camera id 0 replaces the display rotation,
            // and the delta between the two becomes the display orientation.
            if (Build.VERSION.SDK_INT > 8) {
                final int CAMERA_ID = 0;
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(CAMERA_ID, info);
                rotation = info.orientation;
            }
            camera.setDisplayOrientation(computeRotationDelta(displayRotation, rotation));

            // The preview display is attached before startPreview. The controller and callback run
            // only after the preview has started, and any exception skips both and is logged.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

            ServiceLocator.getCameraController().setPreviewSurface(surfaceHolder.getSurface());
            if (startCallback != null) startCallback.run();
        } catch (Exception e) {
            Logger.error("CameraPreview", "Error starting camera preview " + e.getMessage(), e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
