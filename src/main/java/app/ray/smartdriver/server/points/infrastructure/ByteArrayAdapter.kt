/*
 * Moshi adapter that carries byte arrays in JSON as UTF-8 text.
 */
package app.ray.smartdriver.server.points.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ByteArrayAdapter {
    @FromJson
    fun fromJson(data: String): ByteArray {
        return data.toByteArray(Charsets.UTF_8)
    }

    @ToJson
    fun toJson(data: ByteArray): String {
        // Bytes that are not valid UTF-8 become replacement characters, so they do not round-trip.
        val json = String(data, Charsets.UTF_8)
        return json
    }
}
