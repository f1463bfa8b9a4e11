package app.ray.smartdriver.user.backend.infrastructure

import java.util.UUID

import o.pk0
import o.vz2

class UUIDAdapter {
    @vz2
    fun toJson(uuid: UUID) = uuid.toString()

    /**
     * UUID.fromString throws IllegalArgumentException on malformed input.
     */
    @pk0
    fun fromJson(s: String) = UUID.fromString(s)
}
