package app.ray.smartdriver.detection.radarbaseinfo.models

import com.google.firebase.database.IgnoreExtraProperties

/**
 * A radar point as the mobile radar's Firebase database holds it; Firebase fills it through the
 * no-argument constructor.
 */
@IgnoreExtraProperties
class FirebasePoint : RadarPoint()
