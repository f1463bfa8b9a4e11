/*
 * Lets the user pick a road point type and a speed limit, then adds that point at a given position
 * or edits an existing one. onCreate reads the intent extras and any saved state. initViews then
 * greys every sign, turns the incoming speed into an index of the list from getSpeedLimits and
 * lights the current type. Taps change type and speedLimit, and updateDoneText compares them with
 * initType and initSpeedLimit. doneClicked turns the index back into a km/h value and hands
 * storage, server sync, mobile reporting and analytics to a background thread before finishing.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Optional;

import com.smartdriver.antiradar.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.server.mobile.MobilePoints;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

import core.AlertDistance;
import core.AmbushInfo;
import o.AppUtils;
import core.BaseUpdateState;
import core.Clock;
import common.CurrencyUtils;
import core.DeviceIdProvider;
import common.Logger;
import core.PointType;
import common.PreferenceStore;
import core.ServiceLocator;
import core.SpeedUnits;
import core.TimeSpan;

/**
 * Each view field must be non-null before initViews runs, since it and the methods it calls
 * dereference them without checks.
 */
public class AddPointActivity extends BaseActivity {
    public static String TAG = "AddPointActivity";
    public ImageView allRulesSign;
    public View ambush;
    public ImageView speedLower;
    public ImageView speedHigher;
    public ImageView speedLimitSign;
    public View post;
    public View showMore;
    public View roadSide;
    public View danger;
    public View stop;
    public View line;
    public View pair;
    public View camera;
    public ImageView publicTransportSign;
    public View scrollPrev;
    public View speedBlock;
    public View tunnel;
    public ImageView tunnelSign;
    public TextView speedLimitText;
    public ImageView dangerSign;
    public ImageView postSign;
    public ImageView cameraSign;
    public ImageView stopSign;
    public ImageView roadSideSign;
    public ImageView pairSign;
    public ImageView lineSign;
    public ImageView ambushSign;
    public View allRules;
    public View publicTransport;
    public ImageView paidSign;
    public View paid;
    public View sixRow;

    /**
     * Currently chosen type; starts as Ambush and is replaced in onCreate by the intent's type id
     * or by saved state.
     */
    public PointType type = PointType.Ambush;
    /**
     * Type at open time, set once in initViews or restored from saved state; null until then,
     * while updateDoneText and onSaveInstanceState dereference it.
     */
    public PointType initType;
    /**
     * A ScrollView in portrait or a HorizontalScrollView in landscape, found in initViews; the
     * casts in scrollToView and scrollPrevClicked rely on that pairing.
     */
    public View scrollView;
    public TextView ambushText;
    public TextView cameraText;
    public TextView stopText;
    public TextView pairText;
    public TextView dangerText;
    /**
     * Id of the edited point, from the id extra; only read in edit mode.
     */
    public long pointId;
    public boolean editMode;
    /**
     * Position from the intent; in add mode a null value makes doneClicked finish without adding.
     */
    public PositionInfo positionInfo;
    /**
     * Holds the speed value from the intent extra at first, then an index into getSpeedLimits once
     * initViews has run; -1 means no extra was passed.
     */
    public int speedLimit = -1;
    /**
     * Index at open time; -1 tells initViews the speed has not been converted yet, while a
     * restored value skips that step.
     */
    public int initSpeedLimit = -1;

    public AddPointActivity() {
    }

    /**
     * Builds the choice list from the unit system and region, and speedLimit stores indices into
     * it; index 0 is 0, meaning no limit, in every list. Metric six-row regions get 10 entries,
     * metric limited regions 9 and other metric regions 14, while imperial units get 17 steps of 5
     * from 0 to 80. Here the six-row check runs before the limited one, the reverse of
     * getDefaultSpeed and getDefaultSpeedIndex.
     */
    public static List<Integer> getSpeedLimits(Context context) {
        boolean metric = AppUtils.isMetric(context);
        Integer speed70 = 70;
        Integer speed60 = 60;
        Integer speed50 = 50;
        Integer speed40 = 40;
        Integer speed10 = 10;
        Integer noLimit = 0;
        if (metric) {
            if (CurrencyUtils.isSixRowRegion(context)) {
                return Arrays.asList(noLimit, speed40, speed50, speed60, speed70, 80, 90, 100, 110, 130);
            } else {
                return CurrencyUtils.isLimitedRegion(context) ? Arrays.asList(noLimit, 30, speed40, speed50, speed60, speed70, 80, 100, 130) : Arrays.asList(noLimit, speed10, 20, 30, speed40, speed50, speed60, speed70, 80, 90, 100, 110, 120, 130);
            }
        } else {
            return Arrays.asList(noLimit, 5, speed10, 15, 20, 25, 30, 35, speed40, 45, speed50, 55, speed60, 65, speed70, 75, 80);
        }
    }

    /**
     * Adds without a start time, so no TimeSpan is tracked, and passes true as the final flag.
     */
    public static void addPoint(Context context, PositionInfo positionInfo, PointType pointType, Integer speed, Integer initSpeed) {
        addPointAndSync(context, positionInfo, pointType, speed, initSpeed, (Clock) null, true);
    }

    /**
     * Runs the work on a new thread, so the caller returns at once and the point is stored later.
     * speed and initSpeed are unboxed inside and must be non-null. The TimeSpan runs from
     * startTime to this call, not to the end of the background work.
     */
    public static void addPointAndSync(final Context context, final PositionInfo positionInfo, final PointType pointType, final Integer speed, final Integer initSpeed, final Clock startTime, final boolean flag) {
        final TimeSpan timeSpan = startTime != null ? new TimeSpan(startTime, Clock.now()) : null;
        new Thread(new Runnable() {
            public void run() {
                // One- and two-element arrays that canSync fills as out values; syncInfo[0] and
                // syncDetails go to analytics.
                String[] syncInfo = new String[]{""};
                String[] syncDetails = new String[]{"", ""};
                boolean canSync = Server.canSync(context, syncInfo, syncDetails);
                List<AmbushInfo> points = ServiceLocator.getPointCache().getPoints();
                long nearestDistance;
                // Starts at Integer.MAX_VALUE for Math.min when cached points exist, and -1
                // reports that there are none; a non-empty cache always ends with the real
                // minimum.
                if (points != null && points.size() != 0) {
                    nearestDistance = 2147483647L;
                } else {
                    nearestDistance = -1L;
                }

                // points within 1000 m: others / others in the same direction / ambushes / ambushes in the same direction
                long otherCount = 0L;
                long otherSameDirection = 0L;
                long ambushCount = 0L;
                long ambushSameDirection = 0L;
                if (points != null) {
                    // Every cached point feeds the nearest distance, whatever its range or type.
                    for (AmbushInfo point : points) {
                        float distance = SpeedUnits.distance(point.latitude, point.longitude, positionInfo.getLatitude(), positionInfo.getLongitude());
                        nearestDistance = Math.min(nearestDistance, (long) Math.round(distance));
                        // Only points within 1000 m are counted, and exactly 1000 still counts. A
                        // point is in the same direction when angleDifference to the current
                        // bearing is at most 18 degrees. For example, an Ambush 400 m away raises
                        // ambushCount, and also ambushSameDirection if its difference is 10
                        // degrees.
                        if (!(distance > 1000.0F)) {
                            switch (point.type) {
                                case Camera:
                                case PublicTransport:
                                case StopLine:
                                case PairBegin:
                                case PairEnd:
                                case Police:
                                case AllRules:
                                case RoadSide:
                                case Line:
                                case Tunnel:
                                case Paid:
                                case Pair:
                                case PairRepeat:
                                case Stop:
                                case DontStop:
                                case CrosswalkCamera:
                                case PossibleAmbush:
                                    ++otherCount;
                                    if (SpeedUnits.angleDifference(point.direction, positionInfo.getBearing()) <= 18.0D) {
                                        ++otherSameDirection;
                                    }
                                    break;
                                case Ambush:
                                    ++ambushCount;
                                    if (SpeedUnits.angleDifference(point.direction, positionInfo.getBearing()) <= 18.0D) {
                                        ++ambushSameDirection;
                                    }
                                    break;
                                // Types not listed, Danger among them, are in range but counted
                                // nowhere.
                                default:
                                    break;
                            }
                        }
                    }
                }

                float alertDistance = AlertDistance.get(context, pointType, true);
                // The new point has id -1 and side Front, with the bearing truncated to whole
                // degrees as its direction. The literals 1000 and 18 equal the radius and angle
                // used in the counts above.
                AmbushInfo newPoint = new AmbushInfo(-1L, positionInfo.getLatitude(), positionInfo.getLongitude(), pointType.getId(), speed.intValue(), AmbushInfo.Side.Front, (int) positionInfo.getBearing(), alertDistance, 1000, 18, 1);
                // Stored before the cache refresh so the refreshed cache includes the new point;
                // canSync is passed to storage as well.
                boolean added = ServiceLocator.getPointStorage().addPoint(newPoint, canSync);
                ServiceLocator.getPointCache().refresh();
                if (canSync) {
                    // Pending changes, which now include the new point, are pushed with a fixed
                    // label string.
                    Server.sync(context, ServiceLocator.getPointStorage().getPendingChanges(context), "Добавление");
                }

                String deviceId = Server.getDeviceId(context);
                // Mobile reporting happens only for supported types and when the cache has mobile
                // sync enabled; it gets the neighbour counts and nearest distance gathered before
                // the add.
                if (BaseUpdateState.isSupported(pointType) && ServiceLocator.getPointCache().isMobileSyncEnabled()) {
                    MobilePoints.addPoint(context, newPoint, DeviceIdProvider.getId(context), deviceId, (int) positionInfo.getAccuracy(), otherCount, otherSameDirection, ambushCount, ambushSameDirection, nearestDistance);
                }

                // Analytics gets the full device id and its tail after the last underscore, plus
                // the tracker state and the TimeSpan, which is null when addPoint was used.
                AnalyticsHelper.trackPointAdded(context, pointType, speed.intValue(), canSync, alertDistance, added, syncInfo[0], Server.getLevel(PreferenceStore.getInstance(context).getRating()), deviceId, AddPointActivity.substringAfterLastUnderscore(deviceId), positionInfo.getLatitude(), positionInfo.getLongitude(), syncDetails, initSpeed.intValue(), ServiceLocator.getTracker().getState(), timeSpan, flag);
            }
        }).start();
    }

    /**
     * Default speed value in the list's own unit, chosen from region, units and fix accuracy; an
     * accuracy above 80 picks the higher speed. Limited and ordinary regions share one table:
     * metric 100 or 50, imperial 60 or 30. Six-row regions give metric 90 or 60 and imperial 55 or
     * 35. Example: imperial, six-row, accuracy 20 leaves the 60 start value aside and returns 35.
     */
    public static int getDefaultSpeed(Context context, PositionInfo positionInfo) {
        boolean metric = AppUtils.isMetric(context);
        boolean limitedRegion = CurrencyUtils.isLimitedRegion(context);
        int speed = 100;
        int sixRowSpeed = 60;
        if (limitedRegion) {
            if (positionInfo.getAccuracy() > 80.0F) {
                if (!metric) {
                    speed = 60;
                }
            } else if (metric) {
                speed = 50;
            } else {
                speed = 30;
            }

            return speed;
        }
        if (CurrencyUtils.isSixRowRegion(context)) {
            if (positionInfo.getAccuracy() > 80.0F) {
                sixRowSpeed = metric ? 90 : 55;
            } else if (!metric) {
                sixRowSpeed = 35;
            }

            return sixRowSpeed;
        }
        if (positionInfo.getAccuracy() > 80.0F) {
            if (!metric) {
                speed = 60;
            }
        } else if (metric) {
            speed = 50;
        } else {
            speed = 30;
        }

        return speed;
    }

    /**
     * Returns the text after the last underscore, so "ab_cd_ef" gives "ef". With no underscore
     * lastIndexOf returns -1, so the whole string comes back; a null argument throws.
     */
    public static String substringAfterLastUnderscore(String text) {
        int index = text.lastIndexOf("_");
        return text.substring(index + 1, text.length());
    }

    /**
     * Index into getSpeedLimits for the same speed getDefaultSpeed returns, as long as only one
     * region check is true, so the two methods must change together. For example, metric in an
     * ordinary region with accuracy 120 gives index 10, which is 100 in the 14-entry list.
     * Imperial with accuracy 30 gives index 6, which is 30 in the imperial list.
     */
    public static int getDefaultSpeedIndex(Context context, PositionInfo positionInfo) {
        boolean metric = AppUtils.isMetric(context);
        boolean limitedRegion = CurrencyUtils.isLimitedRegion(context);
        int index = 7;
        int defaultIndex = 12;
        if (limitedRegion) {
            if (positionInfo.getAccuracy() > 80.0F) {
                if (!metric) {
                    index = 12;
                }
            } else if (metric) {
                index = 3;
            } else {
                index = 6;
            }

            return index;
        }
        // In six-row regions, indices 6 and 3 select 90 and 60 in the 10-entry metric list, while
        // 11 and the start value 7 select 55 and 35 in the imperial list.
        if (CurrencyUtils.isSixRowRegion(context)) {
            if (positionInfo.getAccuracy() > 80.0F) {
                if (metric) {
                    index = 6;
                } else {
                    index = 11;
                }
            } else if (metric) {
                index = 3;
            }

            return index;
        }
        if (positionInfo.getAccuracy() > 80.0F) {
            if (metric) {
                defaultIndex = 10;
            }
        } else {
            defaultIndex = metric ? 5 : 6;
        }

        return defaultIndex;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, drawn with saturation 0 and alpha 128, so
     * the sign shows as half-transparent grey; the source bitmap is left as it was.
     */
    public Bitmap toGrayscale(Bitmap source) {
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0F);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint.setAlpha(128);
        canvas.drawBitmap(source, 0.0F, 0.0F, paint);
        return result;
    }

    /**
     * Imperial example: index 6 of the imperial list is 30, and 30 * 1.6 truncates to 48. Index 0
     * gives 0 in both unit systems.
     */
    public final Integer getSpeedLimitAt(Context context, List<Integer> speedLimits, int index) {
        Integer speed = (Integer) speedLimits.get(index);
        // non-metric values are converted from mph to km/h
        return !AppUtils.isMetric(context) ? (int) ((double) speed * 1.6D) : speed;
    }

    /**
     * Shows the secondary signs first, then scrolls after 300 ms so that views just made visible
     * can be measured before their positions are read. A null target still reveals the signs but
     * skips the scroll. The scroll lands one view height past the target's bottom in portrait, or
     * one width past its right edge in landscape.
     */
    public final void scrollToView(final View target) {
        this.showPrimarySigns();
        if (target != null) {
            this.getThemeHelper().runDelayed(new Runnable() {
                public void run() {
                    if (AddPointActivity.this.isPortrait()) {
                        ((ScrollView) AddPointActivity.this.scrollView).smoothScrollTo(0, target.getBottom() + target.getHeight());
                    } else {
                        ((HorizontalScrollView) AddPointActivity.this.scrollView).smoothScrollTo(target.getRight() + target.getWidth(), 0);
                    }

                    // 0 is View.VISIBLE and 8 is View.GONE; scrollPrevClicked and the touch
                    // listener in initViews undo these four changes.
                    AddPointActivity.this.scrollPrev.setVisibility(0);
                    AddPointActivity.this.setSignAlpha(AddPointActivity.this.ambushSign, 0.5F);
                    AddPointActivity.this.setSignAlpha(AddPointActivity.this.cameraSign, 0.5F);
                    AddPointActivity.this.ambushText.setVisibility(8);
                    AddPointActivity.this.cameraText.setVisibility(8);
                }
            }, 300L);
        }

    }

    public final void setSignAlpha(ImageView sign, float alpha) {
        sign.setAlpha(alpha);
    }

    /**
     * Greys the old type's sign before lighting the new one, so at most one sign stays in colour.
     * Types in the empty group change type but light nothing, and an unlisted type is logged
     * rather than thrown.
     */
    public final void setType(PointType newType) {
        this.showInactiveSign(this.type);
        this.type = newType;
        switch (newType) {
            case Camera:
                this.cameraSign.setImageResource(R.drawable.type_1);
                break;
            case Surveillance:
            case Fake:
            case RoadWorks:
            case BadRoad:
            case Accident:
            case Crosswalk:
            case Stop:
            case DontStop:
            case CrosswalkCamera:
            case PossibleAmbush:
                break;
            case Ambush:
                this.ambushSign.setImageResource(R.drawable.type_5);
                break;
            case PublicTransport:
                this.publicTransportSign.setImageResource(R.drawable.type_11);
                break;
            case StopLine:
                this.stopSign.setImageResource(R.drawable.type_3);
                break;
            case PairBegin:
            case PairEnd:
            case Pair:
            case PairRepeat:
                this.pairSign.setImageResource(R.drawable.type_4);
                break;
            case Police:
                this.postSign.setImageResource(R.drawable.type_2);
                break;
            case AllRules:
                this.allRulesSign.setImageResource(R.drawable.type_10);
                break;
            case RoadSide:
                this.roadSideSign.setImageResource(R.drawable.type_12);
                break;
            case Line:
                this.lineSign.setImageResource(R.drawable.type_13);
                break;
            case Tunnel:
                this.tunnelSign.setImageResource(R.drawable.type_14);
                break;
            case Paid:
                this.paidSign.setImageResource(R.drawable.type_17);
                break;
            case Danger:
                this.dangerSign.setImageResource(R.drawable.type_6);
                break;
            default:
                Logger.error(TAG, "Unknown type " + newType.name());
        }

        // Refreshes the done label, since the chosen type may now differ from initType.
        this.updateDoneText();
    }

    /**
     * Decodes the resource and builds a new bitmap on every call. Pair, PairBegin, PairEnd and
     * PairRepeat grey the pair sign that each of them lights.
     */
    public final void showInactiveSign(PointType pointType) {
        switch (pointType) {
            case Camera:
                this.cameraSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_1)));
                break;
            case Surveillance:
            case Fake:
            case RoadWorks:
            case BadRoad:
            case Accident:
            case Crosswalk:
            case Stop:
            case DontStop:
            case CrosswalkCamera:
            case PossibleAmbush:
                break;
            case Ambush:
                this.ambushSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_5)));
                break;
            case PublicTransport:
                this.publicTransportSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_11)));
                break;
            case StopLine:
                this.stopSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_3)));
                break;
            case PairBegin:
            case PairEnd:
            case Pair:
            case PairRepeat:
                this.pairSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_4)));
                break;
            case Police:
                this.postSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_2)));
                break;
            case AllRules:
                this.allRulesSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_10)));
                break;
            case RoadSide:
                this.roadSideSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_12)));
                break;
            case Line:
                this.lineSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_13)));
                break;
            case Tunnel:
                this.tunnelSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_14)));
                break;
            case Paid:
                this.paidSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_17)));
                break;
            case Danger:
                this.dangerSign.setImageBitmap(this.toGrayscale(BitmapFactory.decodeResource(this.getResources(), R.drawable.type_6)));
                break;
            default:
                // Unknown types only log, so the loop over all values in initViews carries on.
                Logger.error(TAG, "Unknown type " + pointType.name());
        }

    }

    /**
     * Closes without setting a result and without storing anything.
     */
    public void cancelClicked() {
        this.finish();
    }

    /**
     * speedLimit and initSpeedLimit are indices here, and getSpeedLimitAt turns them into km/h
     * values. The list is built on the UI thread and captured by the background runnable.
     */
    public void doneClicked() {
        final Context context = this.getApplicationContext();
        final List<Integer> speedLimits = getSpeedLimits(context);
        if (this.editMode) {
            // Editing with neither type nor speed changed stores nothing and finishes without
            // RESULT_OK.
            if (this.type != this.initType || this.speedLimit != this.initSpeedLimit) {
                (new Thread(new Runnable() {
                    public void run() {
                        String[] syncInfo = new String[]{""};
                        boolean canSync = Server.canSync(context, syncInfo, new String[]{"", ""});
                        Integer speed = AddPointActivity.this.getSpeedLimitAt(context, speedLimits, AddPointActivity.this.speedLimit);
                        // Storage is edited before the cache update and the sync, so the pending
                        // changes sent below include this edit.
                        boolean edited = ServiceLocator.getPointStorage().editPoint(context, AddPointActivity.this.pointId, AddPointActivity.this.type, speed.intValue(), canSync);
                        ServiceLocator.getPointCache().updatePoint(AddPointActivity.this.pointId, AddPointActivity.this.type, speed);
                        if (canSync) {
                            Server.sync(context, ServiceLocator.getPointStorage().getPendingChanges(context), "Добавление");
                        }

                        String deviceId = Server.getDeviceId(context);
                        if (BaseUpdateState.isSupported(AddPointActivity.this.type) && ServiceLocator.getPointCache().isMobileSyncEnabled()) {
                            MobilePoints.editPoint(context, AddPointActivity.this.pointId, AddPointActivity.this.type, speed, DeviceIdProvider.getId(context), deviceId, (int) AddPointActivity.this.positionInfo.getAccuracy());
                        }

                        AnalyticsHelper.trackPointEdited(context, AddPointActivity.this.initType, AddPointActivity.this.type, AddPointActivity.this.getSpeedLimitAt(context, speedLimits, AddPointActivity.this.initSpeedLimit).intValue(), speed.intValue(), AddPointActivity.this.pointId, canSync, syncInfo[0], deviceId, AddPointActivity.substringAfterLastUnderscore(deviceId), edited);
                    }
                })).start();
                // -1 is Activity.RESULT_OK; it is set as soon as the thread starts, before the
                // edit is stored.
                this.setResult(-1);
            }
        } else if (this.positionInfo != null) {
            addPoint(context, this.positionInfo, this.type, this.getSpeedLimitAt(context, speedLimits, this.speedLimit), this.getSpeedLimitAt(context, speedLimits, this.initSpeedLimit));
            // The caller receives the chosen type's enum name under typeName.
            this.setResult(-1, (new Intent()).putExtra("typeName", this.type.name()));
        }

        // Finishes in every branch; any thread started above keeps running afterwards.
        this.finish();
    }

    /**
     * Shows the speed at index as plain digits in the list's own unit, formatted with
     * Locale.ENGLISH. Index 0 means no limit: the no-limit sign replaces the number, and the lower
     * button becomes INVISIBLE, keeping its space. The last index hides the higher button, and an
     * index outside the list throws.
     */
    public final synchronized void updateSpeedLimit(int index) {
        List<Integer> speedLimits = getSpeedLimits(this.getApplicationContext());
        this.speedLimitText.setText(String.format(Locale.ENGLISH, "%d", new Object[]{speedLimits.get(index)}));
        if (index > 0) {
            this.speedLower.setVisibility(0);
            this.speedLimitText.setVisibility(0);
            this.speedLimitSign.setImageResource(R.drawable.speed_limit);
        } else {
            this.speedLower.setVisibility(4);
            this.speedLimitText.setVisibility(4);
            this.speedLimitSign.setImageResource(R.drawable.no_speed_limit);
        }

        if (index < speedLimits.size() - 1) {
            this.speedHigher.setVisibility(0);
        } else {
            this.speedHigher.setVisibility(4);
        }

        this.updateDoneText();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.setContentView(R.layout.add_point_screen);
        ButterKnife.bind(this);
        // Intent extras give the edit flag, the point id, the type as a PointType id defaulting to
        // Ambush, and the position. The speedLimit extra is a speed value; without it the field
        // stays -1.
        this.editMode = this.getIntent().getBooleanExtra("edit", false);
        this.pointId = this.getIntent().getLongExtra("id", 0L);
        this.type = PointType.fromId(this.getIntent().getIntExtra("type", PointType.Ambush.getId()));
        this.positionInfo = (PositionInfo) this.getIntent().getParcelableExtra("position");
        this.speedLimit = this.getIntent().getIntExtra("speedLimit", this.speedLimit);
        Context context = this.getApplicationContext();
        this.getWindow().setStatusBarColor(AppUtils.getColor(context, R.color.recordStatusBar));
        if (!AppUtils.isTablet(context)) {
            this.hideNavigationBar();
        }

        // Saved state overrides the intent, restoring types by ordinal and both speed fields as
        // indices, so initViews skips the value-to-index conversion. initType is read without its
        // own key check, which relies on onSaveInstanceState always writing all four keys.
        if (savedState != null && savedState.containsKey("type") && savedState.containsKey("speedLimit")) {
            this.type = PointType.values()[savedState.getInt("type")];
            this.initType = PointType.values()[savedState.getInt("initType")];
            this.speedLimit = savedState.getInt("speedLimit");
            this.initSpeedLimit = savedState.getInt("initSpeedLimit");
        }

        Logger.debug(TAG, "type = " + this.type.name());
        // Must come after the restore so initViews sees the restored type and indices.
        this.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On phones the same system UI flags are applied again on every resume, as in onCreate and
        // onStart.
        if (!AppUtils.isTablet(this.getApplicationContext())) {
            this.hideNavigationBar();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Types are saved by ordinal, not by the getId the intent uses; onCreate reads them back
        // with values()[ordinal].
        outState.putInt("type", this.type.ordinal());
        outState.putInt("initType", this.initType.ordinal());
        outState.putInt("speedLimit", this.speedLimit);
        outState.putInt("initSpeedLimit", this.initSpeedLimit);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!AppUtils.isTablet(this.getApplicationContext())) {
            this.hideNavigationBar();
        }

    }

    @Override
    public String getScreenName() {
        // Fixed screen label reported through BaseActivity.
        return "Добавление объекта";
    }

    @Optional
    public void scrollPrevClicked() {
        // Restores the first-screen state: scrolls back to the start and restores the two first
        // signs and their texts.
        if (this.isPortrait()) {
            ((ScrollView) this.scrollView).smoothScrollTo(0, 0);
        } else {
            ((HorizontalScrollView) this.scrollView).smoothScrollTo(0, 0);
        }

        this.scrollPrev.setVisibility(8);
        this.setSignAlpha(this.ambushSign, 1.0F);
        this.setSignAlpha(this.cameraSign, 1.0F);
        this.ambushText.setVisibility(0);
        this.cameraText.setVisibility(0);
    }

    public void showMoreClicked() {
        // Reveals the secondary signs and scrolls to the police sign.
        this.scrollToView(this.post);
    }

    public void speedHigherTapClicked() {
        List<Integer> speedLimits = getSpeedLimits(this.getApplicationContext());
        // Steps up one index and stops at the last entry; at index 8 of the 9-entry list nothing
        // happens.
        if (this.speedLimit != speedLimits.size() - 1) {
            ++this.speedLimit;
            this.updateSpeedLimit(this.speedLimit);
        }
    }

    public void speedLowerTapClicked() {
        // Steps down and stops at index 0, which means no limit.
        if (this.speedLimit != 0) {
            --this.speedLimit;
            this.updateSpeedLimit(this.speedLimit);
        }
    }

    public void typeClicked(View view) {
        PointType pointType;
        // The pair sign always maps to Pair, never to PairBegin or PairEnd, and any other view id
        // throws after logging.
        switch (view.getId()) {
            case R.id.ambush:
                pointType = PointType.Ambush;
                break;
            case R.id.tunnel:
                pointType = PointType.Tunnel;
                break;
            case R.id.line:
                pointType = PointType.Line;
                break;
            case R.id.stop:
                pointType = PointType.StopLine;
                break;
            case R.id.danger:
                pointType = PointType.Danger;
                break;
            case R.id.post:
                pointType = PointType.Police;
                break;
            case R.id.camera:
                pointType = PointType.Camera;
                break;
            case R.id.paid:
                pointType = PointType.Paid;
                break;
            case R.id.roadSide:
                pointType = PointType.RoadSide;
                break;
            case R.id.publicTransport:
                pointType = PointType.PublicTransport;
                break;
            case R.id.allRules:
                pointType = PointType.AllRules;
                break;
            case R.id.pair:
                pointType = PointType.Pair;
                break;
            default:
                Logger.error(TAG, "Unknown sign tapped");
                throw new IllegalStateException("Unknown sign tapped");
        }

        this.setType(pointType);
    }

    public void initViews() {
        // Greys every sign first, so only the one lit by setType below is in colour.
        PointType[] pointTypes = PointType.values();
        int count = pointTypes.length;

        for (int i = 0; i < count; ++i) {
            this.showInactiveSign(pointTypes[i]);
        }

        Context context = this.getApplicationContext();
        // Phones start with only the primary signs and the show-more button; tablets show every
        // sign and hide that button.
        if (!AppUtils.isTablet(context)) {
            this.stop.setVisibility(8);
            this.publicTransport.setVisibility(8);
            this.pair.setVisibility(8);
            this.danger.setVisibility(8);
            this.post.setVisibility(8);
            this.roadSide.setVisibility(8);
            this.line.setVisibility(8);
            this.tunnel.setVisibility(8);
            this.paid.setVisibility(8);
            this.allRules.setVisibility(8);
            this.showMore.setVisibility(0);
            this.scrollPrev.setVisibility(8);
        } else {
            this.showMore.setVisibility(8);
        }

        this.sixRow.setVisibility(CurrencyUtils.isSixRowRegion(context) ? View.VISIBLE : View.GONE);
        // The scroll container depends on orientation, matching the casts used when scrolling.
        this.scrollView = this.findViewById(this.isPortrait() ? R.id.scrollVertical : R.id.scrollHorizontal);
        ((TextView) this.findViewById(R.id.title)).setText(this.editMode ? R.string.radar_point_editHeader : R.string.radar_point_addHeader);
        // initType is null only on a fresh start, and a restored value is kept. It must be set
        // before updateSpeedLimit and setType, which log it through updateDoneText.
        if (this.initType == null) {
            this.initType = this.type;
        }

        // An initSpeedLimit of -1 means speedLimit still holds a speed value, or -1, and must
        // become an index.
        if (this.initSpeedLimit == -1) {
            if (this.speedLimit == -1) {
                this.speedLimit = getDefaultSpeedIndex(context, this.positionInfo);
            } else {
                // the passed speed is a value, turn it into an index of the speed list
                boolean metric = AppUtils.isMetric(context);
                List<Integer> speedLimits = getSpeedLimits(context);
                // The result of convertSpeed is looked up in the list, and a value not in the list
                // falls back to index 0, meaning no limit. If it yields 60 in the 14-entry metric
                // list, the index becomes 6.
                int speed = SpeedUnits.convertSpeed(this.speedLimit, metric);
                if (speedLimits.contains(speed)) {
                    this.speedLimit = speedLimits.indexOf(speed);
                } else {
                    this.speedLimit = 0;
                }
            }

            this.initSpeedLimit = this.speedLimit;
        }

        this.updateSpeedLimit(this.speedLimit);
        // Ambush is greyed explicitly; setType then greys the current type and lights it.
        this.showInactiveSign(PointType.Ambush);
        this.setType(this.type);
        this.updateDoneText();
        if (!AppUtils.isTablet(context)) {
            this.scrollView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View touchedView, MotionEvent event) {
                    // 2 is MotionEvent.ACTION_MOVE, so any drag restores the first-screen look
                    // that scrollToView dimmed. Returning false lets the scroll view still handle
                    // the touch.
                    if (event.getAction() == 2) {
                        AddPointActivity.this.scrollPrev.setVisibility(8);
                        AddPointActivity.this.ambushText.setVisibility(0);
                        AddPointActivity.this.cameraText.setVisibility(0);
                        AddPointActivity.this.setSignAlpha(AddPointActivity.this.ambushSign, 1.0F);
                        AddPointActivity.this.setSignAlpha(AddPointActivity.this.cameraSign, 1.0F);
                    }

                    return false;
                }
            });
        }

        if (this.editMode) {
            // When the edited point is not an ambush, the ambush sign becomes INVISIBLE but keeps
            // its place in the layout.
            if (this.initType != PointType.Ambush) {
                this.ambush.setVisibility(4);
            }

            boolean tablet = AppUtils.isTablet(context);
            View target = null;
            if (!tablet) {
                // Phones pick a sign to scroll to from the original type and orientation. Camera,
                // Ambush and some types in one orientation leave the target null, while unlisted
                // types scroll to the police sign.
                switch (this.initType) {
                    case Camera:
                    case Ambush:
                        break;
                    case PublicTransport:
                        if (!this.isPortrait()) {
                            target = this.publicTransport;
                        }
                        break;
                    case StopLine:
                        if (!this.isPortrait()) {
                            target = this.stop;
                        }
                        break;
                    case PairBegin:
                        if (this.isPortrait()) {
                            target = this.pair;
                        }
                        break;
                    case PairEnd:
                        if (this.isPortrait()) {
                            target = this.danger;
                        }
                        break;
                    default:
                        target = this.post;
                }
            }

            // Even with a null target this reveals the secondary signs, so editing never shows the
            // reduced phone layout.
            this.scrollToView(target);
        }

    }

    public final void hideNavigationBar() {
        // Applied to the decor view from onCreate, onStart and onResume, on phones only.
        this.getWindow().getDecorView().setSystemUiVisibility(1028);
        if (this.m() != null) {
            this.m().i();
        }

    }

    public final boolean isPortrait() {
        // 1 is Configuration.ORIENTATION_PORTRAIT; every other value counts as landscape here.
        return this.getResources().getConfiguration().orientation == 1;
    }

    public final void showPrimarySigns() {
        Context context = this.getApplicationContext();
        // On phones, shows the secondary signs; a limited region sets the public transport and
        // paid signs to INVISIBLE (4), so they keep their space.
        if (!AppUtils.isTablet(context)) {
            this.stop.setVisibility(0);
            boolean limitedRegion = CurrencyUtils.isLimitedRegion(context);
            byte paidVisibility = 0;
            byte publicTransportVisibility;
            if (limitedRegion) {
                publicTransportVisibility = 4;
            } else {
                publicTransportVisibility = 0;
            }

            this.publicTransport.setVisibility(publicTransportVisibility);
            if (limitedRegion) {
                paidVisibility = 4;
            }

            this.paid.setVisibility(paidVisibility);
            this.allRules.setVisibility(0);
            this.line.setVisibility(0);
            this.roadSide.setVisibility(0);
            this.tunnel.setVisibility(0);
            this.allRules.setVisibility(0);
            this.pair.setVisibility(0);
            this.danger.setVisibility(0);
            this.post.setVisibility(0);
            this.showMore.setVisibility(8);
        }

    }

    public final void updateDoneText() {
        // The label changes only in portrait: add mode shows add, and edit mode shows ok when type
        // and index are unchanged and save otherwise. The logging below reads initType, so
        // initType must already be set.
        if (this.isPortrait()) {
            ((TextView) this.findViewById(R.id.doneText)).setText(this.editMode ? (this.type == this.initType && this.speedLimit == this.initSpeedLimit ? R.string.radar_point_ok : R.string.radar_point_save) : R.string.radar_point_add);
        }

        Logger.debug(TAG, "speedLimit = " + this.speedLimit);
        Logger.debug(TAG, "initSpeedLimit = " + this.initSpeedLimit);
        Logger.debug(TAG, "type = " + this.type.name());
        Logger.debug(TAG, "initial type = " + this.initType.name());
    }

}
