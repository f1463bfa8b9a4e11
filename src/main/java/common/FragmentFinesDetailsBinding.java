/*
 * Builds and holds typed references to the views of the fragment_fines_details layout, so callers
 * can reach each child through a field instead of calling findViewById again. inflate creates the
 * view tree from that layout and hands its root to bind. bind looks up each child by id, casts it
 * to the field's type and passes all of them to the constructor, which stores them in final
 * fields. A binding therefore belongs to exactly one view tree and never changes after
 * construction. A tree without one of the ids fails with a NullPointerException naming that id,
 * and a view of the wrong class fails with a ClassCastException.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.smartdriver.antiradar.R;

/**
 * Every field is final and set only by the constructor, so a binding cannot be pointed at a new
 * tree. Each newly inflated tree needs a new binding from inflate or bind, or the fields keep
 * referring to the old views.
 */
public final class FragmentFinesDetailsBinding {
  /**
   * The outermost view of the tree, as it was passed to bind. bind casts it to FrameLayout only
   * after every child lookup has succeeded, so a root of another class fails with
   * ClassCastException instead of the missing-view report.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView amountNotPay;

  @NonNull
  public final TextView amountPay;

  /**
   * Typed as the Material components AppBarLayout. The cast in bind accepts that class or a
   * subclass under the appBarLayout id, and anything else throws ClassCastException.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView btnLoadFinePhoto;

  /**
   * Declared as MaterialButton rather than a plain Button or TextView. Code using this field can
   * call MaterialButton methods directly, and the layout must use that class or a subclass for the
   * id.
   */
  @NonNull
  public final MaterialButton btnReceipt;

  @NonNull
  public final TextView decreeDate;

  @NonNull
  public final TextView decreeDateLeft;

  @NonNull
  public final TextView decreeDateLeftHeader;

  @NonNull
  public final LinearLayout decreeDateLeftLayout;

  @NonNull
  public final TextView decreeFsspId;

  @NonNull
  public final LinearLayout decreeFsspIdContainer;

  @NonNull
  public final TextView decreeId;

  @NonNull
  public final LinearLayout decreeIdContainer;

  @NonNull
  public final LinearLayout disputeButton;

  @NonNull
  public final TextView division;

  @NonNull
  public final LinearLayout divisionLayout;

  @NonNull
  public final LinearLayout divisionNumberLayout;

  @NonNull
  public final TextView fineDate;

  /**
   * The only child typed as plain View. bind assigns it without a cast, so any view class under
   * this id is accepted, and only its presence is checked.
   */
  @NonNull
  public final View fineInfoDivider;

  @NonNull
  public final TextView finePayInfo;

  @NonNull
  public final LinearLayout finesCheckProgressLayout;

  @NonNull
  public final LinearLayout finesLocationLayout;

  @NonNull
  public final LinearLayout hideButton;

  @NonNull
  public final TextView koap;

  @NonNull
  public final LinearLayout layoutBtnLoad;

  @NonNull
  public final LinearLayout layoutDaysLeft;

  @NonNull
  public final LinearLayout layoutDiscountNotPay;

  @NonNull
  public final LinearLayout layoutFineInfo;

  @NonNull
  public final LinearLayout layoutFinePhoto;

  @NonNull
  public final LinearLayout layoutKoap;

  @NonNull
  public final LinearLayout layoutLoadingGibddDesc;

  @NonNull
  public final LinearLayout layoutLoadingPhotoFine;

  @NonNull
  public final LinearLayout layoutOrderDate;

  @NonNull
  public final LinearLayout layoutPaidFine;

  @NonNull
  public final LinearLayout layoutPaySum;

  @NonNull
  public final LinearLayout layoutPhoto;

  @NonNull
  public final LinearLayout layoutPriceNotPaid;

  @NonNull
  public final LinearLayout layoutSafePayment;

  @NonNull
  public final LinearLayout layoutUserStatus;

  /**
   * A NestedScrollView from androidx.core, while svDetail is a platform ScrollView. The two ids
   * must keep those exact classes in the layout, because each cast in bind checks a different
   * type.
   */
  @NonNull
  public final NestedScrollView mainRequestLayout;

  @NonNull
  public final FrameLayout mapLayout;

  @NonNull
  public final ProgressBar mapLoading;

  @NonNull
  public final ImageView mapPlaceholder;

  /**
   * The map view is held like any other child. The binding only stores the reference and makes no
   * calls on it, so any setup or lifecycle handling the map needs is left to the code that uses
   * the binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView overdue;

  /**
   * Typed as MaterialButton like btnReceipt, so the payButton id must also be bound to that class
   * or a subclass.
   */
  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final LinearLayout payLayoutInfo;

  @NonNull
  public final LinearLayout paymentLayout;

  @NonNull
  public final ImageView support;

  /**
   * Platform android.widget.ScrollView. A layout that swaps it for NestedScrollView would still
   * pass the cast, since NestedScrollView does not extend ScrollView only in the other direction;
   * the cast here requires ScrollView or a subclass of it.
   */
  @NonNull
  public final ScrollView svDetail;

  /**
   * The androidx.appcompat Toolbar, not android.widget.Toolbar. A layout using the platform class
   * under this id fails the cast in bind with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvCarNumber;

  @NonNull
  public final TextView tvCarSts;

  @NonNull
  public final TextView tvDateLeft;

  @NonNull
  public final TextView tvDiscountDateNotPay;

  @NonNull
  public final TextView tvDiscountSize;

  @NonNull
  public final TextView tvDivisionNumber;

  @NonNull
  public final TextView tvFineInfo;

  @NonNull
  public final TextView tvFineStatus;

  @NonNull
  public final TextView tvFinesLocation;

  @NonNull
  public final TextView tvFinesProfit;

  @NonNull
  public final TextView tvFullPriceNotPay;

  @NonNull
  public final TextView tvHideDesc;

  @NonNull
  public final TextView tvHideTitle;

  @NonNull
  public final TextView tvMoreSafe;

  @NonNull
  public final TextView tvOnlyGibddText;

  @NonNull
  public final TextView tvOverdueText;

  @NonNull
  public final TextView tvPaidDate;

  @NonNull
  public final TextView tvPayInformation;

  @NonNull
  public final TextView tvTitlePhoto;

  public FragmentFinesDetailsBinding(@NonNull FrameLayout rootView, @NonNull TextView amountNotPay,
      @NonNull TextView amountPay, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView btnLoadFinePhoto, @NonNull MaterialButton btnReceipt,
      @NonNull TextView decreeDate, @NonNull TextView decreeDateLeft,
      @NonNull TextView decreeDateLeftHeader, @NonNull LinearLayout decreeDateLeftLayout,
      @NonNull TextView decreeFsspId, @NonNull LinearLayout decreeFsspIdContainer,
      @NonNull TextView decreeId, @NonNull LinearLayout decreeIdContainer,
      @NonNull LinearLayout disputeButton, @NonNull TextView division,
      @NonNull LinearLayout divisionLayout, @NonNull LinearLayout divisionNumberLayout,
      @NonNull TextView fineDate, @NonNull View fineInfoDivider, @NonNull TextView finePayInfo,
      @NonNull LinearLayout finesCheckProgressLayout, @NonNull LinearLayout finesLocationLayout,
      @NonNull LinearLayout hideButton, @NonNull TextView koap,
      @NonNull LinearLayout layoutBtnLoad, @NonNull LinearLayout layoutDaysLeft,
      @NonNull LinearLayout layoutDiscountNotPay, @NonNull LinearLayout layoutFineInfo,
      @NonNull LinearLayout layoutFinePhoto, @NonNull LinearLayout layoutKoap,
      @NonNull LinearLayout layoutLoadingGibddDesc, @NonNull LinearLayout layoutLoadingPhotoFine,
      @NonNull LinearLayout layoutOrderDate, @NonNull LinearLayout layoutPaidFine,
      @NonNull LinearLayout layoutPaySum, @NonNull LinearLayout layoutPhoto,
      @NonNull LinearLayout layoutPriceNotPaid, @NonNull LinearLayout layoutSafePayment,
      @NonNull LinearLayout layoutUserStatus, @NonNull NestedScrollView mainRequestLayout,
      @NonNull FrameLayout mapLayout, @NonNull ProgressBar mapLoading,
      @NonNull ImageView mapPlaceholder, @NonNull MapView mapView, @NonNull TextView overdue,
      @NonNull MaterialButton payButton, @NonNull LinearLayout payLayoutInfo,
      @NonNull LinearLayout paymentLayout, @NonNull ImageView support, @NonNull ScrollView svDetail,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView tvCarNumber,
      @NonNull TextView tvCarSts, @NonNull TextView tvDateLeft,
      @NonNull TextView tvDiscountDateNotPay, @NonNull TextView tvDiscountSize,
      @NonNull TextView tvDivisionNumber, @NonNull TextView tvFineInfo,
      @NonNull TextView tvFineStatus, @NonNull TextView tvFinesLocation,
      @NonNull TextView tvFinesProfit, @NonNull TextView tvFullPriceNotPay,
      @NonNull TextView tvHideDesc, @NonNull TextView tvHideTitle, @NonNull TextView tvMoreSafe,
      @NonNull TextView tvOnlyGibddText, @NonNull TextView tvOverdueText,
      @NonNull TextView tvPaidDate, @NonNull TextView tvPayInformation,
      @NonNull TextView tvTitlePhoto) {
    // Plain field assignments whose order has no effect. Each value is the same object that sits
    // in the view tree, not a copy, so changes made through a field show up on screen.
    this.rootView = rootView;
    this.amountNotPay = amountNotPay;
    this.amountPay = amountPay;
    this.appBarLayout = appBarLayout;
    this.btnLoadFinePhoto = btnLoadFinePhoto;
    this.btnReceipt = btnReceipt;
    this.decreeDate = decreeDate;
    this.decreeDateLeft = decreeDateLeft;
    this.decreeDateLeftHeader = decreeDateLeftHeader;
    this.decreeDateLeftLayout = decreeDateLeftLayout;
    this.decreeFsspId = decreeFsspId;
    this.decreeFsspIdContainer = decreeFsspIdContainer;
    this.decreeId = decreeId;
    this.decreeIdContainer = decreeIdContainer;
    this.disputeButton = disputeButton;
    this.division = division;
    this.divisionLayout = divisionLayout;
    this.divisionNumberLayout = divisionNumberLayout;
    this.fineDate = fineDate;
    this.fineInfoDivider = fineInfoDivider;
    this.finePayInfo = finePayInfo;
    this.finesCheckProgressLayout = finesCheckProgressLayout;
    this.finesLocationLayout = finesLocationLayout;
    this.hideButton = hideButton;
    this.koap = koap;
    this.layoutBtnLoad = layoutBtnLoad;
    this.layoutDaysLeft = layoutDaysLeft;
    this.layoutDiscountNotPay = layoutDiscountNotPay;
    this.layoutFineInfo = layoutFineInfo;
    this.layoutFinePhoto = layoutFinePhoto;
    this.layoutKoap = layoutKoap;
    this.layoutLoadingGibddDesc = layoutLoadingGibddDesc;
    this.layoutLoadingPhotoFine = layoutLoadingPhotoFine;
    this.layoutOrderDate = layoutOrderDate;
    this.layoutPaidFine = layoutPaidFine;
    this.layoutPaySum = layoutPaySum;
    this.layoutPhoto = layoutPhoto;
    this.layoutPriceNotPaid = layoutPriceNotPaid;
    this.layoutSafePayment = layoutSafePayment;
    this.layoutUserStatus = layoutUserStatus;
    this.mainRequestLayout = mainRequestLayout;
    this.mapLayout = mapLayout;
    this.mapLoading = mapLoading;
    this.mapPlaceholder = mapPlaceholder;
    this.mapView = mapView;
    this.overdue = overdue;
    this.payButton = payButton;
    this.payLayoutInfo = payLayoutInfo;
    this.paymentLayout = paymentLayout;
    this.support = support;
    this.svDetail = svDetail;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvCarNumber = tvCarNumber;
    this.tvCarSts = tvCarSts;
    this.tvDateLeft = tvDateLeft;
    this.tvDiscountDateNotPay = tvDiscountDateNotPay;
    this.tvDiscountSize = tvDiscountSize;
    this.tvDivisionNumber = tvDivisionNumber;
    this.tvFineInfo = tvFineInfo;
    this.tvFineStatus = tvFineStatus;
    this.tvFinesLocation = tvFinesLocation;
    this.tvFinesProfit = tvFinesProfit;
    this.tvFullPriceNotPay = tvFullPriceNotPay;
    this.tvHideDesc = tvHideDesc;
    this.tvHideTitle = tvHideTitle;
    this.tvMoreSafe = tvMoreSafe;
    this.tvOnlyGibddText = tvOnlyGibddText;
    this.tvOverdueText = tvOverdueText;
    this.tvPaidDate = tvPaidDate;
    this.tvPayInformation = tvPayInformation;
    this.tvTitlePhoto = tvTitlePhoto;
  }

  /**
   * Returns the same FrameLayout instance held in rootView. It is the view to hand to whatever
   * displays the layout.
   */
  @NonNull
  public FrameLayout getRoot() {
    // No lookup happens here. The root was fixed when the binding was built, so repeated calls
    // return the identical object.
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null, because the root is added to it with
   * addView. When attachToParent is false, parent may be null and only affects layout parameters.
   */
  @NonNull
  public static FragmentFinesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always passed as false, even when the caller asks to attach. With a non-null
    // parent, LayoutInflater still builds layout params from it, so the root gets the right params
    // before it is attached by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_fines_details, parent, false);
    // Attaching here instead of through inflate keeps root as the inflated layout's own root.
    // inflate with attachToRoot true would return the parent, and bind would then search and cast
    // the wrong view.
    if (attachToParent) {
      parent.addView(root);
    }
    // The fresh tree goes through the same checked lookups as an externally inflated one. A layout
    // file missing an id or using a wrong view class fails here, at creation time.
    return bind(root);
  }

  // Looks up every child view; the first missing one is reported by its resource name.
  @NonNull
  public static FragmentFinesDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed. The code after the block reads it to build the message.
    int id;
    // A labeled block used as a single exit for every failure. Each lookup that returns null
    // breaks out to the throw below, and only a full pass reaches the return inside the block.
    missingId: {
      // Each step first stores the id in the shared variable and then searches. Moving the
      // assignment after the search would make the error report the previous id.
      id = R.id.amountNotPay;
      // Casting null never throws in Java, so a missing view reaches the null check. A present
      // view of the wrong class throws ClassCastException at this cast instead.
      TextView amountNotPay = (TextView) rootView.findViewById(id);
      if (amountNotPay == null) {
        // Lookups stop at the first null, so only one missing id is ever reported. If both
        // payButton and tvCarSts are absent, the scan breaks at payButton, and tvCarSts is never
        // looked up.
        break missingId;
      }

      id = R.id.amountPay;
      TextView amountPay = (TextView) rootView.findViewById(id);
      if (amountPay == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnLoadFinePhoto;
      TextView btnLoadFinePhoto = (TextView) rootView.findViewById(id);
      if (btnLoadFinePhoto == null) {
        break missingId;
      }

      id = R.id.btnReceipt;
      MaterialButton btnReceipt = (MaterialButton) rootView.findViewById(id);
      if (btnReceipt == null) {
        break missingId;
      }

      id = R.id.decreeDate;
      TextView decreeDate = (TextView) rootView.findViewById(id);
      if (decreeDate == null) {
        break missingId;
      }

      id = R.id.decreeDateLeft;
      TextView decreeDateLeft = (TextView) rootView.findViewById(id);
      if (decreeDateLeft == null) {
        break missingId;
      }

      id = R.id.decreeDateLeftHeader;
      TextView decreeDateLeftHeader = (TextView) rootView.findViewById(id);
      if (decreeDateLeftHeader == null) {
        break missingId;
      }

      id = R.id.decreeDateLeftLayout;
      LinearLayout decreeDateLeftLayout = (LinearLayout) rootView.findViewById(id);
      if (decreeDateLeftLayout == null) {
        break missingId;
      }

      id = R.id.decreeFsspId;
      TextView decreeFsspId = (TextView) rootView.findViewById(id);
      if (decreeFsspId == null) {
        break missingId;
      }

      id = R.id.decreeFsspIdContainer;
      LinearLayout decreeFsspIdContainer = (LinearLayout) rootView.findViewById(id);
      if (decreeFsspIdContainer == null) {
        break missingId;
      }

      id = R.id.decreeId;
      TextView decreeId = (TextView) rootView.findViewById(id);
      if (decreeId == null) {
        break missingId;
      }

      id = R.id.decreeIdContainer;
      LinearLayout decreeIdContainer = (LinearLayout) rootView.findViewById(id);
      if (decreeIdContainer == null) {
        break missingId;
      }

      id = R.id.disputeButton;
      LinearLayout disputeButton = (LinearLayout) rootView.findViewById(id);
      if (disputeButton == null) {
        break missingId;
      }

      id = R.id.division;
      TextView division = (TextView) rootView.findViewById(id);
      if (division == null) {
        break missingId;
      }

      id = R.id.divisionLayout;
      LinearLayout divisionLayout = (LinearLayout) rootView.findViewById(id);
      if (divisionLayout == null) {
        break missingId;
      }

      id = R.id.divisionNumberLayout;
      LinearLayout divisionNumberLayout = (LinearLayout) rootView.findViewById(id);
      if (divisionNumberLayout == null) {
        break missingId;
      }

      id = R.id.fineDate;
      TextView fineDate = (TextView) rootView.findViewById(id);
      if (fineDate == null) {
        break missingId;
      }

      id = R.id.fineInfoDivider;
      // No cast is applied because the field is a plain View. For this id, only absence can fail.
      View fineInfoDivider = rootView.findViewById(id);
      if (fineInfoDivider == null) {
        break missingId;
      }

      id = R.id.finePayInfo;
      TextView finePayInfo = (TextView) rootView.findViewById(id);
      if (finePayInfo == null) {
        break missingId;
      }

      id = R.id.finesCheckProgressLayout;
      LinearLayout finesCheckProgressLayout = (LinearLayout) rootView.findViewById(id);
      if (finesCheckProgressLayout == null) {
        break missingId;
      }

      id = R.id.finesLocationLayout;
      LinearLayout finesLocationLayout = (LinearLayout) rootView.findViewById(id);
      if (finesLocationLayout == null) {
        break missingId;
      }

      id = R.id.hideButton;
      LinearLayout hideButton = (LinearLayout) rootView.findViewById(id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.koap;
      TextView koap = (TextView) rootView.findViewById(id);
      if (koap == null) {
        break missingId;
      }

      id = R.id.layoutBtnLoad;
      LinearLayout layoutBtnLoad = (LinearLayout) rootView.findViewById(id);
      if (layoutBtnLoad == null) {
        break missingId;
      }

      id = R.id.layoutDaysLeft;
      LinearLayout layoutDaysLeft = (LinearLayout) rootView.findViewById(id);
      if (layoutDaysLeft == null) {
        break missingId;
      }

      id = R.id.layoutDiscountNotPay;
      LinearLayout layoutDiscountNotPay = (LinearLayout) rootView.findViewById(id);
      if (layoutDiscountNotPay == null) {
        break missingId;
      }

      id = R.id.layoutFineInfo;
      LinearLayout layoutFineInfo = (LinearLayout) rootView.findViewById(id);
      if (layoutFineInfo == null) {
        break missingId;
      }

      id = R.id.layoutFinePhoto;
      LinearLayout layoutFinePhoto = (LinearLayout) rootView.findViewById(id);
      if (layoutFinePhoto == null) {
        break missingId;
      }

      id = R.id.layoutKoap;
      LinearLayout layoutKoap = (LinearLayout) rootView.findViewById(id);
      if (layoutKoap == null) {
        break missingId;
      }

      id = R.id.layoutLoadingGibddDesc;
      LinearLayout layoutLoadingGibddDesc = (LinearLayout) rootView.findViewById(id);
      if (layoutLoadingGibddDesc == null) {
        break missingId;
      }

      id = R.id.layoutLoadingPhotoFine;
      LinearLayout layoutLoadingPhotoFine = (LinearLayout) rootView.findViewById(id);
      if (layoutLoadingPhotoFine == null) {
        break missingId;
      }

      id = R.id.layoutOrderDate;
      LinearLayout layoutOrderDate = (LinearLayout) rootView.findViewById(id);
      if (layoutOrderDate == null) {
        break missingId;
      }

      id = R.id.layoutPaidFine;
      LinearLayout layoutPaidFine = (LinearLayout) rootView.findViewById(id);
      if (layoutPaidFine == null) {
        break missingId;
      }

      id = R.id.layoutPaySum;
      LinearLayout layoutPaySum = (LinearLayout) rootView.findViewById(id);
      if (layoutPaySum == null) {
        break missingId;
      }

      id = R.id.layoutPhoto;
      LinearLayout layoutPhoto = (LinearLayout) rootView.findViewById(id);
      if (layoutPhoto == null) {
        break missingId;
      }

      id = R.id.layoutPriceNotPaid;
      LinearLayout layoutPriceNotPaid = (LinearLayout) rootView.findViewById(id);
      if (layoutPriceNotPaid == null) {
        break missingId;
      }

      id = R.id.layoutSafePayment;
      LinearLayout layoutSafePayment = (LinearLayout) rootView.findViewById(id);
      if (layoutSafePayment == null) {
        break missingId;
      }

      id = R.id.layoutUserStatus;
      LinearLayout layoutUserStatus = (LinearLayout) rootView.findViewById(id);
      if (layoutUserStatus == null) {
        break missingId;
      }

      id = R.id.mainRequestLayout;
      // NestedScrollView is the androidx.core class imported at the top, so the layout must
      // declare that class or a subclass under mainRequestLayout for this cast to pass.
      NestedScrollView mainRequestLayout = (NestedScrollView) rootView.findViewById(id);
      if (mainRequestLayout == null) {
        break missingId;
      }

      id = R.id.mapLayout;
      FrameLayout mapLayout = (FrameLayout) rootView.findViewById(id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.mapLoading;
      ProgressBar mapLoading = (ProgressBar) rootView.findViewById(id);
      if (mapLoading == null) {
        break missingId;
      }

      id = R.id.mapPlaceholder;
      ImageView mapPlaceholder = (ImageView) rootView.findViewById(id);
      if (mapPlaceholder == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The MapView cast needs the map library's MapView class, or a subclass, under the mapView
      // id.
      MapView mapView = (MapView) rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.overdue;
      TextView overdue = (TextView) rootView.findViewById(id);
      if (overdue == null) {
        break missingId;
      }

      id = R.id.payButton;
      MaterialButton payButton = (MaterialButton) rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.payLayoutInfo;
      LinearLayout payLayoutInfo = (LinearLayout) rootView.findViewById(id);
      if (payLayoutInfo == null) {
        break missingId;
      }

      id = R.id.paymentLayout;
      LinearLayout paymentLayout = (LinearLayout) rootView.findViewById(id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.support;
      ImageView support = (ImageView) rootView.findViewById(id);
      if (support == null) {
        break missingId;
      }

      id = R.id.svDetail;
      ScrollView svDetail = (ScrollView) rootView.findViewById(id);
      if (svDetail == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This cast checks against the appcompat Toolbar imported above. Declaring the platform
      // android.widget.Toolbar in the layout makes it fail.
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = (TextView) rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvCarNumber;
      TextView tvCarNumber = (TextView) rootView.findViewById(id);
      if (tvCarNumber == null) {
        break missingId;
      }

      id = R.id.tvCarSts;
      TextView tvCarSts = (TextView) rootView.findViewById(id);
      if (tvCarSts == null) {
        break missingId;
      }

      id = R.id.tvDateLeft;
      TextView tvDateLeft = (TextView) rootView.findViewById(id);
      if (tvDateLeft == null) {
        break missingId;
      }

      id = R.id.tvDiscountDateNotPay;
      TextView tvDiscountDateNotPay = (TextView) rootView.findViewById(id);
      if (tvDiscountDateNotPay == null) {
        break missingId;
      }

      id = R.id.tvDiscountSize;
      TextView tvDiscountSize = (TextView) rootView.findViewById(id);
      if (tvDiscountSize == null) {
        break missingId;
      }

      id = R.id.tvDivisionNumber;
      TextView tvDivisionNumber = (TextView) rootView.findViewById(id);
      if (tvDivisionNumber == null) {
        break missingId;
      }

      id = R.id.tvFineInfo;
      TextView tvFineInfo = (TextView) rootView.findViewById(id);
      if (tvFineInfo == null) {
        break missingId;
      }

      id = R.id.tvFineStatus;
      TextView tvFineStatus = (TextView) rootView.findViewById(id);
      if (tvFineStatus == null) {
        break missingId;
      }

      id = R.id.tvFinesLocation;
      TextView tvFinesLocation = (TextView) rootView.findViewById(id);
      if (tvFinesLocation == null) {
        break missingId;
      }

      id = R.id.tvFinesProfit;
      TextView tvFinesProfit = (TextView) rootView.findViewById(id);
      if (tvFinesProfit == null) {
        break missingId;
      }

      id = R.id.tvFullPriceNotPay;
      TextView tvFullPriceNotPay = (TextView) rootView.findViewById(id);
      if (tvFullPriceNotPay == null) {
        break missingId;
      }

      id = R.id.tvHideDesc;
      TextView tvHideDesc = (TextView) rootView.findViewById(id);
      if (tvHideDesc == null) {
        break missingId;
      }

      id = R.id.tvHideTitle;
      TextView tvHideTitle = (TextView) rootView.findViewById(id);
      if (tvHideTitle == null) {
        break missingId;
      }

      id = R.id.tvMoreSafe;
      TextView tvMoreSafe = (TextView) rootView.findViewById(id);
      if (tvMoreSafe == null) {
        break missingId;
      }

      id = R.id.tvOnlyGibddText;
      TextView tvOnlyGibddText = (TextView) rootView.findViewById(id);
      if (tvOnlyGibddText == null) {
        break missingId;
      }

      id = R.id.tvOverdueText;
      TextView tvOverdueText = (TextView) rootView.findViewById(id);
      if (tvOverdueText == null) {
        break missingId;
      }

      id = R.id.tvPaidDate;
      TextView tvPaidDate = (TextView) rootView.findViewById(id);
      if (tvPaidDate == null) {
        break missingId;
      }

      id = R.id.tvPayInformation;
      TextView tvPayInformation = (TextView) rootView.findViewById(id);
      if (tvPayInformation == null) {
        break missingId;
      }

      id = R.id.tvTitlePhoto;
      // The last of the lookups, which run in the same order as the constructor parameters.
      // Passing this check means every id was found.
      TextView tvTitlePhoto = (TextView) rootView.findViewById(id);
      if (tvTitlePhoto == null) {
        break missingId;
      }

      // The root cast runs only now, after all children were found. A non-FrameLayout root with
      // every id present still fails here with ClassCastException rather than the missing-view
      // error.
      return new FragmentFinesDetailsBinding((FrameLayout) rootView, amountNotPay, amountPay, appBarLayout,
          btnLoadFinePhoto, btnReceipt, decreeDate, decreeDateLeft, decreeDateLeftHeader,
          decreeDateLeftLayout, decreeFsspId, decreeFsspIdContainer, decreeId, decreeIdContainer,
          disputeButton, division, divisionLayout, divisionNumberLayout, fineDate, fineInfoDivider,
          finePayInfo, finesCheckProgressLayout, finesLocationLayout, hideButton, koap,
          layoutBtnLoad, layoutDaysLeft, layoutDiscountNotPay, layoutFineInfo, layoutFinePhoto,
          layoutKoap, layoutLoadingGibddDesc, layoutLoadingPhotoFine, layoutOrderDate,
          layoutPaidFine, layoutPaySum, layoutPhoto, layoutPriceNotPaid, layoutSafePayment,
          layoutUserStatus, mainRequestLayout, mapLayout, mapLoading, mapPlaceholder, mapView,
          overdue, payButton, payLayoutInfo, paymentLayout, support, svDetail, toolbar,
          toolbarTitle, tvCarNumber, tvCarSts, tvDateLeft, tvDiscountDateNotPay, tvDiscountSize,
          tvDivisionNumber, tvFineInfo, tvFineStatus, tvFinesLocation, tvFinesProfit,
          tvFullPriceNotPay, tvHideDesc, tvHideTitle, tvMoreSafe, tvOnlyGibddText, tvOverdueText,
          tvPaidDate, tvPayInformation, tvTitlePhoto);
    }
    // Reached only through a break, with id holding the failed lookup's value. getResourceName
    // turns it into the full package:type/entry form, for example ending in id/payButton. It
    // throws Resources.NotFoundException if the value is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a checked exception, so callers of bind and inflate need no
    // throws clause. The message names only the first missing id found by the scan.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
