package app.ray.smartdriver.user.backend.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * A JsonAdapter for [ByteArray] (stored as a plain string)
 */
class ByteArrayAdapter {
    /**
     * Both directions must use the same charset, Charsets.UTF_8.
     */
    @ToJson
    fun toJson(data: ByteArray) = String(data, Charsets.UTF_8)

    @FromJson
    fun fromJson(data: String) = data.toByteArray(Charsets.UTF_8)
}
