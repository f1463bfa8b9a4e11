package app.core

/** A screen that shows the location source; the GPS track dialog tells it the new one. */
interface LocationSourceListener {
    fun onLocationSourceChanged(newLocationSource: String)
}
