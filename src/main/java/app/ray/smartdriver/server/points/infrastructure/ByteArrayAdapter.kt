package app.ray.smartdriver.server.points.infrastructure

import o.pk0
import o.vz2
import o.zm

/**
 * Both directions use the same charset, so text read in writes back unchanged.
 */
class ByteArrayAdapter {
    @pk0
    fun fromJson(data: String): ByteArray {
        return data.toByteArray(zm.a)
    }

    @vz2
    fun toJson(data: ByteArray): String {
        val json = String(data, zm.a)
        return json
    }
}
