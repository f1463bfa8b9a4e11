/*
 * Defines the kinds of radar points, each with an integer code that does not follow declaration
 * order, for example PairBegin is 41 and Stop is 103. fromOrd maps codes back, falling back to
 * Camera, and the flags sort types into single-shot, camera and pair groups. fromWarning takes a
 * warning's type but downgrades pair types to Camera when the feature status reports pairs as
 * unavailable.
 */
package app.ray.smartdriver.tracking.gui

import app.ray.smartdriver.general.AppSettings
import common.FeatureStatus
import common.Logger
import common.RadarWarning

enum class PointType(private val ord: Int) {
    Camera(1),
    AllRules(10),
    PublicTransport(11),
    RoadSide(12),
    Line(13),
    Tunnel(14),
    Surveillance(15),
    Fake(16),
    Paid(17),
    DontStop(18),
    Police(2),
    StopLine(3),
    Pair(4),
    PairBegin(41),
    PairEnd(42),
    PairRepeat(43),
    Ambush(5),
    Danger(6),
    RoadWorks(61),
    BadRoad(62),
    Accident(63),
    Crosswalk(7),
    Stop(103),
    PossibleAmbush(105),
    CrosswalkCamera(107);

    /**
     * Public accessor for the private code.
     */
    fun getOrd(): Int {
        return ord
    }

    /**
     * True for every type outside the nine listed, for example Camera and Police give true and
     * Danger gives false.
     */
    val isSingleShot: Boolean
        get() = !arrayOf(
            Accident,
            Ambush,
            BadRoad,
            Crosswalk,
            Danger,
            Fake,
            PossibleAmbush,
            RoadWorks,
            Surveillance
        ).contains(this)

    /** A fixed camera: a single-shot point other than a police post. */
    fun isCamera(): Boolean = isSingleShot && this != Police

    /**
     * True only for codes 4, 41, 42 and 43.
     */
    val isPair: Boolean
        get() = this == Pair || this == PairBegin || this == PairRepeat || this == PairEnd

    /**
     * Returns the code, so Pair prints as "4", not as its name.
     */
    override fun toString(): String {
        return ord.toString()
    }

    companion object {
        /**
         * Linear search by code, for example 62 gives BadRoad; an unknown code such as 99 is
         * logged and becomes Camera.
         */
        fun fromOrd(ord: Int): PointType {
            for (type in values()) {
                if (type.getOrd() == ord) {
                    return type
                }
            }
            Logger.logException("PointType", Exception("Unknown point type $ord"))
            return Camera
        }

        fun fromWarning(warning: RadarWarning): PointType {
            val type = warning.pointType
            // Non-pair types are returned without reading the feature status.
            if (!type.isPair) {
                return type
            }
            // Pair points fall back to a plain camera when pairs are not available
            val status: FeatureStatus = AppSettings.featureStatus!!
            if (!status.isPairAvailable()) {
                return Camera
            }
            return type
        }
    }

}
