package common

/** Row kinds of the offers list. */
object ViewTypes {
    fun header(): Int = 0
    fun offer(): Int = 1
    fun empty(): Int = 2
}
