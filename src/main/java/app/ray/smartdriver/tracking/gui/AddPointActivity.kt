/*
 * Lets the user pick a road point type and a speed limit, either for a new point at the current
 * position or to change an existing one, and then saves the choice. onCreate reads the intent
 * extras and any saved state, wires the click listeners and calls setupSignViews. setupSignViews
 * fixes the initial type and speed index, grays every sign and colours the selected one. Each tap
 * on a sign or on the plus and minus buttons goes through setPointType or setSpeedLimitIndex, and
 * both refresh the title via updateTitleAndLog. Save either edits the point on a worker thread or
 * hands a new point to Server.addPointAsync, then finishes.
 */
package app.ray.smartdriver.tracking.gui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.os.Handler
import android.os.Looper
import app.core.ActivityAddPointBinding
import common.DeviceIdProvider
import common.Logger
import common.ServiceLocator
import util.SpeedUnits
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.database.Storage
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.AppState
import app.ray.smartdriver.server.Server
import app.ray.smartdriver.server.mobile.MobilePoints
import app.ray.smartdriver.tracking.model.PositionInfo
import com.smartdriver.antiradar.R

class AddPointActivity : BaseActivity() {
  private lateinit var binding: ActivityAddPointBinding
  /**
   * The selected type; setPointType must change it so the previously selected sign is grayed
   * before the new one is coloured.
   */
  var type: PointType = PointType.Ambush
  /**
   * Index into getSpeedLimitOptions, where index 0 means no limit; -1 means no value yet. Before
   * setupSignViews runs it may briefly hold a speed value from the intent rather than an index.
   */
  private var speedLimitIndex = -1
  /**
   * Null until setupSignViews copies the first selected type here; updateTitleAndLog and
   * onSaveInstanceState dereference it with !!, so they must not run before that.
   */
  private var initialType: PointType? = null
  /**
   * -1 marks "not yet fixed"; setupSignViews resolves it once and restored instance state skips
   * that resolution.
   */
  private var initialSpeedLimitIndex = -1
  private var editMode = false
  /**
   * Only meaningful in edit mode, where it identifies the point passed to editPoint,
   * editNearestPoint and MobilePoints.
   */
  private var pointId: Long = 0
  lateinit var position: PositionInfo
  /**
   * A ScrollView in portrait and a HorizontalScrollView in landscape; scrollToTop and
   * scrollToSignView cast it according to isPortrait.
   */
  var scrollView: View? = null

  /**
   * Builds the initial sign grid state and resolves the initial type and speed limit index exactly
   * once per logical session.
   */
  private fun setupSignViews() {
    // Every sign starts as a half-transparent gray bitmap; only the selected type is recoloured
    // later by setPointType.
    for (signType in PointType.values()) {
      loadSignBitmap(signType)
    }
    val context = baseContext
    // Phones collapse the grid to the ambush and camera signs plus a "show more" entry; tablets
    // keep everything visible and hide that entry.
    if (!AppHelper.isTablet(context)) {
      binding.rules.apply {
        stopLayout.visibility = View.GONE
        publicTransportLayout.visibility = View.GONE
        pairLayout.visibility = View.GONE
        dangerLayout.visibility = View.GONE
        postLayout.visibility = View.GONE
        roadSideLayout.visibility = View.GONE
        lineLayout.visibility = View.GONE
        tunnelLayout.visibility = View.GONE
        paidLayout.visibility = View.GONE
        allRulesLayout.visibility = View.GONE
        showMoreLayout.visibility = View.VISIBLE
      }
      binding.scrollToTopButton?.visibility = View.GONE
    } else {
      binding.rules.showMoreLayout.visibility = View.GONE
    }
    // The sixth row exists only for the extended region.
    binding.rules.sixRow.visibility = if (AppState.isExtendedRegion(context)) View.VISIBLE else View.GONE
    scrollView = findViewById(if (isPortrait) R.id.scrollVertical else R.id.scrollHorizontal)
    findViewById<TextView>(R.id.header)!!.text =
      context.getString(if (editMode) R.string.radar_point_editHeader else R.string.radar_point_addHeader)
    if (initialType == null) {
      initialType = type
    }
    // Skipped when onCreate restored both indices from saved state, so a rotation keeps the user's
    // choice instead of reconverting.
    if (initialSpeedLimitIndex == -1) {
      if (speedLimitIndex == -1) {
        // No intent extra: default picked from region, units and current speed, e.g. metric
        // default region at speed 90 gives index 10, which is 100 in the option list.
        speedLimitIndex = getDefaultSpeedLimitIndex(context, position)
      } else {
        // the intent extra holds a speed value: convert it and look up its index
        val speedOptions = getSpeedLimitOptions(context)
        speedLimitIndex = SpeedUnits.convert(speedLimitIndex, AppSettings.isMetric(context))
        // An unknown converted value falls back to index 0, the "no limit" option. For example, a
        // converted 60 in the metric default list is found at index 6.
        speedLimitIndex = if (speedOptions.contains(speedLimitIndex)) speedOptions.indexOf(speedLimitIndex) else 0
      }
      initialSpeedLimitIndex = speedLimitIndex
    }
    // Called before setPointType so the title already reflects both values; initialType is set
    // above, which updateTitleAndLog requires.
    setSpeedLimitIndex(speedLimitIndex)
    loadSignBitmap(PointType.Ambush)
    setPointType(type)
    updateTitleAndLog()
    if (!AppHelper.isTablet(context)) {
      // Only phones need to undo the dimming done by scrollToSignView when the user starts
      // scrolling.
      scrollView!!.setOnTouchListener { v, event -> onSignTouch(v, event) }
    }
    if (editMode) {
      // In edit mode the ambush option is hidden with INVISIBLE, which keeps its space in the
      // layout, unless the point already is an ambush.
      if (initialType != PointType.Ambush) {
        binding.rules.ambushLayout.visibility = View.INVISIBLE
      }
      var viewToScroll: View? = null
      if (!AppHelper.isTablet(context)) {
        // Chooses which collapsed row to scroll to so the current type's sign is on screen; null
        // means it is already in the visible part or needs no scroll.
        when (initialType) {
          PointType.Camera -> viewToScroll = null
          PointType.Police -> viewToScroll = binding.rules.postLayout
          PointType.PublicTransport -> viewToScroll = if (isPortrait) null else binding.rules.publicTransportLayout
          PointType.StopLine -> viewToScroll = if (isPortrait) null else binding.rules.stopLayout
          PointType.PairBegin -> viewToScroll = if (isPortrait) binding.rules.pairLayout else null
          PointType.PairEnd -> viewToScroll = if (isPortrait) binding.rules.dangerLayout else null
          PointType.Ambush -> viewToScroll = null
          else -> viewToScroll = binding.rules.postLayout
        }
      } else {
        viewToScroll = null
      }
      scrollToView(viewToScroll)
    }
  }

  /**
   * Any drag restores the full-opacity ambush and camera signs and their captions that
   * scrollToSignView dimmed and hid.
   */
  private fun onSignTouch(v: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_MOVE) {
      binding.scrollToTopButton?.visibility = View.GONE
      binding.rules.apply {
        ambushText.visibility = View.VISIBLE
        cameraText.visibility = View.VISIBLE
      }
      setViewAlpha(binding.rules.ambushSign, 1f)
      setViewAlpha(binding.rules.cameraSign, 1f)
    }
    // Returning false leaves the event unconsumed, so the scroll view still performs the scroll
    // itself.
    return false
  }

  /**
   * Runs on the worker thread started by saveAndFinish and reads type, speedLimitIndex and
   * position as they are when it runs. It updates the local store, the live tracker, the server
   * sync, the mobile report and analytics, in that order.
   */
  private fun savePointInBackground(context: Context, speedLimits: List<Int>, initialSpeedLimit: Int) {
    // Both arrays are passed into canSync, and placeHolder[0] is read afterwards for
    // analytics.
    val placeHolder = arrayOf("")
    // canSync receives placeHolder and partString and returns infoCollected, which is passed to
    // both editPoint and the analytics call.
    val partString = arrayOf("", "")
    val useAmbushType = type == PointType.Ambush
    val infoCollected = Server.canSync(context, placeHolder, partString, useAmbushType)
    val speedLimit = getSpeedLimitKmh(context, speedLimits, speedLimitIndex)
    // updated is the result of the local edit and is reported to analytics only.
    val updated = ServiceLocator.getBaseManager().editPoint(
        context,
        pointId,
        type,
        speedLimit,
        infoCollected
    )
    val listener = ServiceLocator.getLocationTracker()
    // Keeps the tracker's in-memory nearest point in step with the edited record.
    listener.editNearestPoint(pointId, type, speedLimit)
    Server.sync(context, ServiceLocator.getBaseManager().getSyncData(context), "Добавление")
    val connectionName = Server.getDeviceId(context)
    // Only syncable types are reported, and only while a ride runs.
    if (Storage.isSyncable(type)) {
      if (listener.isRideStarted()) {
        // Speed sent here is the current position speed truncated to an Int, while speedLimit is
        // already converted to km/h.
        MobilePoints.editPoint(
            context,
            pointId,
            type,
            speedLimit,
            DeviceIdProvider.getInstance(context).getId(),
            connectionName,
            position.speed.toInt()
        )
      }
    }
    // initialSpeedLimit arrives in km/h from saveAndFinish, so both limits in this event share
    // units.
    AnalyticsHelper.logPointTypeChanged(
        context,
        initialType!!,
        type,
        initialSpeedLimit,
        speedLimit,
        pointId,
        infoCollected,
        placeHolder[0],
        connectionName,
        Server.getPointSyncSuffix(connectionName),
        updated
    )
  }

  private fun onDecrementClick(view: View) {
    decrementSpeedLimit()
  }

  private fun onIncrementClick(view: View) {
    incrementSpeedLimit()
  }

  private fun onPublicTransportClick(view: View) {
    onSignSelected(view)
  }

  private fun onRoadSideClick(view: View) {
    onSignSelected(view)
  }

  private fun onTunnelClick(view: View) {
    onSignSelected(view)
  }

  private fun onPaidClick(view: View) {
    onSignSelected(view)
  }

  private fun onShowAllSignsClick(view: View) {
    showAllSigns()
  }

  private fun onScrollToTopClick(view: View) {
    scrollToTop()
  }

  private fun onSaveClick(view: View) {
    saveAndFinish()
  }

  private fun onCancelClick(view: View) {
    finishActivity()
  }

  private fun onCameraClick(view: View) {
    onSignSelected(view)
  }

  private fun onStopClick(view: View) {
    onSignSelected(view)
  }

  private fun onLineClick(view: View) {
    onSignSelected(view)
  }

  private fun onAmbushClick(view: View) {
    onSignSelected(view)
  }

  private fun onPostClick(view: View) {
    onSignSelected(view)
  }

  private fun onPairClick(view: View) {
    onSignSelected(view)
  }

  private fun onDangerClick(view: View) {
    onSignSelected(view)
  }

  private fun onAllRulesClick(view: View) {
    onSignSelected(view)
  }

  /**
   * Finishes without calling setResult, so the caller gets the activity's default result.
   */
  private fun finishActivity() {
    finish()
  }

  /**
   * The km/h value of the initial index is computed for both branches and reported as the "before"
   * limit.
   */
  private fun saveAndFinish() {
    val context = baseContext
    val speedOptions = getSpeedLimitOptions(context)
    val speedLimitKmh = getSpeedLimitKmh(context, speedOptions, initialSpeedLimitIndex)
    if (editMode) {
      // An unchanged edit starts no save thread and sets no result; finish still runs below.
      if (type != initialType || speedLimitIndex != initialSpeedLimitIndex) {
        // Saving runs off the UI thread; the activity finishes right after starting it without
        // waiting.
        Thread {
          savePointInBackground(context, speedOptions, speedLimitKmh)
        }.start()
        setResult(Activity.RESULT_OK)
      }
    } else {
      val newSpeedLimit = getSpeedLimitKmh(context, speedOptions, speedLimitIndex)
      Server.addPointAsync(
          context,
          position,
          type,
          newSpeedLimit,
          speedLimitKmh,
          getAnalyticsScreenName()
      )
      // A new point returns the chosen type's enum name under "typeName".
      setResult(Activity.RESULT_OK, Intent().putExtra("typeName", type.name))
    }
    finish()
  }

  /**
   * hide the status bar and the action bar
   */
  private fun enterImmersiveMode() {
    // Fullscreen flags on the decor view plus a hidden action bar; onStart and onResume call this
    // again on phones.
    window.decorView.systemUiVisibility =
      (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN)
    supportActionBar?.hide()
  }

  private val isPortrait: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

  /**
   * Returns the grid to its start and reverts the dimmed state set by scrollToSignView.
   */
  private fun scrollToTop() {
    if (isPortrait) {
      (scrollView as ScrollView).smoothScrollTo(0, 0)
    } else {
      (scrollView as HorizontalScrollView).smoothScrollTo(0, 0)
    }
    binding.scrollToTopButton?.visibility = View.GONE
    binding.rules.apply {
      setViewAlpha(ambushSign, 1f)
      setViewAlpha(cameraSign, 1f)
      ambushText.visibility = View.VISIBLE
      cameraText.visibility = View.VISIBLE
    }
  }

  /**
   * Grays the currently selected sign via loadSignBitmap(type) before overwriting type, then sets
   * the full-colour image of the new one; swapping these steps would leave the old sign coloured.
   */
  private fun setPointType(newType: PointType) {
    loadSignBitmap(type)
    type = newType
    binding.rules.apply {
      when (newType) {
        PointType.Camera -> {
          cameraSign.setImageResource(2131231801)
        }
        PointType.Police -> {
          postSign.setImageResource(2131231820)
        }
        PointType.Line -> {
          lineSign.setImageResource(2131231811)
        }
        PointType.Tunnel -> {
          tunnelSign.setImageResource(2131231813)
        }
        PointType.Paid -> {
          paidSign.setImageResource(2131231817)
        }
        // All four pair variants share one sign view, so selecting any of them colours the same
        // image.
        PointType.PairBegin, PointType.PairEnd, PointType.Pair, PointType.PairRepeat -> {
          pairSign.setImageResource(2131231823)
        }
        PointType.Ambush -> {
          ambushSign.setImageResource(2131231824)
        }
        PointType.AllRules -> {
          allRulesSign.setImageResource(2131231802)
        }
        PointType.PublicTransport -> {
          publicTransportSign.setImageResource(2131231807)
        }
        PointType.RoadSide -> {
          roadSideSign.setImageResource(2131231809)
        }
        PointType.StopLine -> {
          stopSign.setImageResource(2131231821)
        }
        PointType.Danger -> {
          dangerSign.setImageResource(2131231825)
        }
        // These types have no sign in this grid, so selecting them changes only the stored type.
        PointType.Surveillance -> {
        }
        PointType.Fake -> {
        }
        PointType.RoadWorks -> {
        }
        PointType.BadRoad -> {
        }
        PointType.Accident -> {
        }
        PointType.Crosswalk -> {
        }
        PointType.Stop -> {
        }
        PointType.DontStop -> {
        }
        PointType.CrosswalkCamera -> {
        }
        PointType.PossibleAmbush -> {
        }
      }
    }
    updateTitleAndLog()
  }

  private fun setViewAlpha(imageview: ImageView, alpha: Float) {
    imageview.alpha = alpha
  }

  /**
   * Synchronized on the activity. The argument is displayed, but the field speedLimitIndex is what
   * callers keep; increment and decrement update the field first.
   */
  @Synchronized
  private fun setSpeedLimitIndex(speedLimitIndex: Int) {
    val context = baseContext
    val speedLimitKmhList = getSpeedLimitOptions(context)
    binding.speedLimitText.text = speedLimitKmhList[speedLimitIndex].toString()
    // Index 0 is "no limit": the label and number are hidden and a different icon is shown.
    if (speedLimitIndex > 0) {
      binding.speedLimitLabel.visibility = View.VISIBLE
      binding.speedLimitText.visibility = View.VISIBLE
      binding.speedLimitIcon.setImageResource(2131231748)
    } else {
      binding.speedLimitLabel.visibility = View.INVISIBLE
      binding.speedLimitText.visibility = View.INVISIBLE
      binding.speedLimitIcon.setImageResource(2131231539)
    }
    // The plus icon is hidden at the last option, e.g. index 13 in the 14-entry metric default
    // list.
    if (speedLimitIndex < speedLimitKmhList.size - 1) {
      binding.incrementIcon.visibility = View.VISIBLE
    } else {
      binding.incrementIcon.visibility = View.INVISIBLE
    }
    updateTitleAndLog()
  }

  override fun getAnalyticsScreenName(): String = "Добавление объекта"

  /**
   * Expands the collapsed rows first, then scrolls after 300 ms on the main looper; the target's
   * bottom and right are read only when the delayed runnable runs, after the newly shown rows have
   * had time to be laid out.
   */
  private fun scrollToView(itemToScrollTo: View?) {
    showSignControls()
    itemToScrollTo?.also {
      Handler(Looper.getMainLooper()).postDelayed(Runnable { scrollToSignView(itemToScrollTo) }, 300)
    }
  }

  private fun scrollToSignView(itemToScrollTo: View) {
    if (isPortrait) {
      (scrollView as ScrollView).smoothScrollTo(0, itemToScrollTo.bottom + itemToScrollTo.height)
    } else {
      (scrollView as HorizontalScrollView).smoothScrollTo(
          itemToScrollTo.right + itemToScrollTo.width,
          0
      )
    }
    // After scrolling away, the ambush and camera signs are dimmed to 0.5 and their captions
    // hidden; onSignTouch and scrollToTop undo this.
    binding.scrollToTopButton?.visibility = View.VISIBLE
    setViewAlpha(binding.rules.ambushSign, 0.5f)
    setViewAlpha(binding.rules.cameraSign, 0.5f)
    binding.rules.ambushText.visibility = View.GONE
    binding.rules.cameraText.visibility = View.GONE
  }

  private fun showAllSigns() {
    scrollToView(binding.rules.postLayout)
  }

  /**
   * Tablets return at once because their grid is never collapsed.
   */
  private fun showSignControls() {
    val context = baseContext
    if (AppHelper.isTablet(context)) {
      return
    }
    binding.rules.stopLayout.visibility = View.VISIBLE
    val context2 = baseContext
    val compactRegion = AppState.isCompactRegion(context2)
    // In the compact region public transport and paid roads stay INVISIBLE, keeping their grid
    // slots without being tappable.
    binding.rules.publicTransportLayout.visibility = if (compactRegion) View.INVISIBLE else View.VISIBLE
    binding.rules.paidLayout.visibility = if (compactRegion) View.INVISIBLE else View.VISIBLE
    binding.rules.allRulesLayout.visibility = View.VISIBLE
    binding.rules.lineLayout.visibility = View.VISIBLE
    binding.rules.roadSideLayout.visibility = View.VISIBLE
    binding.rules.tunnelLayout.visibility = View.VISIBLE
    binding.rules.allRulesLayout.visibility = View.VISIBLE
    binding.rules.pairLayout.visibility = View.VISIBLE
    binding.rules.dangerLayout.visibility = View.VISIBLE
    binding.rules.postLayout.visibility = View.VISIBLE
    binding.rules.showMoreLayout.visibility = View.GONE
  }

  /**
   * Both bounds are checked against the field before it is changed, so the index stays within
   * 0..size-1.
   */
  private fun incrementSpeedLimit() {
    val speedLimits = getSpeedLimitOptions(baseContext)
    if (speedLimitIndex == speedLimits.size - 1) return
    setSpeedLimitIndex(++speedLimitIndex)
  }

  private fun decrementSpeedLimit() {
    if (speedLimitIndex == 0) return
    setSpeedLimitIndex(--speedLimitIndex)
  }

  /**
   * Draws the source with zero saturation and paint alpha 128, producing a half-transparent gray
   * copy of the same size.
   */
  private fun toGrayscale(bmpOriginal: Bitmap): Bitmap {
    val width: Int = bmpOriginal.width
    val height: Int = bmpOriginal.height
    val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmpGrayscale)
    val paint = Paint()
    val cm = ColorMatrix()
    cm.setSaturation(0f)
    val f = ColorMatrixColorFilter(cm)
    paint.colorFilter = f
    paint.alpha = 128
    c.drawBitmap(bmpOriginal, 0f, 0f, paint)
    return bmpGrayscale
  }

  /**
   * Options are in mph when not metric and are multiplied by 1.6 and truncated, e.g. 50 gives 80
   * and 35 gives 56.
   */
  fun getSpeedLimitKmh(c: Context, speedLimits: List<Int>, speedLimitIndex: Int): Int {
    val speedLimit = speedLimits[speedLimitIndex]
    // non-metric options are in mph
    return if (!AppSettings.isMetric(c)) (speedLimit * 1.6).toInt() else speedLimit
  }

  /**
   * Decodes the drawable resource and shows its grayscale copy on this ImageView.
   */
  private fun ImageView.loadSignBitmap(resource: Int) {
    val bitmap = BitmapFactory.decodeResource(this@AddPointActivity.resources, resource)
    val bitmapGray = toGrayscale(bitmap)
    setImageBitmap(bitmapGray)
  }

  /**
   * Grays the sign view belonging to pointType; types without a sign in this grid are ignored.
   */
  private fun loadSignBitmap(pointType: PointType) {
    binding.rules.run {
      when (pointType) {
        PointType.Camera -> {
          cameraSign.loadSignBitmap(2131231801)
        }
        PointType.Police -> {
          postSign.loadSignBitmap(2131231820)
        }
        PointType.Line -> {
          lineSign.loadSignBitmap(2131231811)
        }
        PointType.Tunnel -> {
          tunnelSign.loadSignBitmap(2131231813)
        }
        PointType.Paid -> {
          paidSign.loadSignBitmap(2131231817)
        }
        PointType.Pair, PointType.PairBegin, PointType.PairEnd, PointType.PairRepeat -> {
          pairSign.loadSignBitmap(2131231823)
        }
        PointType.Ambush -> {
          ambushSign.loadSignBitmap(2131231824)
        }
        PointType.AllRules -> {
          allRulesSign.loadSignBitmap(2131231802)
        }
        PointType.PublicTransport -> {
          publicTransportSign.loadSignBitmap(2131231807)
        }
        PointType.RoadSide -> {
          roadSideSign.loadSignBitmap(2131231809)
        }
        PointType.StopLine -> {
          stopSign.loadSignBitmap(2131231821)
        }
        PointType.Danger -> {
          dangerSign.loadSignBitmap(2131231825)
        }
        PointType.Surveillance,
        PointType.Fake, PointType.RoadWorks, PointType.BadRoad, PointType.Accident,
        PointType.Crosswalk, PointType.Stop, PointType.DontStop, PointType.CrosswalkCamera,
        PointType.PossibleAmbush -> {
        }
      }
    }
  }

  /**
   * Intent extras are read first, then saved state overrides them, then listeners are attached,
   * and setupSignViews runs last because it depends on all of these values.
   */
  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityAddPointBinding.inflate(layoutInflater)
    setContentView(binding.root)
    editMode = intent.getBooleanExtra("edit", false)
    pointId = intent.getLongExtra("id", 0)
    // The type arrives as an ordinal through PointType.fromOrd, defaulting to Ambush.
    type = PointType.fromOrd(intent.getIntExtra("type", PointType.Ambush.getOrd()))
    // A missing or wrongly typed "position" extra throws here, as position is lateinit and used by
    // the save paths.
    position = intent.getParcelableExtra<Parcelable>("position")!! as PositionInfo
    // This extra is a speed value, not an index; setupSignViews converts it. Without it the field
    // stays at -1.
    speedLimitIndex = intent.getIntExtra("speedLimit", speedLimitIndex)
    val context = baseContext
    window.statusBarColor =
      AppHelper.getColor(context, R.color.recordStatusBar)
    if (!AppHelper.isTablet(context)) {
      enterImmersiveMode()
    }
    savedInstanceState?.apply {
      // Restores the type and limit indices only when both are present; the enum ordinals written
      // by onSaveInstanceState are read back via values().
      if (containsKey("type") && containsKey("speedLimit")) {
        type = PointType.values()[getInt("type")]
        initialType = PointType.values()[getInt("initType")]
        speedLimitIndex = getInt("speedLimit")
        initialSpeedLimitIndex = getInt("initSpeedLimit")
      }
    }
    Logger.info("AddPointActivity", "type = ${type.name}")
    binding.apply {
      decrementButton.setOnClickListener(this@AddPointActivity::onDecrementClick)
      incrementButton.setOnClickListener(this@AddPointActivity::onIncrementClick)
      rules.cameraLayout.setOnClickListener(this@AddPointActivity::onCameraClick)
      rules.stopLayout.setOnClickListener(this@AddPointActivity::onStopClick)
      rules.lineLayout.setOnClickListener(this@AddPointActivity::onLineClick)
      rules.ambushLayout.setOnClickListener(this@AddPointActivity::onAmbushClick)
      rules.postLayout.setOnClickListener(this@AddPointActivity::onPostClick)
      rules.pairLayout.setOnClickListener(this@AddPointActivity::onPairClick)
      rules.dangerLayout.setOnClickListener(this@AddPointActivity::onDangerClick)
      rules.allRulesLayout.setOnClickListener(this@AddPointActivity::onAllRulesClick)
      rules.publicTransportLayout.setOnClickListener(this@AddPointActivity::onPublicTransportClick)
      rules.roadSideLayout.setOnClickListener(this@AddPointActivity::onRoadSideClick)
      rules.tunnelLayout.setOnClickListener(this@AddPointActivity::onTunnelClick)
      rules.paidLayout.setOnClickListener(this@AddPointActivity::onPaidClick)
      rules.showMoreLayout.setOnClickListener(this@AddPointActivity::onShowAllSignsClick)
      scrollToTopButton?.setOnClickListener(this@AddPointActivity::onScrollToTopClick)
      saveButton.setOnClickListener(this@AddPointActivity::onSaveClick)
      cancelButton.setOnClickListener(this@AddPointActivity::onCancelClick)
    }
    setupSignViews()
  }

  public override fun onResume() {
    super.onResume()
    val context = baseContext
    if (!AppHelper.isTablet(context)) {
      enterImmersiveMode()
    }
  }

  /**
   * initialType!! relies on setupSignViews having run during onCreate.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt("type", type.ordinal)
    outState.putInt("initType", initialType!!.ordinal)
    outState.putInt("speedLimit", speedLimitIndex)
    outState.putInt("initSpeedLimit", initialSpeedLimitIndex)
  }

  override fun onStart() {
    super.onStart()
    val context = baseContext
    if (!AppHelper.isTablet(context)) {
      enterImmersiveMode()
    }
  }

  /**
   * Maps the tapped layout's id to a type; an id outside this table is logged and then throws.
   */
  private fun onSignSelected(v: View) {
    val type: PointType = when (v.id) {
      R.id.camera -> PointType.Camera
      R.id.post -> PointType.Police
      R.id.line -> PointType.Line
      R.id.pair -> PointType.Pair
      R.id.ambush -> PointType.Ambush
      R.id.tunnel -> PointType.Tunnel
      R.id.paid -> PointType.Paid
      R.id.danger -> PointType.Danger
      R.id.publicTransport -> PointType.PublicTransport
      R.id.stop -> PointType.StopLine
      R.id.allRules -> PointType.AllRules
      R.id.roadSide -> PointType.RoadSide
      else -> {
        Logger.error("AddPointActivity", Exception("Unknown sign tapped"))
        throw IllegalStateException("Unknown sign tapped")
      }
    }
    setPointType(type)
  }

  /**
   * In portrait the save button text is "ok" for an unchanged edit, "save" for a changed edit and
   * "add" for a new point; landscape leaves the text alone. The current and initial values are
   * logged each time.
   */
  private fun updateTitleAndLog() {
    if (isPortrait) {
      binding.saveText!!.text = baseContext.getString(if (editMode // editing
      ) if (type === initialType && speedLimitIndex == initialSpeedLimitIndex // nothing was changed
        ) R.string.radar_point_ok else R.string.radar_point_save // something was changed
      else R.string.radar_point_add) // addition
    }
    Logger.info("AddPointActivity", "speedLimit = $speedLimitIndex")
    Logger.info("AddPointActivity", "initSpeedLimit = $initialSpeedLimitIndex")
    Logger.info("AddPointActivity", "type = ${type.name}")
    Logger.info("AddPointActivity", "initial type = ${initialType!!.name}")
  }

  companion object {
    /**
     * Returns a limit value in the current units from region and position speed with a threshold
     * of 80, e.g. metric extended region at speed 90 gives 90 and at 60 gives 60.
     */
    fun getDefaultSpeedLimit(c: Context, position: PositionInfo): Int {
      if (AppSettings.isMetric(c)) {
        if (AppState.isCompactRegion(c)) {
          return if (position.speed > 80) 100 else 50
        }
        if (AppState.isExtendedRegion(c)) {
          return if (position.speed > 80) 90 else 60
        }
        return if (position.speed > 80) 100 else 50
      }
      if (AppState.isCompactRegion(c)) {
        return if (position.speed > 80) 60 else 30
      }
      if (AppState.isExtendedRegion(c)) {
        return if (position.speed > 80) 55 else 35
      }
      return if (position.speed > 80) 60 else 30
    }

    /**
     * Returns the index of the same values that getDefaultSpeedLimit returns, within
     * getSpeedLimitOptions: for example, non-metric index 12 is 60 and index 6 is 30, and metric
     * compact index 7 is 100 and index 3 is 50.
     */
    fun getDefaultSpeedLimitIndex(c: Context, position: PositionInfo): Int {
      if (AppSettings.isMetric(c)) {
        if (AppState.isCompactRegion(c)) {
          return if (position.speed > 80) 7 else 3
        }
        if (AppState.isExtendedRegion(c)) {
          return if (position.speed > 80) 6 else 3
        }
        return if (position.speed > 80) 10 else 5
      }
      if (AppState.isCompactRegion(c)) {
        return if (position.speed > 80) 12 else 6
      }
      if (AppState.isExtendedRegion(c)) {
        return if (position.speed > 80) 11 else 7
      }
      return if (position.speed > 80) 12 else 6
    }

    /**
     * Index 0 is always 0, meaning no limit. Metric lists depend on region, and the non-metric
     * list runs from 5 to 80 in steps of 5.
     */
    fun getSpeedLimitOptions(c: Context): List<Int> {
      val speedLimitKmhList: List<Int>
      if (AppSettings.isMetric(c)) {
        speedLimitKmhList = if (AppState.isExtendedRegion(c)) {
          listOf(0, 40, 50, 60, 70, 80, 90, 100, 110, 130)
        } else if (AppState.isCompactRegion(c)) {
          listOf(0, 30, 40, 50, 60, 70, 80, 100, 130)
        } else {
          listOf(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130)
        }
      } else {
        speedLimitKmhList = listOf(0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80)
      }
      return speedLimitKmhList
    }
  }
}
