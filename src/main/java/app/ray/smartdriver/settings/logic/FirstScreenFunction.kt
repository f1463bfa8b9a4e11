/*
 * Pairs each start-screen function with an explicit mode number: Radar 0, DVR 1.
 */
package app.ray.smartdriver.settings.logic

enum class FirstScreenFunction(private val mode: Int) {
    Radar(0),
    DVR(1);

    fun getMode(): Int = mode

    companion object
}
