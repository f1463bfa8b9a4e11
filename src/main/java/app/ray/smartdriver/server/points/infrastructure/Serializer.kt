/*
 * Holds one shared Moshi setup with adapters for RFC 3339 dates, UUIDs, byte arrays and reflective
 * Kotlin classes.
 */
package app.ray.smartdriver.server.points.infrastructure

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date

object Serializer {
    /**
     * The Kotlin reflection factory is added last so the specific adapters above win for their
     * types.
     */
    @JvmStatic
    val moshiBuilder: Moshi.Builder = Moshi.Builder()
            .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
            .add(UUIDAdapter())
            .add(ByteArrayAdapter())
            .add(KotlinJsonAdapterFactory())

    @JvmStatic
    val moshi: Moshi by lazy {
        moshiBuilder.build()
    }
}
