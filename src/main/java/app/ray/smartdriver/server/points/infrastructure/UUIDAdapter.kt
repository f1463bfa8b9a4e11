package app.ray.smartdriver.server.points.infrastructure

import java.util.UUID
import o.pk0
import o.vz2

class UUIDAdapter {
    @pk0
    fun fromJson(s: String) : UUID {
        return UUID.fromString(s)
    }
    @vz2
    fun toJson(uuid: UUID) : String {
        val json = uuid.toString()
        return json
    }
}
