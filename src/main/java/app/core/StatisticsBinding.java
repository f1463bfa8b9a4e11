/*
 * Holds typed references to every view of the statistics screen, found once by ID so callers need
 * not repeat lookups. bind() walks the required IDs in a fixed order and records each ID in a
 * shared local before the lookup. On the first null it jumps out of a labelled block to an error
 * path, which turns the recorded ID into a resource name and throws NullPointerException. Three
 * views, guideline, statisticsBottom and statisticsRight, are looked up without a check and may be
 * null. Only when every required view exists is the root cast to CoordinatorLayout and all
 * references passed to the constructor.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.ray.smartdriver.ui.view.PieChart;

import com.google.android.material.button.MaterialButton;

public final class StatisticsBinding {

    /**
     * This is the view given to bind(), cast to CoordinatorLayout only after every required child
     * was found. A different root type throws ClassCastException at that point.
     */
    public final CoordinatorLayout root;

    /**
     * Like every field except guideline, statisticsBottom and statisticsRight, this is non-null
     * whenever the binding comes from bind(), since bind() throws before construction if the view
     * is absent.
     */
    public final FrameLayout advertiseBannerBox;

    public final ConstraintLayout backgroundDisabled;

    public final MaterialButton backgroundDisabledButton;

    public final ImageView backgroundDisabledIcon;

    public final TextView backgroundDisabledTitle;

    public final TextView camerasDescription;

    /**
     * The cameras icon, value and description are each required. Removing any one from the layout
     * makes bind() throw, so they must leave the layout together with their fields and checks.
     */
    public final ImageView camerasIcon;

    public final TextView camerasValue;

    public final TextView distanceDescription;

    public final ImageView distanceIcon;

    public final TextView distanceValue;

    public final ConstraintLayout economy;

    /**
     * A PieChart from the app's own view package. It is required, so a layout without it makes
     * bind() throw with the economyChart resource name.
     */
    public final PieChart economyChart;

    public final TextView economyDescription;

    public final ImageView economyIcon;

    public final TextView economyTitle;

    /**
     * The fines container and all four of its children are required and checked in sequence.
     * Dropping only the container from a layout still fails bind() at that first check.
     */
    public final ConstraintLayout fines;

    public final MaterialButton finesButton;

    public final TextView finesDescription;

    public final ImageView finesIcon;

    public final TextView finesTitle;

    /**
     * May be null: bind() looks it up without a check, so code using it must test for null first.
     */
    public final Guideline guideline;

    public final ConstraintLayout missedCameras;

    public final MaterialButton missedCamerasButton;

    public final TextView missedCamerasDescription;

    public final ImageView missedCamerasIcon;

    public final TextView missedCamerasTitle;

    public final MaterialButton referralButton;

    public final ConstraintLayout review;

    public final MaterialButton reviewButton;

    public final AppCompatRatingBar reviewRatingBar;

    public final TextView reviewSubtitle;

    public final TextView reviewTitle;

    /**
     * Barrier helpers are required just like visible views, so a layout without speedBarrier fails
     * bind().
     */
    public final Barrier speedBarrier;

    public final TextView speedDescription;

    public final ImageView speedIcon;

    public final TextView speedValue;

    /**
     * Found through R.id.stat_background, the only snake_case ID used here. A layout search for
     * statBackground will therefore not find it.
     */
    public final ImageView statBackground;

    /**
     * May be null, like guideline and statisticsRight; bind() stores whatever the lookup returned.
     */
    public final ConstraintLayout statisticsBottom;

    public final ConstraintLayout statisticsContent;

    /**
     * Required even though the statisticsBottom and statisticsRight containers are not; bind()
     * throws if this scroll view is absent.
     */
    public final NestedScrollView statisticsNestedScrollView;

    /**
     * May be null; see statisticsBottom.
     */
    public final ConstraintLayout statisticsRight;

    public final TextView subtitle;

    public final Barrier timeBarrier;

    public final TextView timeDescription;

    public final ImageView timeIcon;

    public final TextView timeValue;

    /**
     * tip is the last view looked up through the app's own R class; only title is checked after
     * it.
     */
    public final ImageView tip;

    /**
     * Found through com.appsflyer.R.id.title rather than the app's own R class. A missing view is
     * still reported through the same error path as the others.
     */
    public final TextView title;

    /**
     * Assigns each argument to its field with no checks of its own. The non-null guarantees hold
     * only for bindings made through bind(), and direct callers must pass arguments in exactly
     * this order.
     */
    public StatisticsBinding(CoordinatorLayout rootView, FrameLayout advertiseBannerBox, ConstraintLayout backgroundDisabled, MaterialButton backgroundDisabledButton, ImageView backgroundDisabledIcon, TextView backgroundDisabledTitle, TextView camerasDescription, ImageView camerasIcon, TextView camerasValue, TextView distanceDescription, ImageView distanceIcon, TextView distanceValue, ConstraintLayout economy, PieChart economyChart, TextView economyDescription, ImageView economyIcon, TextView economyTitle, ConstraintLayout fines, MaterialButton finesButton, TextView finesDescription, ImageView finesIcon, TextView finesTitle, Guideline guideline, ConstraintLayout missedCameras, MaterialButton missedCamerasButton, TextView missedCamerasDescription, ImageView missedCamerasIcon, TextView missedCamerasTitle, MaterialButton referralButton, ConstraintLayout review, MaterialButton reviewButton, AppCompatRatingBar reviewRatingBar, TextView reviewSubtitle, TextView reviewTitle, Barrier speedBarrier, TextView speedDescription, ImageView speedIcon, TextView speedValue, ImageView statBackground, ConstraintLayout statisticsBottom, ConstraintLayout statisticsContent, NestedScrollView statisticsNestedScrollView, ConstraintLayout statisticsRight, TextView subtitle, Barrier timeBarrier, TextView timeDescription, ImageView timeIcon, TextView timeValue, ImageView tip, TextView title) {
        this.root = rootView;
        this.advertiseBannerBox = advertiseBannerBox;
        this.backgroundDisabled = backgroundDisabled;
        this.backgroundDisabledButton = backgroundDisabledButton;
        this.backgroundDisabledIcon = backgroundDisabledIcon;
        this.backgroundDisabledTitle = backgroundDisabledTitle;
        this.camerasDescription = camerasDescription;
        this.camerasIcon = camerasIcon;
        this.camerasValue = camerasValue;
        this.distanceDescription = distanceDescription;
        this.distanceIcon = distanceIcon;
        this.distanceValue = distanceValue;
        this.economy = economy;
        this.economyChart = economyChart;
        this.economyDescription = economyDescription;
        this.economyIcon = economyIcon;
        this.economyTitle = economyTitle;
        this.fines = fines;
        this.finesButton = finesButton;
        this.finesDescription = finesDescription;
        this.finesIcon = finesIcon;
        this.finesTitle = finesTitle;
        this.guideline = guideline;
        this.missedCameras = missedCameras;
        this.missedCamerasButton = missedCamerasButton;
        this.missedCamerasDescription = missedCamerasDescription;
        this.missedCamerasIcon = missedCamerasIcon;
        this.missedCamerasTitle = missedCamerasTitle;
        this.referralButton = referralButton;
        this.review = review;
        this.reviewButton = reviewButton;
        this.reviewRatingBar = reviewRatingBar;
        this.reviewSubtitle = reviewSubtitle;
        this.reviewTitle = reviewTitle;
        this.speedBarrier = speedBarrier;
        this.speedDescription = speedDescription;
        this.speedIcon = speedIcon;
        this.speedValue = speedValue;
        this.statBackground = statBackground;
        this.statisticsBottom = statisticsBottom;
        this.statisticsContent = statisticsContent;
        this.statisticsNestedScrollView = statisticsNestedScrollView;
        this.statisticsRight = statisticsRight;
        this.subtitle = subtitle;
        this.timeBarrier = timeBarrier;
        this.timeDescription = timeDescription;
        this.timeIcon = timeIcon;
        this.timeValue = timeValue;
        this.tip = tip;
        this.title = title;
    }

    /**
     * Either returns a complete binding or throws; it never returns null.
     */
    public static StatisticsBinding bind(View rootView) {
        // Holds the ID of the most recent required lookup. The error path after the block reads it
        // to name the missing view.
        int id;
        // The labelled block gives all failed checks a single exit. A break missingId skips the
        // return and lands on the error lines below.
        missingId: {
            // The ID is stored before the lookup so that, if this view is missing, id already
            // names it when control breaks out.
            id = com.smartdriver.antiradar.R.id.advertiseBannerBox;
            FrameLayout advertiseBannerBox = ViewLookup.findChild(rootView, id);
            if (advertiseBannerBox == null) {
                // Stops at the first missing view, so later lookups never run and only one missing
                // ID is reported even if several are absent.
                break missingId;
            }

            // Each block below repeats the same three steps: record the ID, look the view up,
            // break on null. A new required view needs all three steps. An optional one must skip
            // the first step so that id keeps naming the last required view.
            id = com.smartdriver.antiradar.R.id.backgroundDisabled;
            ConstraintLayout backgroundDisabled = ViewLookup.findChild(rootView, id);
            if (backgroundDisabled == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.backgroundDisabledButton;
            MaterialButton backgroundDisabledButton = ViewLookup.findChild(rootView, id);
            if (backgroundDisabledButton == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.backgroundDisabledIcon;
            ImageView backgroundDisabledIcon = ViewLookup.findChild(rootView, id);
            if (backgroundDisabledIcon == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.backgroundDisabledTitle;
            TextView backgroundDisabledTitle = ViewLookup.findChild(rootView, id);
            if (backgroundDisabledTitle == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.camerasDescription;
            TextView camerasDescription = ViewLookup.findChild(rootView, id);
            if (camerasDescription == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.camerasIcon;
            ImageView camerasIcon = ViewLookup.findChild(rootView, id);
            if (camerasIcon == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.camerasValue;
            TextView camerasValue = ViewLookup.findChild(rootView, id);
            if (camerasValue == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.distanceDescription;
            TextView distanceDescription = ViewLookup.findChild(rootView, id);
            if (distanceDescription == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.distanceIcon;
            ImageView distanceIcon = ViewLookup.findChild(rootView, id);
            if (distanceIcon == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.distanceValue;
            TextView distanceValue = ViewLookup.findChild(rootView, id);
            if (distanceValue == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.economy;
            ConstraintLayout economy = ViewLookup.findChild(rootView, id);
            if (economy == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.economyChart;
            PieChart economyChart = ViewLookup.findChild(rootView, id);
            if (economyChart == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.economyDescription;
            TextView economyDescription = ViewLookup.findChild(rootView, id);
            if (economyDescription == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.economyIcon;
            ImageView economyIcon = ViewLookup.findChild(rootView, id);
            if (economyIcon == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.economyTitle;
            TextView economyTitle = ViewLookup.findChild(rootView, id);
            if (economyTitle == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.fines;
            ConstraintLayout fines = ViewLookup.findChild(rootView, id);
            if (fines == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.finesButton;
            MaterialButton finesButton = ViewLookup.findChild(rootView, id);
            if (finesButton == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.finesDescription;
            TextView finesDescription = ViewLookup.findChild(rootView, id);
            if (finesDescription == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.finesIcon;
            ImageView finesIcon = ViewLookup.findChild(rootView, id);
            if (finesIcon == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.finesTitle;
            TextView finesTitle = ViewLookup.findChild(rootView, id);
            if (finesTitle == null) {
                break missingId;
            }

            // Optional view: not present in every layout variant
            Guideline guideline = ViewLookup.findChild(rootView, com.smartdriver.antiradar.R.id.guideline);

            // The guideline lookup above did not assign id, so until this line id still held
            // finesTitle. Assigning it here keeps the error message pointing at the view actually
            // being checked.
            id = com.smartdriver.antiradar.R.id.missedCameras;
            ConstraintLayout missedCameras = ViewLookup.findChild(rootView, id);
            if (missedCameras == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.missedCamerasButton;
            MaterialButton missedCamerasButton = ViewLookup.findChild(rootView, id);
            if (missedCamerasButton == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.missedCamerasDescription;
            TextView missedCamerasDescription = ViewLookup.findChild(rootView, id);
            if (missedCamerasDescription == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.missedCamerasIcon;
            ImageView missedCamerasIcon = ViewLookup.findChild(rootView, id);
            if (missedCamerasIcon == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.missedCamerasTitle;
            TextView missedCamerasTitle = ViewLookup.findChild(rootView, id);
            if (missedCamerasTitle == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.referralButton;
            MaterialButton referralButton = ViewLookup.findChild(rootView, id);
            if (referralButton == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.review;
            ConstraintLayout review = ViewLookup.findChild(rootView, id);
            if (review == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.reviewButton;
            MaterialButton reviewButton = ViewLookup.findChild(rootView, id);
            if (reviewButton == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.reviewRatingBar;
            AppCompatRatingBar reviewRatingBar = ViewLookup.findChild(rootView, id);
            if (reviewRatingBar == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.reviewSubtitle;
            TextView reviewSubtitle = ViewLookup.findChild(rootView, id);
            if (reviewSubtitle == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.reviewTitle;
            TextView reviewTitle = ViewLookup.findChild(rootView, id);
            if (reviewTitle == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.speedBarrier;
            Barrier speedBarrier = ViewLookup.findChild(rootView, id);
            if (speedBarrier == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.speedDescription;
            TextView speedDescription = ViewLookup.findChild(rootView, id);
            if (speedDescription == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.speedIcon;
            ImageView speedIcon = ViewLookup.findChild(rootView, id);
            if (speedIcon == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.speedValue;
            TextView speedValue = ViewLookup.findChild(rootView, id);
            if (speedValue == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.stat_background;
            ImageView statBackground = ViewLookup.findChild(rootView, id);
            if (statBackground == null) {
                break missingId;
            }

            // Optional view: not present in every layout variant
            ConstraintLayout statisticsBottom = ViewLookup.findChild(rootView, com.smartdriver.antiradar.R.id.statisticsBottom);

            id = com.smartdriver.antiradar.R.id.statisticsContent;
            ConstraintLayout statisticsContent = ViewLookup.findChild(rootView, id);
            if (statisticsContent == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.statisticsNestedScrollView;
            NestedScrollView statisticsNestedScrollView = ViewLookup.findChild(rootView, id);
            if (statisticsNestedScrollView == null) {
                break missingId;
            }

            // Optional view: not present in every layout variant
            ConstraintLayout statisticsRight = ViewLookup.findChild(rootView, com.smartdriver.antiradar.R.id.statisticsRight);

            id = com.smartdriver.antiradar.R.id.subtitle;
            TextView subtitle = ViewLookup.findChild(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.timeBarrier;
            Barrier timeBarrier = ViewLookup.findChild(rootView, id);
            if (timeBarrier == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.timeDescription;
            TextView timeDescription = ViewLookup.findChild(rootView, id);
            if (timeDescription == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.timeIcon;
            ImageView timeIcon = ViewLookup.findChild(rootView, id);
            if (timeIcon == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.timeValue;
            TextView timeValue = ViewLookup.findChild(rootView, id);
            if (timeValue == null) {
                break missingId;
            }

            id = com.smartdriver.antiradar.R.id.tip;
            ImageView tip = ViewLookup.findChild(rootView, id);
            if (tip == null) {
                break missingId;
            }

            id = com.appsflyer.R.id.title;
            TextView title = ViewLookup.findChild(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when every required lookup returned a view. The three optional
            // references go in as found, possibly null, in the constructor's parameter order.
            return new StatisticsBinding((CoordinatorLayout) rootView, advertiseBannerBox,
                    backgroundDisabled, backgroundDisabledButton, backgroundDisabledIcon,
                    backgroundDisabledTitle, camerasDescription, camerasIcon, camerasValue,
                    distanceDescription, distanceIcon, distanceValue, economy, economyChart,
                    economyDescription, economyIcon, economyTitle, fines, finesButton,
                    finesDescription, finesIcon, finesTitle, guideline, missedCameras,
                    missedCamerasButton, missedCamerasDescription, missedCamerasIcon,
                    missedCamerasTitle, referralButton, review, reviewButton, reviewRatingBar,
                    reviewSubtitle, reviewTitle, speedBarrier, speedDescription, speedIcon,
                    speedValue, statBackground, statisticsBottom, statisticsContent,
                    statisticsNestedScrollView, statisticsRight, subtitle, timeBarrier,
                    timeDescription, timeIcon, timeValue, tip, title);
        }
        // Runs only after a break. For example, if advertiseBannerBox and backgroundDisabled exist
        // but backgroundDisabledButton does not, id was last set to R.id.backgroundDisabledButton
        // and that full resource name goes into the message. If both economyChart and tip are
        // missing, economyChart is reported because it is checked first. getResourceName throws
        // Resources.NotFoundException instead if the ID is unknown to those resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws with the resource name in the message, so the failure points at the missing
        // layout view when the binding is made rather than at a null field later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
