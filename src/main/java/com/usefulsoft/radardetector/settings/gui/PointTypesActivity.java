/*
 * Shows a settings screen of point types and flips a stored on/off preference for a type when its
 * row is tapped. setupList adds a header row and picks one of two fixed type lists, depending on
 * CurrencyUtils.hasAllPointTypes. It hands that list to a PointTypeAdapter. onItemClick maps a
 * tapped position back into that list, shifted by one for the header, and togglePointType writes
 * the inverted preference. The static lookups turn a PointType into string and drawable resource
 * IDs and throw for types they do not handle.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.smartdriver.antiradar.R;

import java.util.Arrays;
import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;

import common.CurrencyUtils;
import o.AppUtils;
import common.PointType;
import common.PointTypeAdapter;
import common.PreferenceStore;
import common.ServiceLocator;

public class PointTypesActivity extends BaseSettingsActivity implements AdapterView.OnItemClickListener {
    public ListView list;

    /**
     * Filled by setupList with a fixed-size list from Arrays.asList, so it cannot grow or shrink.
     * A row position minus one indexes into it, so its order must match the adapter's rows.
     */
    public List<PointType> types;

    /**
     * All four Pair variants share one title. A value matched by no case throws
     * IllegalStateException, and a null pointType throws NullPointerException from the switch
     * itself.
     */
    public static int getTitleResId(PointType pointType) {
        switch (pointType) {
            case Ambush:
                return R.string.settings_types_ambushTitle;
            case PossibleAmbush:
                return R.string.settings_types_possibleAmbushTitle;
            case Camera:
                return R.string.settings_types_camera;
            case CrosswalkCamera:
                return R.string.settings_types_crosswalkCameraTitle;
            case Pair:
            case PairBegin:
            case PairRepeat:
            case PairEnd:
                return R.string.settings_types_pairTitle;
            case StopLine:
                return R.string.settings_types_stopLineTitle;
            case Police:
                return R.string.settings_types_post;
            case PublicTransport:
                return R.string.settings_types_publicTransportTitle;
            case RoadSide:
                return R.string.settings_types_roadSideTitle;
            case Line:
                return R.string.settings_types_lineTitle;
            case AllRules:
                return R.string.settings_types_allRulesTitle;
            case Tunnel:
                return R.string.settings_types_tunnelTitle;
            case Surveillance:
                return R.string.settings_types_surveillanceTitle;
            case Paid:
                return R.string.settings_types_paidTitle;
            case Fake:
                return R.string.settings_types_fakeTitle;
            case DontStop:
                return R.string.settings_types_dont_stop;
            case Stop:
                return R.string.settings_types_stop;
            case Danger:
                return R.string.settings_types_dangerTitle;
            case RoadWorks:
                return R.string.settings_types_roadWorksTitle;
            case BadRoad:
                return R.string.settings_types_badRoadTitle;
            case Accident:
                return R.string.settings_types_accidentTitle;
            case Crosswalk:
                return R.string.settings_types_crosswalkTitle;
            default:
                throw new IllegalStateException("Неожиданное значение типа объекта");
        }
    }

    /**
     * Returns 0, which is never a valid resource ID, for Police, Camera and the eleven types
     * grouped just before the default. Unmatched values throw as in getTitleResId.
     */
    public static int getSubtitleResId(PointType pointType) {
        switch (pointType) {
            case Police:
            case Camera:
                return 0;
            case StopLine:
                return R.string.settings_types_stopLineSubtitle;
            case Line:
                return R.string.settings_types_lineSubtitle;
            case Pair:
            case PairBegin:
            case PairRepeat:
            case PairEnd:
                return R.string.settings_types_pairSubtitle;
            case PublicTransport:
                return R.string.settings_types_publicTransportSubtitle;
            case Ambush:
                return R.string.settings_types_ambushSubtitle;
            case PossibleAmbush:
                return R.string.settings_types_possibleAmbushSubtitle;
            case AllRules:
                return R.string.settings_types_allRulesSubtitle;
            case Paid:
                return R.string.settings_types_paidSubtitle;
            case RoadSide:
                return R.string.settings_types_roadSideSubtitle;
            case DontStop:
            case CrosswalkCamera:
            case Fake:
            case Surveillance:
            case Tunnel:
            case Stop:
            case Danger:
            case RoadWorks:
            case BadRoad:
            case Accident:
            case Crosswalk:
                return 0;
            default:
                throw new IllegalStateException("Неожиданное значение типа объекта");
        }
    }

    /**
     * Every handled type gets its own drawable except the four Pair variants, which share type_4.
     * Unmatched values throw IllegalStateException.
     */
    public static int getIconResId(PointType pointType) {
        switch (pointType) {
            case Police:
                return R.drawable.type_2;
            case StopLine:
                return R.drawable.type_3;
            case Camera:
                return R.drawable.type_1;
            case PublicTransport:
                return R.drawable.type_11;
            case Ambush:
                return R.drawable.type_5;
            case PossibleAmbush:
                return R.drawable.type_105;
            case AllRules:
                return R.drawable.type_10;
            case Pair:
            case PairBegin:
            case PairRepeat:
            case PairEnd:
                return R.drawable.type_4;
            case RoadSide:
                return R.drawable.type_12;
            case CrosswalkCamera:
                return R.drawable.type_107;
            case Line:
                return R.drawable.type_13;
            case Tunnel:
                return R.drawable.type_14;
            case Surveillance:
                return R.drawable.type_15;
            case Fake:
                return R.drawable.type_16;
            case Paid:
                return R.drawable.type_17;
            case Danger:
                return R.drawable.type_6;
            case RoadWorks:
                return R.drawable.type_61;
            case BadRoad:
                return R.drawable.type_62;
            case Accident:
                return R.drawable.type_63;
            case Crosswalk:
                return R.drawable.type_7;
            case Stop:
                return R.drawable.type_103;
            case DontStop:
                return R.drawable.type_18;
            default:
                throw new IllegalStateException("Неожиданное значение типа объекта");
        }
    }

    /**
     * Вызывается при создании активити.
     *
     * @param savedInstanceState сохраненное состояние активити
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseSettingsActivity.onCreate has already set the layout and bound the views, so list is
        // non-null when setupList uses it.
        setupList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) { //0 - Это заголовок списка
            return;
        }

        AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
        // The checkbox is flipped on screen only when it is enabled, but togglePointType below
        // runs in every case.
        if (checkBox.isEnabled())
            checkBox.toggle();
        // Removes the header offset. With the 21-type list, tapping position 9 toggles
        // types.get(8), which is AllRules. With the 19-type list, the same position gives
        // DontStop.
        togglePointType(position - 1);
    }

    @Override
    public String getScreenName() {
        return "Типы объектов";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_point_types;
    }

    public void setupList() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the header's root layout parameters are not applied from the list.
        View listHeader = layoutInflater.inflate(R.layout.point_types_list_header, null);

        Context context = getApplicationContext();
        // The premium state only chooses the header text here; the type list below does not depend
        // on it.
        boolean isPremium = ServiceLocator.getInstance().isPremiumActive(context);
        ((TextView) listHeader.findViewById(R.id.header)).setText(isPremium ? R.string.settings_types_headerPremium : R.string.settings_types_header);
        // The header is added before setAdapter, as older ListView versions require, and it takes
        // position 0, which onItemClick relies on.
        list.addHeaderView(listHeader);
        list.setOnItemClickListener(this);

        // When true, the list has 21 types; when false, it has 19 in the same order but without
        // AllRules and Paid. Camera and the PairBegin, PairRepeat and PairEnd variants appear in
        // neither list, though the lookups above handle them.
        boolean isRadarDetector = CurrencyUtils.hasAllPointTypes(context);
        types = isRadarDetector ?
                Arrays.asList(PointType.Ambush, PointType.PossibleAmbush, PointType.StopLine, PointType.Police, PointType.PublicTransport,
                        PointType.RoadSide, PointType.Line, PointType.Pair, PointType.AllRules, PointType.DontStop,
                        PointType.Stop, PointType.CrosswalkCamera, PointType.Tunnel, PointType.Paid, PointType.Surveillance, PointType.Fake,
                        PointType.Danger, PointType.RoadWorks, PointType.BadRoad, PointType.Accident, PointType.Crosswalk) :
                Arrays.asList(PointType.Ambush, PointType.PossibleAmbush, PointType.StopLine, PointType.Police, PointType.PublicTransport,
                        PointType.RoadSide, PointType.Line, PointType.Pair, PointType.DontStop,
                        PointType.Stop, PointType.CrosswalkCamera, PointType.Tunnel, PointType.Surveillance, PointType.Fake,
                        PointType.Danger, PointType.RoadWorks, PointType.BadRoad, PointType.Accident, PointType.Crosswalk);

        // createAdapter reads types, so the list must be assigned before this call.
        list.setAdapter(createAdapter());

        AnalyticsHelper.pointTypesOpened();
    }

    /**
     * Reads the current state through AppUtils.isPointTypeEnabled and stores its inverse under
     * AppUtils.getPointTypeKey. apply() changes the in-memory value at once and writes to disk in
     * the background. position is an index into types, not a list row; out of range, types.get
     * throws IndexOutOfBoundsException.
     */
    public void togglePointType(int position) {
        PointType pointType = types.get(position);
        Context context = getApplicationContext();

        boolean beforeEnabled = AppUtils.isPointTypeEnabled(context, pointType);
        PreferenceStore.getInstance(context).edit()
                .putBoolean(AppUtils.getPointTypeKey(pointType), !beforeEnabled)
                .apply();
    }

    /**
     * The adapter receives this activity twice and the same types list, so its rows follow
     * setupList's order.
     */
    public final ListAdapter createAdapter() {
        return new PointTypeAdapter(this, this, R.layout.point_types_list_item, types);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing activity. It
     * groups the icon, checkbox, title and subtitle views of one row.
     */
    public class ViewHolder {
        public ViewHolder(ImageView icon, AppCompatCheckBox checkBox, TextView title, TextView subtitle) {
            this.icon = icon;
            this.checkBox = checkBox;
            this.title = title;
            this.subtitle = subtitle;
        }

        public ImageView icon;
        public AppCompatCheckBox checkBox;
        public TextView title, subtitle;
    }
}
