package app.ray.smartdriver.user.backend.infrastructure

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
        .a(q61()) //add KotlinJsonAdapterFactory

    /**
     * Built once on first use, so builder changes made after that are not picked up.
     */
    @JvmStatic
    val moshi: i by lazy {
        moshiBuilder.d()
    }
}
