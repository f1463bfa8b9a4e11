/*
 * Lists the point types a user can switch on or off and stores each choice as a boolean
 * preference. The list of types is built once, lazily, and depends on whether AppState reports the
 * feature; the adapter maps each type to an icon, a title and an optional subtitle through the
 * companion's when tables. A tap on a row or on its checkbox ends in togglePointType, which flips
 * the stored value. The list view carries a header, so row click positions are one higher than
 * adapter positions.
 */
package app.ray.smartdriver.settings.gui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import app.core.ActivityPointTypesBinding
import app.core.AppPreferences
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.AppState
import app.ray.smartdriver.tracking.gui.PointType
import com.smartdriver.antiradar.R

/**
 * Registers itself as the list view's item click listener in onCreate, so onItemClick handles row
 * taps.
 */
class PointTypesActivity : BaseSettingsActivity(), AdapterView.OnItemClickListener {
    private lateinit var binding: ActivityPointTypesBinding

    /**
     * Caches the four child views of a row so that recycled rows skip the findViewById lookups.
     */
    inner class ViewHolder(val icon: ImageView,
                           val checkBox: AppCompatCheckBox,
                           val title: TextView,
                           val subtitle: TextView)

    /**
     * Builds an ArrayAdapter over pointTypes whose getView binds one row per type, reusing
     * convertView when the list passes one back.
     */
    private fun createAdapter(): ListAdapter {

        val adapter: ArrayAdapter<PointType> =
            object : ArrayAdapter<PointType>(this@PointTypesActivity, R.layout.point_types_list_item, pointTypes) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val currentView: View
                    val holder: ViewHolder

                    val context = context
                    // A fresh row is inflated and its holder stored in the view tag; a recycled
                    // row reads the holder back from that tag.
                    if (convertView == null) {
                        val vi = context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        currentView = vi.inflate(R.layout.point_types_list_item, null)

                        val iconView = currentView.findViewById<ImageView>(R.id.icon)!!
                        val checkBoxView: AppCompatCheckBox = currentView.findViewById(R.id.checkBox)!!
                        val titleView = currentView.findViewById<TextView>(R.id.title)!!
                        val subtitleView = currentView.findViewById<TextView>(R.id.subtitle)!!

                        holder = ViewHolder(iconView, checkBoxView, titleView, subtitleView)
                        currentView.tag = holder
                    } else {
                        holder = convertView.tag as ViewHolder
                        currentView = convertView
                    }

                    val pointType = pointTypes[position]

                    val iconRes: Int = getIconRes(pointType)

                    // Every field is reset on each bind, since a recycled row may still carry the
                    // previous type's state and listener.
                    holder.icon.setImageResource(iconRes)
                    holder.icon.alpha = 1f
                    holder.checkBox.isEnabled = true
                    // The checked state is read from preferences on every bind, so a stored change
                    // shows once the row is redrawn.
                    holder.checkBox.isChecked = AppHelper.isPointTypeEnabled(context, pointType)

                    // Here position is the adapter position, with no header offset, so it indexes
                    // pointTypes directly, unlike the position in onItemClick.
                    holder.checkBox.setOnClickListener {
                        togglePointType(position)
                    }

                    holder.title.text = baseContext.getString(getTitleRes(pointType))
                    holder.title.setTextColor(AppHelper.getColor(context, R.color.settings_clickable_title_color_enabled))

                    // Zero means the type has no subtitle and the view is hidden. For example,
                    // Police gives 0 and its subtitle is hidden, while Ambush shows its subtitle
                    // string.
                    val subtitleRes: Int = getSubtitleRes(pointType)

                    holder.subtitle.visibility = if (subtitleRes != 0) View.VISIBLE else View.GONE

                    if (subtitleRes != 0) {
                        holder.subtitle.setTextColor(AppHelper.getColor(context, R.color.settings_clickable_subtitle_color_enabled))
                        holder.subtitle.text = baseContext.getString(subtitleRes)
                    }

                    return currentView
                }
            }

        return adapter
    }

    companion object Buildable {

        /**
         * With the feature the list has 20 types; without it AllRules and Paid are dropped,
         * leaving 18. This order is the on-screen order, and the indexes passed to togglePointType
         * point into it.
         */
        private fun buildPointTypes(activity: PointTypesActivity): List<PointType> {


            return if (AppState.hasFeature(activity.baseContext)) {
                listOf(PointType.Ambush, PointType.PossibleAmbush, PointType.StopLine, PointType.Police,
                PointType.PublicTransport, PointType.RoadSide, PointType.Line, PointType.AllRules, PointType.DontStop,
                PointType.Stop, PointType.CrosswalkCamera, PointType.Tunnel, PointType.Paid, PointType.Surveillance, PointType.Fake,
                PointType.Danger, PointType.RoadWorks, PointType.BadRoad, PointType.Accident, PointType.Crosswalk)
            } else {
                listOf(PointType.Ambush, PointType.PossibleAmbush, PointType.StopLine, PointType.Police,
                PointType.PublicTransport, PointType.RoadSide, PointType.Line, PointType.DontStop,
                PointType.Stop, PointType.CrosswalkCamera, PointType.Tunnel, PointType.Surveillance, PointType.Fake,
                PointType.Danger, PointType.RoadWorks, PointType.BadRoad, PointType.Accident, PointType.Crosswalk)
            }
        }

        @StringRes
        private fun getSubtitleRes(type: PointType): Int {
            // Types mapped to 0 get no subtitle row; Pair and its three part types share one
            // subtitle.
            val subtitleId: Int = when (type) {
                PointType.DontStop -> 0
                PointType.Police -> 0
                PointType.Camera -> 0
                PointType.PublicTransport -> R.string.settings_types_publicTransportSubtitle
                PointType.Ambush -> R.string.settings_types_ambushSubtitle
                PointType.StopLine -> R.string.settings_types_stopLineSubtitle
                PointType.Pair -> R.string.settings_types_pairSubtitle
                PointType.PairBegin, PointType.PairRepeat, PointType.PairEnd -> R.string.settings_types_pairSubtitle
                PointType.AllRules -> R.string.settings_types_allRulesSubtitle
                PointType.RoadSide -> R.string.settings_types_roadSideSubtitle
                PointType.Line -> R.string.settings_types_lineSubtitle
                PointType.Tunnel -> 0
                PointType.Surveillance -> 0
                PointType.Fake -> 0
                PointType.Paid -> R.string.settings_types_paidSubtitle
                PointType.Danger -> 0
                PointType.RoadWorks -> 0
                PointType.BadRoad -> 0
                PointType.Accident -> 0
                PointType.Crosswalk -> 0
                PointType.Stop -> 0
                PointType.PossibleAmbush -> R.string.settings_types_possibleAmbushSubtitle
                PointType.CrosswalkCamera -> 0
                else -> {
                    // A type not listed, here or in the title and icon tables below, throws
                    // instead of returning a value.
                    throw IllegalStateException("Неожиданное значение типа объекта")
                }
            }

            return subtitleId
        }

        @StringRes
        fun getTitleRes(type: PointType): Int {
            // Unlike subtitles, every listed type has a title; Pair, PairBegin, PairRepeat and
            // PairEnd share one.
            val titleId: Int = when (type) {
                PointType.DontStop -> R.string.settings_types_dont_stop
                PointType.Police -> R.string.settings_types_post
                PointType.Camera -> R.string.settings_types_camera
                PointType.PublicTransport -> R.string.settings_types_publicTransportTitle
                PointType.Ambush -> R.string.settings_types_ambushTitle
                PointType.StopLine -> R.string.settings_types_stopLineTitle
                PointType.Pair -> R.string.settings_types_pairTitle
                PointType.PairBegin, PointType.PairRepeat, PointType.PairEnd -> R.string.settings_types_pairTitle
                PointType.AllRules -> R.string.settings_types_allRulesTitle
                PointType.RoadSide -> R.string.settings_types_roadSideTitle
                PointType.Line -> R.string.settings_types_lineTitle
                PointType.Tunnel -> R.string.settings_types_tunnelTitle
                PointType.Surveillance -> R.string.settings_types_surveillanceTitle
                PointType.Fake -> R.string.settings_types_fakeTitle
                PointType.Paid -> R.string.settings_types_paidTitle
                PointType.Danger -> R.string.settings_types_dangerTitle
                PointType.RoadWorks -> R.string.settings_types_roadWorksTitle
                PointType.BadRoad -> R.string.settings_types_badRoadTitle
                PointType.Accident -> R.string.settings_types_accidentTitle
                PointType.Crosswalk -> R.string.settings_types_crosswalkTitle
                PointType.Stop -> R.string.settings_types_stop
                PointType.PossibleAmbush -> R.string.settings_types_possibleAmbushTitle
                PointType.CrosswalkCamera -> R.string.settings_types_crosswalkCameraTitle
                else -> {
                    throw IllegalStateException("Неожиданное значение типа объекта")
                }
            }

            return titleId
        }

        @DrawableRes
        fun getIconRes(type: PointType): Int {
            // Each listed type returns a fixed value that getView passes to setImageResource; the
            // Pair group shares one value.
            val iconId: Int = when (type) {
                PointType.DontStop -> 2131231818
                PointType.Police -> 2131231820
                PointType.Camera -> 2131231801
                PointType.PublicTransport -> 2131231807
                PointType.Ambush -> 2131231824
                PointType.StopLine -> 2131231821
                PointType.Pair -> 2131231823
                PointType.PairBegin, PointType.PairRepeat, PointType.PairEnd -> 2131231823
                PointType.AllRules -> 2131231802
                PointType.RoadSide -> 2131231809
                PointType.Line -> 2131231811
                PointType.Tunnel -> 2131231813
                PointType.Surveillance -> 2131231815
                PointType.Fake -> 2131231816
                PointType.Paid -> 2131231817
                PointType.Danger -> 2131231825
                PointType.RoadWorks -> 2131231826
                PointType.BadRoad -> 2131231827
                PointType.Accident -> 2131231828
                PointType.Crosswalk -> 2131231829
                PointType.Stop -> 2131231803
                PointType.PossibleAmbush -> 2131231804
                PointType.CrosswalkCamera -> 2131231805
                else -> {
                    throw IllegalStateException("Неожиданное значение типа объекта")
                }
            }

            return iconId
        }
    }

    /**
     * Built on first use, which is the adapter creation in onCreate, after the activity has its
     * base context. The result is kept for the activity's lifetime, so a change in the feature
     * state shows only in a new activity.
     */
    val pointTypes: List<PointType> by lazy {
        buildPointTypes(this)
    }

    /**
     * Takes an index into pointTypes, not a list view position. It reads the current stored value
     * and writes its negation under the type's key; apply does not wait for storage to finish.
     */
    fun togglePointType(position: Int) {
        val context = baseContext

        val pointType = pointTypes[position]

        val enabled = AppHelper.isPointTypeEnabled(context, pointType)

        val preferences = AppPreferences.getInstance(context)
        preferences.editor().putBoolean(AppHelper.pointTypeKey(pointType), !enabled).apply()
    }

    private val screenName = "Типы объектов"

    override fun getAnalyticsScreenName(): String = screenName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPointTypesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        val context = baseContext
        // The header is inflated without a parent and added before the adapter is set.
        val layoutInflater = context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val header: View = layoutInflater.inflate(R.layout.point_types_list_header, null)

        // Adding the header shifts every row down by one in click positions.
        binding.listView.addHeaderView(header)
        binding.listView.setOnItemClickListener(this)
        binding.listView.setAdapter(createAdapter())
        AnalyticsHelper.logObjectTypesFormOpened()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position 0 is the list header.
        if (position == 0) {
            return
        }
        // The row's checkbox is flipped to follow the stored value. togglePointType takes the
        // adapter index, so list position 3 becomes 2, which is StopLine in either list.
        val checkBox: AppCompatCheckBox = view.findViewById(R.id.checkBox)!!
        if (checkBox.isEnabled) {
            checkBox.toggle()
        }
        togglePointType(position - 1)
    }
}
