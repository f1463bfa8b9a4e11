/*
 * Wraps the views of the account layout (R.layout.activity_account) in one object, so screen code
 * reaches each child through a typed final field instead of repeated lookups. The inflate methods
 * build the view tree from that layout and hand its root to bind. bind looks up each child by ID
 * beneath the root and checks the required ones for null in a fixed order. Only when all of them
 * are found does it call the constructor. Three views are looked up without a check and may stay
 * null, and any missing required view makes bind throw, so an object returned by bind holds every
 * required view.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.smartdriver.antiradar.R;

/**
 * Holds one final reference per view. Nothing here re-queries the tree, so each field keeps
 * pointing at the object found when bind ran. inflate and bind vet the views before construction,
 * while the public constructor accepts whatever values it is given.
 */
public final class AccountBinding {
    /**
     * Required, and bind looks it up before any other ID. A layout without it therefore fails at
     * once, and the exception names advertiseBannerBox even when later views are also missing. The
     * view with this ID must be a FrameLayout or a subclass; otherwise the cast in bind throws
     * ClassCastException instead of the missing-view error.
     */
    public final FrameLayout advertiseBannerBox;

    /**
     * Required, like every looked-up field except economy, historyRideEconomy and rideDelimiter.
     * Code reading it from an instance returned by bind can use it without a null test.
     */
    public final ImageView back;

    /**
     * bind checks views in the order the fields are declared, with insuranceSecondTitle the one
     * exception. A missing daysLeft is therefore reported only when advertiseBannerBox and back
     * were both found.
     */
    public final TextView daysLeft;

    /**
     * Optional. bind stores its lookup result without a null check, so this is null whenever the
     * tree has no view with the economy ID, and callers must test it before use. The
     * economy-prefixed fields that follow are still required, so those views must exist even if
     * this container does not.
     */
    public final ConstraintLayout economy;

    /**
     * First of the required economy views. bind sets id to this view's ID before the lookup, so a
     * missing economyAmount is reported under its own name even though the unchecked economy
     * lookup ran just before it.
     */
    public final TextView economyAmount;

    public final ImageView economyCamerasIcon;

    public final TextView economyCamerasSubtitle;

    public final TextView economyCamerasTitle;

    /**
     * economyCurrency is typed TextView like the other economy texts, so any TextView subclass in
     * the layout satisfies the cast in bind.
     */
    public final TextView economyCurrency;

    public final ImageView economyIcon;

    /**
     * The economy icons are plain ImageView fields. Each must be present, because bind checks them
     * between economyCurrency and economySpeedingsSubtitle.
     */
    public final ImageView economySpeedingsIcon;

    public final TextView economySpeedingsSubtitle;

    public final TextView economySpeedingsTitle;

    /**
     * Last of the required economy checks. Once it is found, bind moves on to the unchecked
     * historyRideEconomy lookup.
     */
    public final TextView economySubtitle;

    /**
     * Optional in the same way as economy: it may be null after bind. Its absence never stops
     * binding and never changes which ID an error message names.
     */
    public final ConstraintLayout historyRideEconomy;

    /**
     * Required container. Like the other section containers except license, it is typed
     * ConstraintLayout, and the cast in bind fails with ClassCastException if the layout uses
     * another class for this ID.
     */
    public final ConstraintLayout insurance;

    /**
     * Typed AppCompatButton rather than Button, so the view with this ID must be an
     * AppCompatButton or a subclass. likeButton follows the same rule.
     */
    public final AppCompatButton insuranceButton;

    public final ImageView insuranceDelimiter;

    public final ImageView insuranceIcon;

    /**
     * insurancePromoCode is a required TextView, checked right after insuranceIcon and before
     * insuranceSubtitle.
     */
    public final TextView insurancePromoCode;

    /**
     * Filled from the view whose ID is insuranceTitle2, not from an ID named after this field, so
     * a missing view is reported as insuranceTitle2. It is declared here ahead of
     * insuranceSubtitle and insuranceTitle. Even so, it is the last insurance view bind checks and
     * the last insurance argument of the constructor.
     */
    public final TextView insuranceSecondTitle;

    public final TextView insuranceSubtitle;

    public final TextView insuranceTitle;

    /**
     * The only section container typed RelativeLayout. Changing this view's class in the layout
     * requires changing this field type and the cast in bind together.
     */
    public final RelativeLayout license;

    public final ImageView licenseIcon;

    public final TextView licenseMore;

    public final TextView licenseSubtitle;

    public final TextView licenseTitle;

    /**
     * Required container for the like views. It and its button, delimiter, icon and title must all
     * exist for bind to return.
     */
    public final ConstraintLayout like;

    public final AppCompatButton likeButton;

    public final ImageView likeDelimiter;

    public final ImageView likeIcon;

    public final TextView likeTitle;

    /**
     * Required container. bind checks it first, then its views in order from referralActivate to
     * referralSubtitle, each only after the one before it was found.
     */
    public final ConstraintLayout referral;

    public final TextView referralActivate;

    public final ImageView referralBonusIcon;

    public final TextView referralBonusTitle;

    public final ImageView referralDelimiter;

    /**
     * referralFriendsNumber and referralFriendsUnits are separate required TextViews. Text set on
     * one does not affect the other.
     */
    public final TextView referralFriendsNumber;

    public final TextView referralFriendsUnits;

    public final ImageView referralIcon;

    public final TextView referralMore;

    public final TextView referralShareText;

    public final TextView referralSubtitle;

    /**
     * Required container. Its views from rideBonusSubtitle to rideSubtitle are also required,
     * except rideDelimiter.
     */
    public final ConstraintLayout ride;

    public final TextView rideBonusSubtitle;

    public final TextView rideDays;

    public final TextView rideDaysUnits;

    /**
     * Optional: it may be null after bind even though the ride views around it are required. It is
     * the only ride field that needs a null test before use.
     */
    public final ImageView rideDelimiter;

    public final ImageView rideDistanceIcon;

    public final TextView rideDistanceSubtitle;

    public final TextView rideDistanceTitle;

    /**
     * rideHours, rideMinutes and rideDays each come with a separate required units TextView. A
     * value and its units are two distinct views that must both be present.
     */
    public final TextView rideHours;

    public final TextView rideHoursUnits;

    public final ImageView rideIcon;

    public final TextView rideMinutes;

    public final TextView rideMinutesUnits;

    public final ImageView rideSpeedIcon;

    public final TextView rideSpeedSubtitle;

    public final TextView rideSpeedTitle;

    public final TextView rideSubtitle;

    /**
     * Root of the inflated tree and the value getRoot returns. When bind builds the instance, this
     * is the same object as scrollView, because bind passes the cast root for both parameters.
     */
    public final ScrollView rootView;

    /**
     * Not found by ID: bind casts the root itself, so it is never null there. A root that is not a
     * ScrollView makes that cast throw ClassCastException, but only after every earlier lookup has
     * succeeded.
     */
    public final ScrollView scrollView;

    /**
     * Required LinearLayout. It is the first of the share views that bind checks after casting the
     * root.
     */
    public final LinearLayout shareBlock;

    /**
     * Typed TextView rather than a button class, so only TextView methods are available through
     * this field without a further cast.
     */
    public final TextView shareButton;

    public final TextView shareCode;

    /**
     * shareCodeCopyHint is a required TextView, looked up after shareCode and before shareText.
     */
    public final TextView shareCodeCopyHint;

    /**
     * Typed LinearLayout despite the Text suffix it shares with the TextView fields. It has no
     * setText, and the view with this ID in the layout must be a LinearLayout.
     */
    public final LinearLayout shareText;

    public final TextView statisticsPeriod;

    /**
     * Last required view bind checks. Only when it is found does bind call the constructor.
     */
    public final ImageView triangle;

    /**
     * Stores each argument as given, with no null checks or lookups, so the required and optional
     * rules come only from bind. Many neighbouring parameters share a type (TextView, ImageView),
     * so swapping two arguments still compiles and silently binds a field to the wrong view. The
     * parameter order also differs from the field order around the insurance titles:
     * insuranceSubtitle, insuranceTitle, insuranceSecondTitle. Any call, including the one in
     * bind, must follow this list exactly.
     */
    public AccountBinding(ScrollView rootView, FrameLayout advertiseBannerBox, ImageView back, TextView daysLeft, ConstraintLayout economy, TextView economyAmount, ImageView economyCamerasIcon, TextView economyCamerasSubtitle, TextView economyCamerasTitle, TextView economyCurrency, ImageView economyIcon, ImageView economySpeedingsIcon, TextView economySpeedingsSubtitle, TextView economySpeedingsTitle, TextView economySubtitle, ConstraintLayout historyRideEconomy, ConstraintLayout insurance, AppCompatButton insuranceButton, ImageView insuranceDelimiter, ImageView insuranceIcon, TextView insurancePromoCode, TextView insuranceSubtitle, TextView insuranceTitle, TextView insuranceSecondTitle, RelativeLayout license, ImageView licenseIcon, TextView licenseMore, TextView licenseSubtitle, TextView licenseTitle, ConstraintLayout like, AppCompatButton likeButton, ImageView likeDelimiter, ImageView likeIcon, TextView likeTitle, ConstraintLayout referral, TextView referralActivate, ImageView referralBonusIcon, TextView referralBonusTitle, ImageView referralDelimiter, TextView referralFriendsNumber, TextView referralFriendsUnits, ImageView referralIcon, TextView referralMore, TextView referralShareText, TextView referralSubtitle, ConstraintLayout ride, TextView rideBonusSubtitle, TextView rideDays, TextView rideDaysUnits, ImageView rideDelimiter, ImageView rideDistanceIcon, TextView rideDistanceSubtitle, TextView rideDistanceTitle, TextView rideHours, TextView rideHoursUnits, ImageView rideIcon, TextView rideMinutes, TextView rideMinutesUnits, ImageView rideSpeedIcon, TextView rideSpeedSubtitle, TextView rideSpeedTitle, TextView rideSubtitle, ScrollView scrollView, LinearLayout shareBlock, TextView shareButton, TextView shareCode, TextView shareCodeCopyHint, LinearLayout shareText, TextView statisticsPeriod, ImageView triangle) {
        // None of these assignments reads another field, so their order has no effect on the
        // result.
        this.rootView = rootView;
        this.advertiseBannerBox = advertiseBannerBox;
        this.back = back;
        this.daysLeft = daysLeft;
        this.economy = economy;
        this.economyAmount = economyAmount;
        this.economyCamerasIcon = economyCamerasIcon;
        this.economyCamerasSubtitle = economyCamerasSubtitle;
        this.economyCamerasTitle = economyCamerasTitle;
        this.economyCurrency = economyCurrency;
        this.economyIcon = economyIcon;
        this.economySpeedingsIcon = economySpeedingsIcon;
        this.economySpeedingsSubtitle = economySpeedingsSubtitle;
        this.economySpeedingsTitle = economySpeedingsTitle;
        this.economySubtitle = economySubtitle;
        this.historyRideEconomy = historyRideEconomy;
        this.insurance = insurance;
        this.insuranceButton = insuranceButton;
        this.insuranceDelimiter = insuranceDelimiter;
        this.insuranceIcon = insuranceIcon;
        this.insurancePromoCode = insurancePromoCode;
        this.insuranceSubtitle = insuranceSubtitle;
        this.insuranceTitle = insuranceTitle;
        // Assigned after insuranceTitle, following the parameter order rather than the field
        // declarations.
        this.insuranceSecondTitle = insuranceSecondTitle;
        this.license = license;
        this.licenseIcon = licenseIcon;
        this.licenseMore = licenseMore;
        this.licenseSubtitle = licenseSubtitle;
        this.licenseTitle = licenseTitle;
        this.like = like;
        this.likeButton = likeButton;
        this.likeDelimiter = likeDelimiter;
        this.likeIcon = likeIcon;
        this.likeTitle = likeTitle;
        this.referral = referral;
        this.referralActivate = referralActivate;
        this.referralBonusIcon = referralBonusIcon;
        this.referralBonusTitle = referralBonusTitle;
        this.referralDelimiter = referralDelimiter;
        this.referralFriendsNumber = referralFriendsNumber;
        this.referralFriendsUnits = referralFriendsUnits;
        this.referralIcon = referralIcon;
        this.referralMore = referralMore;
        this.referralShareText = referralShareText;
        this.referralSubtitle = referralSubtitle;
        this.ride = ride;
        this.rideBonusSubtitle = rideBonusSubtitle;
        this.rideDays = rideDays;
        this.rideDaysUnits = rideDaysUnits;
        this.rideDelimiter = rideDelimiter;
        this.rideDistanceIcon = rideDistanceIcon;
        this.rideDistanceSubtitle = rideDistanceSubtitle;
        this.rideDistanceTitle = rideDistanceTitle;
        this.rideHours = rideHours;
        this.rideHoursUnits = rideHoursUnits;
        this.rideIcon = rideIcon;
        this.rideMinutes = rideMinutes;
        this.rideMinutesUnits = rideMinutesUnits;
        this.rideSpeedIcon = rideSpeedIcon;
        this.rideSpeedSubtitle = rideSpeedSubtitle;
        this.rideSpeedTitle = rideSpeedTitle;
        this.rideSubtitle = rideSubtitle;
        // When called from bind, this receives the same ScrollView already stored in rootView, so
        // the two fields refer to one object.
        this.scrollView = scrollView;
        this.shareBlock = shareBlock;
        this.shareButton = shareButton;
        this.shareCode = shareCode;
        this.shareCodeCopyHint = shareCodeCopyHint;
        this.shareText = shareText;
        this.statisticsPeriod = statisticsPeriod;
        this.triangle = triangle;
    }

    /**
     * Returns the stored root with no lookup, so every call gives the same reference. When bind
     * built this instance, that reference is also the scrollView field.
     */
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attach. Because the inflater gets a null root,
     * it builds no layout params for the new root, so the root's layout_ attributes in the layout
     * file take effect only when the view is added with params of its own.
     */
    public static AccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the account layout and binds it. parent may be null only when attachToParent is
     * false. When a parent is given, the inflater uses it to build the root's layout params from
     * its layout_ attributes.
     */
    public static AccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, even when attachToParent is true. When LayoutInflater
        // attaches, it returns the parent instead of the new root, so bind would search under the
        // parent and try to cast the parent to ScrollView. Attaching by hand below ensures bind
        // always receives the inflated root.
        View root = inflater.inflate(R.layout.activity_account, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException before
        // bind runs.
        if (attachToParent) {
            // The root joins parent before bind runs, so a missing required view throws after the
            // tree is already attached. A caller that catches that exception has to remove the
            // root from parent itself.
            parent.addView(root);
        }
        // Every check and every exception in bind applies to freshly inflated views exactly as it
        // does to a root inflated elsewhere.
        return bind(root);
    }

    /**
     * Builds an instance from an existing root, which must come from the account layout or one
     * with the same IDs and view classes. Each required view follows one pattern: store its ID in
     * id, look it up, and go one level deeper only if the result is non-null. The first null skips
     * every remaining lookup and falls through to the throw at the end, where id still names that
     * view. For example, if back is missing, id becomes R.id.back, the lookup returns null, and
     * the message names back.
     */
    public static AccountBinding bind(View rootView) {
        // id exists only to report which required view is missing. It is rewritten before every
        // checked lookup and is read only by the throw.
        int id = R.id.advertiseBannerBox;
        // ViewBindings.findChildViewById searches the root's children and their descendants, not
        // the root itself. It returns null when no view has the ID or when the root is not a
        // ViewGroup. Casting null succeeds, so the null check below is what detects absence, while
        // a view of the wrong class throws ClassCastException here.
        FrameLayout advertiseBannerBox = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        // A null rootView also fails this check: it is not a ViewGroup, so the lookup returns
        // null. The throw then dereferences rootView and fails with a NullPointerException that
        // has no missing-view message.
        if (advertiseBannerBox != null) {
            id = R.id.back;
            ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (back != null) {
                id = R.id.daysLeft;
                TextView daysLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (daysLeft != null) {
                    // optional view, may be null
                    ConstraintLayout economy = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.economy);
                    // Resetting id here keeps error messages accurate. The unchecked economy
                    // lookup above passed R.id.economy directly and left id holding R.id.daysLeft.
                    // The throw never reads that stale value, because economy never fails.
                    id = R.id.economyAmount;
                    TextView economyAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (economyAmount != null) {
                        id = R.id.economyCamerasIcon;
                        ImageView economyCamerasIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (economyCamerasIcon != null) {
                            id = R.id.economyCamerasSubtitle;
                            TextView economyCamerasSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (economyCamerasSubtitle != null) {
                                id = R.id.economyCamerasTitle;
                                TextView economyCamerasTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (economyCamerasTitle != null) {
                                    id = R.id.economyCurrency;
                                    TextView economyCurrency = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (economyCurrency != null) {
                                        id = R.id.economyIcon;
                                        ImageView economyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        // Each economy check repeats the same three steps, so
                                        // inserting a new required view means adding its own id
                                        // assignment, lookup and nested null check at the position
                                        // where it should be reported.
                                        if (economyIcon != null) {
                                            id = R.id.economySpeedingsIcon;
                                            ImageView economySpeedingsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (economySpeedingsIcon != null) {
                                                id = R.id.economySpeedingsSubtitle;
                                                TextView economySpeedingsSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (economySpeedingsSubtitle != null) {
                                                    id = R.id.economySpeedingsTitle;
                                                    TextView economySpeedingsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (economySpeedingsTitle != null) {
                                                        id = R.id.economySubtitle;
                                                        TextView economySubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (economySubtitle != null) {
                                                            // optional view, may be null
                                                            ConstraintLayout historyRideEconomy = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.historyRideEconomy);
                                                            // historyRideEconomy's unchecked lookup left id at
                                                            // R.id.economySubtitle. Assigning R.id.insurance
                                                            // here ensures an insurance failure is reported
                                                            // under its own ID.
                                                            id = R.id.insurance;
                                                            ConstraintLayout insurance = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (insurance != null) {
                                                                id = R.id.insuranceButton;
                                                                // The cast requires an AppCompatButton. A plain
                                                                // Button with this ID would throw ClassCastException
                                                                // rather than reach the missing-view error.
                                                                AppCompatButton insuranceButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
                                                                if (insuranceButton != null) {
                                                                    id = R.id.insuranceDelimiter;
                                                                    ImageView insuranceDelimiter = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (insuranceDelimiter != null) {
                                                                        id = R.id.insuranceIcon;
                                                                        ImageView insuranceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (insuranceIcon != null) {
                                                                            id = R.id.insurancePromoCode;
                                                                            TextView insurancePromoCode = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (insurancePromoCode != null) {
                                                                                id = R.id.insuranceSubtitle;
                                                                                TextView insuranceSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (insuranceSubtitle != null) {
                                                                                    id = R.id.insuranceTitle;
                                                                                    TextView insuranceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (insuranceTitle != null) {
                                                                                        // The ID is insuranceTitle2 while the local and the
                                                                                        // field are insuranceSecondTitle. A missing view is
                                                                                        // reported as insuranceTitle2, which is the name to
                                                                                        // search for in the layout.
                                                                                        id = R.id.insuranceTitle2;
                                                                                        TextView insuranceSecondTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (insuranceSecondTitle != null) {
                                                                                            id = R.id.license;
                                                                                            // The cast to RelativeLayout must match the class
                                                                                            // used for license in the layout. A ConstraintLayout
                                                                                            // there would throw here even though the ID exists.
                                                                                            RelativeLayout license = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (license != null) {
                                                                                                id = R.id.licenseIcon;
                                                                                                ImageView licenseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (licenseIcon != null) {
                                                                                                    id = R.id.licenseMore;
                                                                                                    TextView licenseMore = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (licenseMore != null) {
                                                                                                        id = R.id.licenseSubtitle;
                                                                                                        TextView licenseSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (licenseSubtitle != null) {
                                                                                                            id = R.id.licenseTitle;
                                                                                                            TextView licenseTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (licenseTitle != null) {
                                                                                                                id = R.id.like;
                                                                                                                // The like section begins here. Each of its views
                                                                                                                // must be present before bind goes on to the
                                                                                                                // referral views.
                                                                                                                ConstraintLayout like = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (like != null) {
                                                                                                                    id = R.id.likeButton;
                                                                                                                    AppCompatButton likeButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (likeButton != null) {
                                                                                                                        id = R.id.likeDelimiter;
                                                                                                                        ImageView likeDelimiter = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (likeDelimiter != null) {
                                                                                                                            id = R.id.likeIcon;
                                                                                                                            ImageView likeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (likeIcon != null) {
                                                                                                                                id = R.id.likeTitle;
                                                                                                                                TextView likeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (likeTitle != null) {
                                                                                                                                    id = R.id.referral;
                                                                                                                                    // The referral section begins here. Its checks run
                                                                                                                                    // in field declaration order, so a missing referral
                                                                                                                                    // view is reported only if every insurance, license
                                                                                                                                    // and like view was found.
                                                                                                                                    ConstraintLayout referral = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (referral != null) {
                                                                                                                                        id = R.id.referralActivate;
                                                                                                                                        TextView referralActivate = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (referralActivate != null) {
                                                                                                                                            id = R.id.referralBonusIcon;
                                                                                                                                            ImageView referralBonusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (referralBonusIcon != null) {
                                                                                                                                                id = R.id.referralBonusTitle;
                                                                                                                                                TextView referralBonusTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (referralBonusTitle != null) {
                                                                                                                                                    id = R.id.referralDelimiter;
                                                                                                                                                    ImageView referralDelimiter = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (referralDelimiter != null) {
                                                                                                                                                        id = R.id.referralFriendsNumber;
                                                                                                                                                        TextView referralFriendsNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (referralFriendsNumber != null) {
                                                                                                                                                            id = R.id.referralFriendsUnits;
                                                                                                                                                            TextView referralFriendsUnits = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (referralFriendsUnits != null) {
                                                                                                                                                                id = R.id.referralIcon;
                                                                                                                                                                ImageView referralIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (referralIcon != null) {
                                                                                                                                                                    id = R.id.referralMore;
                                                                                                                                                                    TextView referralMore = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (referralMore != null) {
                                                                                                                                                                        id = R.id.referralShareText;
                                                                                                                                                                        TextView referralShareText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (referralShareText != null) {
                                                                                                                                                                            id = R.id.referralSubtitle;
                                                                                                                                                                            TextView referralSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (referralSubtitle != null) {
                                                                                                                                                                                id = R.id.ride;
                                                                                                                                                                                // The ride section begins here. Its required views
                                                                                                                                                                                // are checked in order, skipping the null check for
                                                                                                                                                                                // rideDelimiter only.
                                                                                                                                                                                ConstraintLayout ride = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (ride != null) {
                                                                                                                                                                                    id = R.id.rideBonusSubtitle;
                                                                                                                                                                                    TextView rideBonusSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (rideBonusSubtitle != null) {
                                                                                                                                                                                        id = R.id.rideDays;
                                                                                                                                                                                        TextView rideDays = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (rideDays != null) {
                                                                                                                                                                                            id = R.id.rideDaysUnits;
                                                                                                                                                                                            TextView rideDaysUnits = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (rideDaysUnits != null) {
                                                                                                                                                                                                // optional view, may be null
                                                                                                                                                                                                ImageView rideDelimiter = (ImageView) ViewBindings.findChildViewById(rootView, R.id.rideDelimiter);
                                                                                                                                                                                                // The unchecked rideDelimiter lookup left id at
                                                                                                                                                                                                // R.id.rideDaysUnits. Setting rideDistanceIcon's ID
                                                                                                                                                                                                // here keeps the next failure report correct.
                                                                                                                                                                                                id = R.id.rideDistanceIcon;
                                                                                                                                                                                                ImageView rideDistanceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (rideDistanceIcon != null) {
                                                                                                                                                                                                    id = R.id.rideDistanceSubtitle;
                                                                                                                                                                                                    TextView rideDistanceSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (rideDistanceSubtitle != null) {
                                                                                                                                                                                                        id = R.id.rideDistanceTitle;
                                                                                                                                                                                                        TextView rideDistanceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (rideDistanceTitle != null) {
                                                                                                                                                                                                            id = R.id.rideHours;
                                                                                                                                                                                                            TextView rideHours = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (rideHours != null) {
                                                                                                                                                                                                                id = R.id.rideHoursUnits;
                                                                                                                                                                                                                TextView rideHoursUnits = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (rideHoursUnits != null) {
                                                                                                                                                                                                                    id = R.id.rideIcon;
                                                                                                                                                                                                                    ImageView rideIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (rideIcon != null) {
                                                                                                                                                                                                                        id = R.id.rideMinutes;
                                                                                                                                                                                                                        TextView rideMinutes = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (rideMinutes != null) {
                                                                                                                                                                                                                            id = R.id.rideMinutesUnits;
                                                                                                                                                                                                                            TextView rideMinutesUnits = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                            if (rideMinutesUnits != null) {
                                                                                                                                                                                                                                id = R.id.rideSpeedIcon;
                                                                                                                                                                                                                                ImageView rideSpeedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                if (rideSpeedIcon != null) {
                                                                                                                                                                                                                                    id = R.id.rideSpeedSubtitle;
                                                                                                                                                                                                                                    TextView rideSpeedSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                    if (rideSpeedSubtitle != null) {
                                                                                                                                                                                                                                        id = R.id.rideSpeedTitle;
                                                                                                                                                                                                                                        TextView rideSpeedTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                        if (rideSpeedTitle != null) {
                                                                                                                                                                                                                                            id = R.id.rideSubtitle;
                                                                                                                                                                                                                                            TextView rideSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                            if (rideSubtitle != null) {
                                                                                                                                                                                                                                                // The root is cast rather than looked up, so id is
                                                                                                                                                                                                                                                // unchanged and no null check follows. rootView
                                                                                                                                                                                                                                                // cannot be null at this point, because a null root
                                                                                                                                                                                                                                                // would already have failed the first lookup. A
                                                                                                                                                                                                                                                // ViewGroup root of another class that holds all the
                                                                                                                                                                                                                                                // earlier views throws ClassCastException here.
                                                                                                                                                                                                                                                ScrollView scrollView = (ScrollView) rootView;
                                                                                                                                                                                                                                                id = R.id.shareBlock;
                                                                                                                                                                                                                                                // The first share lookup after the cast. id is set
                                                                                                                                                                                                                                                // again here because the cast did not change it.
                                                                                                                                                                                                                                                LinearLayout shareBlock = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                if (shareBlock != null) {
                                                                                                                                                                                                                                                    id = R.id.shareButton;
                                                                                                                                                                                                                                                    TextView shareButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                    if (shareButton != null) {
                                                                                                                                                                                                                                                        id = R.id.shareCode;
                                                                                                                                                                                                                                                        TextView shareCode = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                        if (shareCode != null) {
                                                                                                                                                                                                                                                            id = R.id.shareCodeCopyHint;
                                                                                                                                                                                                                                                            TextView shareCodeCopyHint = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                            if (shareCodeCopyHint != null) {
                                                                                                                                                                                                                                                                id = R.id.shareText;
                                                                                                                                                                                                                                                                // A TextView carrying the shareText ID would fail
                                                                                                                                                                                                                                                                // this cast with ClassCastException, not with the
                                                                                                                                                                                                                                                                // missing-view error.
                                                                                                                                                                                                                                                                LinearLayout shareText = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                if (shareText != null) {
                                                                                                                                                                                                                                                                    id = R.id.statisticsPeriod;
                                                                                                                                                                                                                                                                    TextView statisticsPeriod = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                    // statisticsPeriod is checked after every share
                                                                                                                                                                                                                                                                    // view, so its absence is reported only when the
                                                                                                                                                                                                                                                                    // whole share block was found.
                                                                                                                                                                                                                                                                    if (statisticsPeriod != null) {
                                                                                                                                                                                                                                                                        id = R.id.triangle;
                                                                                                                                                                                                                                                                        ImageView triangle = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                        // Innermost check. This is the only path out of bind
                                                                                                                                                                                                                                                                        // that returns an instance.
                                                                                                                                                                                                                                                                        if (triangle != null) {
                                                                                                                                                                                                                                                                            // Passes the root twice, once cast as rootView and
                                                                                                                                                                                                                                                                            // once as the scrollView local, so both fields refer
                                                                                                                                                                                                                                                                            // to the same ScrollView. Arguments follow the
                                                                                                                                                                                                                                                                            // constructor's list position by position, including
                                                                                                                                                                                                                                                                            // insuranceSubtitle, insuranceTitle and
                                                                                                                                                                                                                                                                            // insuranceSecondTitle in that order. Neighbouring
                                                                                                                                                                                                                                                                            // arguments of the same type would still compile if
                                                                                                                                                                                                                                                                            // swapped.
                                                                                                                                                                                                                                                                            return new AccountBinding((ScrollView) rootView, advertiseBannerBox, back, daysLeft, economy, economyAmount, economyCamerasIcon, economyCamerasSubtitle, economyCamerasTitle, economyCurrency, economyIcon, economySpeedingsIcon, economySpeedingsSubtitle, economySpeedingsTitle, economySubtitle, historyRideEconomy, insurance, insuranceButton, insuranceDelimiter, insuranceIcon, insurancePromoCode, insuranceSubtitle, insuranceTitle, insuranceSecondTitle, license, licenseIcon, licenseMore, licenseSubtitle, licenseTitle, like, likeButton, likeDelimiter, likeIcon, likeTitle, referral, referralActivate, referralBonusIcon, referralBonusTitle, referralDelimiter, referralFriendsNumber, referralFriendsUnits, referralIcon, referralMore, referralShareText, referralSubtitle, ride, rideBonusSubtitle, rideDays, rideDaysUnits, rideDelimiter, rideDistanceIcon, rideDistanceSubtitle, rideDistanceTitle, rideHours, rideHoursUnits, rideIcon, rideMinutes, rideMinutesUnits, rideSpeedIcon, rideSpeedSubtitle, rideSpeedTitle, rideSubtitle, scrollView, shareBlock, shareButton, shareCode, shareCodeCopyHint, shareText, statisticsPeriod, triangle);
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check, with id holding the ID of the first missing required
        // view. getResourceName turns that ID into the full resource name in package:type/entry
        // form, so when only triangle is absent the message ends in id/triangle. The error is
        // thrown as NullPointerException, so a catch for other exception types will not intercept
        // it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
