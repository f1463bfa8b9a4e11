/*
 * Moshi adapter that writes UUIDs in their standard string form and parses them back.
 */
package app.ray.smartdriver.server.points.infrastructure

import java.util.UUID
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class UUIDAdapter {
    @FromJson
    fun fromJson(s: String) : UUID {
        // Malformed text throws IllegalArgumentException and fails the JSON read.
        return UUID.fromString(s)
    }
    @ToJson
    fun toJson(uuid: UUID) : String {
        val json = uuid.toString()
        return json
    }
}
