/*
 * Maps UUID values to and from JSON strings for Moshi, once Serializer adds it to its builder.
 */
package app.ray.smartdriver.user.backend.infrastructure

import java.util.UUID

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class UUIDAdapter {
    /**
     * Writes the hyphenated text form, which UUID.fromString in fromJson reads back.
     */
    @ToJson
    fun toJson(uuid: UUID) = uuid.toString()

    /**
     * UUID.fromString throws IllegalArgumentException on malformed input.
     */
    @FromJson
    fun fromJson(s: String) = UUID.fromString(s)
}
