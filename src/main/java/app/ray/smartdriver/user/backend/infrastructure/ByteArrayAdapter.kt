package app.ray.smartdriver.user.backend.infrastructure

import o.pk0
import o.vz2
import o.zm

/**
 * A JsonAdapter for [ByteArray] (stored as a plain string)
 */
class ByteArrayAdapter {
    /**
     * Both directions must use the same charset, zm.a.
     */
    @vz2
    fun toJson(data: ByteArray) = String(data, zm.a)

    @pk0
    fun fromJson(data: String) = data.toByteArray(zm.a)
}
