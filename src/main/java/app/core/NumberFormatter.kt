package app.core

/**
 * Number to text for labels such as a sale size: a whole value loses its ".0" (25 gives "25"),
 * any other keeps its fraction (12.5 gives "12.5").
 */
object NumberFormatter {
    @JvmStatic
    fun getFloatWithoutZero(value: Float): String =
        if (value == value.toLong().toFloat()) value.toLong().toString() else value.toString()
}
