package app.ray.smartdriver.server.points.models

import o.i21

enum class Purchase(val value: String){
    
    @i21(name = "Free")
    Free("Free"),
    
    @i21(name = "Trial")
    Trial("Trial"),
    
    @i21(name = "MonthSubscription")
    MonthSubscription("MonthSubscription"),
    
    @i21(name = "YearSubscription")
    YearSubscription("YearSubscription"),
    
    @i21(name = "Lifetime")
    Lifetime("Lifetime"),
    
    @i21(name = "Pro")
    Pro("Pro");
    
    /**
     * Returns the same text as the JSON name, so edit both together.
     */
    override fun toString(): String {
        return value
    }
}
