/*
 * Lists purchase tiers, each with a JSON name and string value equal to its constant name.
 */
package app.ray.smartdriver.server.points.models

import com.squareup.moshi.Json

enum class Purchase(val value: String){
    
    @Json(name = "Free")
    Free("Free"),
    
    @Json(name = "Trial")
    Trial("Trial"),
    
    @Json(name = "MonthSubscription")
    MonthSubscription("MonthSubscription"),
    
    @Json(name = "YearSubscription")
    YearSubscription("YearSubscription"),
    
    @Json(name = "Lifetime")
    Lifetime("Lifetime"),
    
    @Json(name = "Pro")
    Pro("Pro");
    
    /**
     * Returns the wire value, which matches the constant name for every constant.
     */
    override fun toString(): String {
        return value
    }
}
