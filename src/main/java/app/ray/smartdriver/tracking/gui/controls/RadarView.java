/*
 * Renders a top-down radar around the driver: distance rings with labels, an expanding pulse while
 * GPS is starting, horizon lines and a view cone while GPS is in use, nearby cameras placed by
 * distance and bearing and rotated to their direction, and a position arrow. As a
 * PointActionListener it gets location updates, which rebuild the points list from the location
 * tracker or the base manager, and GPS status updates. Each onDraw renders a fresh bitmap through
 * renderRadar. The listener and the renderer both synchronize on points while reading or changing
 * it. The pulse step and the arrow alpha carry over from one render to the next.
 */
package app.ray.smartdriver.tracking.gui.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.smartdriver.antiradar.R;

import java.util.ArrayList;
import java.util.List;

import app.ray.smartdriver.tracking.model.LocationStatus;
import app.ray.smartdriver.tracking.model.PositionInfo;

import o.AppUtils;
import common.GeoZoneChecker;
import common.Logger;
import common.PointActionListener;
import common.ServiceLocator;

public class RadarView extends View implements PointActionListener {
    public Path beamPath;
    public LocationStatus previousGpsStatus;
    /**
     * Cameras within the view radius from the last location update; every access is synchronized
     * on this list.
     */
    public final ArrayList<RadarPoint> points = new ArrayList<>();
    public Matrix matrix = new Matrix();
    /**
     * Heading from the last location update; null until the first one, and renderRadar then treats
     * it as 0.
     */
    public Float bearing;
    public Bitmap arrowBitmap;
    public Paint arrowPaint;
    public Paint circleFillPaint;
    public LocationStatus gpsStatus = LocationStatus.Start;
    public final Bitmap cameraBitmap;
    public final Bitmap camera2Bitmap;
    public final Bitmap cameraUserBitmap;
    public final Bitmap cameraAlertBitmap;
    public final Bitmap cameraAlert2Bitmap;
    public final Bitmap cameraAlert4Bitmap;
    public final Bitmap camera2UserBitmap;
    public final Bitmap camera4Bitmap;
    public final Bitmap camera4UserBitmap;
    public Paint textPaint;
    public int orientation;
    public Paint ringPaint;
    public Paint labelPaint;
    public final Paint beamPaint;
    public float horizonY;
    /**
     * Direction of the arrow's alpha pulse while GPS is starting; kept between renders.
     */
    public boolean fadingIn;
    public boolean animating = true;
    /**
     * Frame counter of the search pulse: steps 0 to 7 draw no pulse, then each band of 8 steps
     * draws the next ring, and step 48 wraps back to 8.
     */
    public int animationStep = 0;
    public Paint clearPaint;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.debug("RadarView", "init");

        final Resources res = getResources();
        arrowBitmap = BitmapFactory.decodeResource(res, R.drawable.arrow);

        arrowPaint = new Paint();
        arrowPaint.setAlpha(150);

        circleFillPaint = new Paint();
        circleFillPaint.setARGB(32, 255, 255, 255);
        circleFillPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint();
        clearPaint.setARGB(0, 0, 0, 0);
        clearPaint.setStyle(Paint.Style.FILL);
        // SRC_OUT with a fully transparent paint clears whatever lies under the shape, which is
        // how the pulse cuts the inner disc out of a filled circle to leave a ring.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        cameraBitmap = BitmapFactory.decodeResource(res, R.drawable.camera);

        camera2Bitmap = BitmapFactory.decodeResource(res, R.drawable.camera_2);
        camera4Bitmap = BitmapFactory.decodeResource(res, R.drawable.camera_4);

        cameraUserBitmap = BitmapFactory.decodeResource(res, R.drawable.camera_user);

        camera2UserBitmap = BitmapFactory.decodeResource(res, R.drawable.camera_2_user);
        camera4UserBitmap = BitmapFactory.decodeResource(res, R.drawable.camera_4_user);

        cameraAlertBitmap = BitmapFactory.decodeResource(res, R.drawable.camera_alert);
        cameraAlert2Bitmap = BitmapFactory.decodeResource(res, R.drawable.camera_alert_2);
        cameraAlert4Bitmap = BitmapFactory.decodeResource(res, R.drawable.camera_alert_4);

        textPaint = new Paint();

        final int textSize = context.getResources().getDimensionPixelSize(R.dimen.noCamerasNearby);
        textPaint.setTextSize(textSize);
        textPaint.setColor(AppUtils.getColor(context, R.color.white));

        orientation = context.getResources().getConfiguration().orientation;

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        ringPaint.setARGB(150, 255, 255, 255);
        ringPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setARGB(128, 255, 255, 255);

        beamPaint = new Paint();
        beamPaint.setStyle(Paint.Style.FILL);
        beamPath = new Path();
    }

    public static float horizonOffset(final float offset, final int orientation) {
        return 0;
    }

    /**
     * Maps a distance and a compass angle to x and y offsets in the heading's frame, with y
     * pointing ahead. Example: distance 1000, angle 90 and bearing 0 give about (1000, 0),
     * straight to the right; with bearing 90 the same point is straight ahead at (0, 1000).
     */
    public static float[] polarOffset(final float dist,
                                      final float angle,
                                      final float bearing) {

        final float[] res = new float[2];
        final double angleRad = ((angle - bearing) * Math.PI) / 180;

        res[0] = (float) (dist * Math.sin(angleRad));
        res[1] = (float) (dist * Math.cos(angleRad));

        return res;
    }

    public final float distanceInView(final float xCenter,
                                      final float yCenter,
                                      final boolean metric) {
        // Pixels per metre: the distance from the centre to the view's top-left corner divided by
        // the view radius. Example: centre (300, 400) is 500 pixels from the corner, so with the
        // metric 2000 m radius the scale is 0.25 and the 500 m ring is drawn at 125 pixels.
        return (float) (Math.sqrt(
                xCenter * xCenter
                        + yCenter * yCenter) / viewRadius(metric));
    }

    /**
     * Ring radii in metres
     */
    public final int ringRadius1(final boolean metric) {
        // The imperial values are a quarter, half and three quarters of a mile in metres, which
        // matches the 1/4, 1/2 and 3/4 labels in renderRadar.
        return metric ? 500 : 402;
    }

    public final int ringRadius2(final boolean metric) {
        return metric ? 1000 : 805;
    }

    public final int ringRadius3(final boolean metric) {
        return metric ? 1500 : 1207;
    }


    /**
     * The imperial value is one and a quarter miles in metres.
     */
    public final int outerRadius(final boolean metric) {
        return metric ? 2000 : 2012;
    }

    public final int viewRadius(final boolean metric) {
        return outerRadius(metric);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("RadarView", "onConfigurationChanged");

        if (this.orientation != newConfig.orientation) {
            this.orientation = newConfig.orientation;
            invalidate();
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (isInEditMode()) return;

        canvas.drawBitmap(renderRadar(), 0, 0, null);
    }

    public Bitmap renderRadar() {

        Bitmap backBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(backBuffer);
        Context context = getContext();

        // Camera icons and the view are turned by this heading so that travel always points up the
        // screen.
        final float _bearing = (bearing == null) ? 0f : bearing;

        final boolean metric = AppUtils.isMetric(context);

        final float x1;
        final float y1;

        // The driver's point is centred horizontally and placed low in the view; in portrait the
        // controls height is taken off the view height first.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            x1 = (float) getMeasuredWidth() / 2f;
            y1 = (float) getMeasuredHeight() * 6f / 7f;
        } else {
            x1 = (float) getMeasuredWidth() / 2f;
            y1 = (float) (getMeasuredHeight() - getResources().getDimension(R.dimen.controlsMinSize)) * 8f / 9f;
        }

        //coefficient with which the distance of the scale must be multiplied
        final float viewRadiusRangeCoef = distanceInView(x1, y1, metric);

        LocationStatus currentGpsStatus;

        // A Stop status keeps drawing the status that came before it, or Start if there was none.
        if (gpsStatus == LocationStatus.Stop)
            currentGpsStatus = previousGpsStatus == null ? LocationStatus.Start : previousGpsStatus;
        else
            currentGpsStatus = gpsStatus;

        if (currentGpsStatus == LocationStatus.Start) {
            // Each band of 8 steps fills one zone, with less opacity for each zone further out:
            // inner disc, then the rings between successive radii, then a ring out to twice the
            // outer radius.
            if ((animationStep >= 8 && animationStep < 16) || animationStep == 48) {
                // Draw searching for GPS animation
                // 1st quartile

                circleFillPaint.setARGB(48, 255, 255, 255);

                c.drawCircle(x1, y1, ringRadius1(metric) * viewRadiusRangeCoef, circleFillPaint);

                // Step 48 draws the first zone again and jumps back to 8, so steps 8 to 47 loop as
                // long as the status stays Start.
                if (animationStep == 48)
                    animationStep = 8;
            } else if (animationStep >= 16 && animationStep < 24) {

                // Draw searching for GPS animation
                // 2nd quartile

                circleFillPaint.setARGB(40, 255, 255, 255);

                c.drawCircle(x1, y1, ringRadius2(metric) * viewRadiusRangeCoef, circleFillPaint);

                // Clears the inner disc inside the circle just filled, leaving only the ring
                // between the first and second radii.
                c.drawCircle(x1, y1, ringRadius1(metric) * viewRadiusRangeCoef, clearPaint);

            } else if (animationStep >= 24 && animationStep < 32) {
                // Draw searching for GPS animation
                // 3rd quartile

                circleFillPaint.setARGB(32, 255, 255, 255);

                c.drawCircle(x1, y1, ringRadius3(metric) * viewRadiusRangeCoef, circleFillPaint);
                c.drawCircle(x1, y1, ringRadius2(metric) * viewRadiusRangeCoef, clearPaint);

            } else if (animationStep >= 32 && animationStep < 40) {

                // Draw searching for GPS animation
                // 4th quartile

                circleFillPaint.setARGB(24, 255, 255, 255);

                c.drawCircle(x1, y1, outerRadius(metric) * viewRadiusRangeCoef, circleFillPaint);
                c.drawCircle(x1, y1, ringRadius3(metric) * viewRadiusRangeCoef, clearPaint);

            } else if (animationStep >= 40 && animationStep < 48) {
                // Draw searching for GPS animation
                // out of screen

                circleFillPaint.setARGB(16, 255, 255, 255);

                c.drawCircle(x1, y1, outerRadius(metric) * viewRadiusRangeCoef * 2, circleFillPaint);
                c.drawCircle(x1, y1, outerRadius(metric) * viewRadiusRangeCoef, clearPaint);
            }

            // Advances only while the status is Start, so the pulse resumes from the same step if
            // the status returns to Start.
            animationStep++;
        }

        final Paint ringsPaint = ringPaint;

        c.drawCircle(x1, y1, ringRadius1(metric) * viewRadiusRangeCoef, ringsPaint);
        c.drawCircle(x1, y1, ringRadius2(metric) * viewRadiusRangeCoef, ringsPaint);
        c.drawCircle(x1, y1, ringRadius3(metric) * viewRadiusRangeCoef, ringsPaint);

        // draw labels

        final float oddts = context.getResources().getDisplayMetrics().scaledDensity * 11f;

        labelPaint.setTextSize(oddts);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // Labels sit a third of the text size above the top of each ring.
        final float halvedTextHeight = oddts / 3f;

        final String innerRing;
        if (metric)
            innerRing = context.getString(R.string.radar_radiusDistance, ringRadius1(true));
        else
            innerRing = context.getString(R.string.radar_radiusDistanceMiles, "1/4");

        final String middleRing;
        if (metric)
            middleRing = context.getString(R.string.radar_radiusDistance, ringRadius2(true));
        else
            middleRing = context.getString(R.string.radar_radiusDistanceMiles, "1/2");

        final String outerRing;
        if (metric)
            outerRing = context.getString(R.string.radar_radiusDistance, ringRadius3(true));
        else
            outerRing = context.getString(R.string.radar_radiusDistanceMiles, "3/4");

        // innerRing
        c.drawText(innerRing, x1,
                y1 - ringRadius1(metric) * viewRadiusRangeCoef - halvedTextHeight,
                labelPaint);

        // middleRing
        c.drawText(middleRing, x1,
                y1 - ringRadius2(metric) * viewRadiusRangeCoef - halvedTextHeight,
                labelPaint);

        // The third label is drawn only in portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // outerRing
            c.drawText(outerRing, x1,
                    y1 - ringRadius3(metric) * viewRadiusRangeCoef - halvedTextHeight,
                    labelPaint);
        }

        if (currentGpsStatus == LocationStatus.UseGps) {
            // Horizon

            horizonY = horizonOffset(y1, orientation);
            // Horizon lines run from the driver's point to both side edges at the height that
            // horizonOffset returns.
            c.drawLine(x1, y1, 0, horizonY, ringPaint);
            c.drawLine(x1, y1, x1 * 2, horizonY, ringPaint);

            // View cone (beam)
            beamPath.reset();
            beamPath.moveTo(x1, y1);

            // A triangle from the driver's point up to the third ring, opening 10 degrees on each
            // side. Example: a length of 375 pixels gives a half-width of 375 * tan 10°, about 66
            // pixels.
            final float beamLength = ringRadius3(metric) * viewRadiusRangeCoef;
            final float horizonHeight = (y1 - beamLength);
            final float horizontalShift = beamLength * (float) Math.tan(Math.toRadians(10));

            beamPath.lineTo(x1 - horizontalShift, horizonHeight);
            beamPath.lineTo(x1 + horizontalShift, horizonHeight);
            beamPath.close();

            // Vertical gradient from partly opaque white at the driver's point to fully
            // transparent at the far edge of the cone.
            beamPaint.setShader(new LinearGradient(
                    0,
                    y1,
                    0,
                    horizonHeight,
                    0x60FFFFFF,
                    0x00FFFFFF,
                    Shader.TileMode.CLAMP));

            c.drawPath(beamPath, beamPaint);
        }

        synchronized (points) {
            final GeoZoneChecker gs = ServiceLocator.getLocationTracker();
            // A speed warning counts only when the tracker exists and has a current point.
            final boolean isSpeedWarning = gs != null && gs.getCurrentPoint() != null;

            for (final RadarPoint point : points) {
                final Bitmap bitmap;
                bitmap = pickIcon(point, gs.getCurrentPoint(), isSpeedWarning, currentGpsStatus);

                // Draw rotated bitmap
                final int direction = point.ambushInfo.getDirection();

                matrix.reset();
                // polar holds the distance in metres and the initial bearing in degrees; scaling
                // by the coefficient converts both offsets to pixels.
                final float[] offset = polarOffset(point.polar[0], point.polar[1], _bearing);
                final float xOffset = offset[0] * viewRadiusRangeCoef;
                final float yOffset = offset[1] * viewRadiusRangeCoef;

                final float rotPointX = x1 + xOffset;
                // Screen y grows downward, so the forward offset is subtracted.
                final float rotPointY = y1 - yOffset;

                // Centres the icon on its position, then turns it about that same point by the
                // camera's direction relative to the heading.
                matrix.setTranslate(rotPointX - bitmap.getWidth() / 2, rotPointY - bitmap.getHeight() / 2);
                matrix.postRotate(direction - _bearing, rotPointX, rotPointY);
                c.drawBitmap(bitmap, matrix, null);
            }
        }


        // Draw position arrow
        matrix.reset();
        matrix.setTranslate(x1 - arrowBitmap.getWidth() / 2, y1 - arrowBitmap.getHeight() / 2);

        // Before the first heading arrives, while GPS is starting, the arrow pulses in opacity
        // instead of being drawn at a fixed alpha.
        if (bearing == null && currentGpsStatus == LocationStatus.Start) {

            c.drawBitmap(arrowBitmap, matrix, arrowPaint);

            final int alphaValue = arrowPaint.getAlpha();
            int newAlpha;

            // Alpha moves in steps of 15 and turns at the limits. From the initial 150 falling it
            // runs 135, 120, 105, then rises to 210 and falls again, so it stays between 105 and
            // 210.
            if (alphaValue >= 205) {
                newAlpha = alphaValue - 15;
                fadingIn = false;
            } else if (alphaValue <= 105) {
                newAlpha = alphaValue + 15;
                fadingIn = true;
            } else {
                if (fadingIn) {
                    newAlpha = alphaValue + 15;
                } else {
                    newAlpha = alphaValue - 15;
                }
            }

            arrowPaint.setAlpha(newAlpha);

            // Schedules the next frame with a delay in milliseconds equal to the current
            // animationStep; only this branch schedules repeat frames.
            postInvalidateDelayed(animationStep);

        } else {
            // With GPS lost the arrow is drawn at about a quarter opacity, otherwise fully opaque.
            arrowPaint.setAlpha(currentGpsStatus == LocationStatus.LostGps ? 63 : 255);
            c.drawBitmap(arrowBitmap, matrix, arrowPaint);
        }
        return backBuffer;
    }

    public final Bitmap pickIcon(RadarPoint point, app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint ambushInfo, boolean isSpeedWarning, LocationStatus currentGpsStatus) {
        // Picks one of three icon sets, in this order: alert for the tracker's current point
        // during a speed warning, user for points marked as user points, plain for the rest. The
        // first two are never used while GPS is lost. Within a set, Any picks the four-way icon,
        // TwoFronts the two-way icon, and Back or any other type the single icon.
        if (point.ambushInfo.equals(ambushInfo) && isSpeedWarning && currentGpsStatus != LocationStatus.LostGps) {
            switch (point.ambushInfo.getDirType()) {
                case Any:
                    return cameraAlert4Bitmap;
                case TwoFronts:
                    return cameraAlert2Bitmap;
                case Back:
                    return cameraAlertBitmap;
            }
            return cameraAlertBitmap;
        } else if (point.ambushInfo.isUserPoint() && currentGpsStatus != LocationStatus.LostGps) {
            switch (point.ambushInfo.getDirType()) {
                case Any:
                    return camera4UserBitmap;
                case TwoFronts:
                    return camera2UserBitmap;
                case Back:
                    return cameraUserBitmap;
            }
            return cameraUserBitmap;
        } else {
            switch (point.ambushInfo.getDirType()) {
                case Any:
                    return camera4Bitmap;
                case TwoFronts:
                    return camera2Bitmap;
                case Back:
                    return cameraBitmap;
            }
            return cameraBitmap;
        }
    }

    @Override
    public void onLocationChanged(Context context, PositionInfo info) {
        this.bearing = info.getBearing();
        Logger.debug("RadarView", "onLocationChanged: lastPositionBearing = " + this.bearing);
        // Uses the tracker's nearest points, copied into a new list so this method works on its
        // own list.
        List<app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint> nearbyCameras = ServiceLocator.getLocationTracker().getNearestPoints();

        if (nearbyCameras != null) {
            nearbyCameras = new ArrayList<>(nearbyCameras);
        } else {
            // Tracker has no nearest points. Then read nearest cameras from storage
            Logger.debug("RadarView", "Nearest points in tracker is null. Load from storage");
            // If the tracker has no list, nearest points are read from the base manager for the
            // current position with 8000 as the search argument.
            nearbyCameras =
                    ServiceLocator.getBaseManager().getNearestPoints(context, info.getLatitude(), info.getLongitude(), 8000);
        }

        // Cleared before the null check, so a null result leaves the radar with no cameras.
        synchronized (points) {
            points.clear();
        }

        // Returns without invalidating when there is nothing to show.
        if (nearbyCameras == null) return;

        for (app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint nearestPoint : nearbyCameras) {

            // With a 2-element result array, Location.distanceBetween writes the distance in
            // metres to [0] and the initial bearing in degrees to [1].
            Location.distanceBetween(
                    info.getLatitude(),
                    info.getLongitude(),
                    nearestPoint.getLatitude(),
                    nearestPoint.getLongitude(),
                    distanceResults);

            // Keeps only cameras closer than the outer radius, so every kept point fits inside the
            // drawn rings.
            if (distanceResults[0] < viewRadius(AppUtils.isMetric(context))) {
                synchronized (points) {
                    points.add(new RadarPoint(nearestPoint, distanceResults));
                }
            }
        }
        invalidate();
    }

    @Override
    public void onGpsStatusChanged(Context context, LocationStatus status) {
        this.previousGpsStatus = gpsStatus;
        this.gpsStatus = status;
        Logger.debug("RadarView", "onGpsStatusChanged: status = " + gpsStatus + ", previous = " + previousGpsStatus);
        // postInvalidate is used because Android allows it from any thread, unlike invalidate.
        postInvalidate();
    }

    private class RadarPoint {

        public app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint ambushInfo;
        public float[] polar;

        public RadarPoint(app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint pointCoordinates, float[] results) {
            this.ambushInfo = pointCoordinates;
            // Copies the results because the static distanceResults array is overwritten for each
            // camera.
            this.polar = new float[results.length];
            System.arraycopy(results, 0, this.polar, 0, results.length);
        }
    }

    /**
     * Shared scratch array for Location.distanceBetween, reused for every camera in
     * onLocationChanged.
     */
    public static final float[] distanceResults = new float[2];

}
