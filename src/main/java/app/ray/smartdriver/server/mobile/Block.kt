/*
 * Maps a coordinate to a grid-cell key "lat_lon". Each part is degrees times 100, truncated, then
 * snapped to a multiple of a step taken from remote config. Equality and hashing use that key, and
 * getNearby gives the keys of the cell and its eight neighbours.
 */
package app.ray.smartdriver.server.mobile

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.json.JSONObject

/**
 * Grid cell of a coordinate (degrees * 100), with cell sizes taken from remote config.
 */
class Block(private val latitude: Double, private val longitude: Double) {

    private val latitudeStep: Int
    private val longitudeStep: Int

    init {
        // Malformed JSON or a missing key throws at construction. A step of zero makes toString
        // divide by zero.
        val config = JSONObject(FirebaseRemoteConfig.getInstance().getString("ambush_firebase"))
        latitudeStep = config.getInt("lat_coef")
        longitudeStep = config.getInt("lon_coef")
    }

    override fun toString(): String {
        // For example, 55.789 becomes 5578, then /5 gives 1115, and *5 gives 5575. Integer
        // division truncates toward zero, so negative coordinates round up.
        val latPrefix = (latitude * 100).toInt() / latitudeStep * latitudeStep
        val longPrefix = (longitude * 100).toInt() / longitudeStep * longitudeStep
        return "${latPrefix}_$longPrefix"
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is Block) {
            toString() == other.toString()
        } else {
            false
        }
    }

    fun getNearby(number: Int): String {
        var latPrefix = (latitude * 100).toInt() / latitudeStep
        var longPrefix = (longitude * 100).toInt() / longitudeStep
        // Numbers 0 to 8 walk a 3x3 grid row by row from north-west to south-east. 4 is this cell
        // and matches toString().
        when (number) {
            0 -> {
                latPrefix++; longPrefix--
            }
            1 -> {
                latPrefix++
            }
            2 -> {
                latPrefix++; longPrefix++
            }
            3 -> {
                longPrefix--
            }
            4 -> {}
            5 -> {
                longPrefix++
            }
            6 -> {
                latPrefix--; longPrefix--
            }
            7 -> {
                latPrefix--
            }
            8 -> {
                latPrefix--; longPrefix++
            }
            else -> throw IllegalStateException("Unexpected block number $number")
        }
        return "${latPrefix * latitudeStep}_${longPrefix * longitudeStep}"
    }
}
