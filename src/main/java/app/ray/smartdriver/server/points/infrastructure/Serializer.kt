package app.ray.smartdriver.server.points.infrastructure

import com.squareup.moshi.i
import java.util.Date
import o.he2
import o.q61

object Serializer {
    @JvmStatic
    val moshiBuilder: i.a = i.a()
            .c(Date::class.java, he2().d())
            .b(UUIDAdapter())
            .b(ByteArrayAdapter())
            .a(q61())

    /**
     * Built on first use, so register every adapter on moshiBuilder before that.
     */
    @JvmStatic
    val moshi: i by lazy {
        moshiBuilder.d()
    }
}
