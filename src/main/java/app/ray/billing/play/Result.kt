package app.ray.billing.play

/** The outcome of a call to the purchase server: its value, or the error it ended with. */
sealed class Result<out T> {
    class Success<out T>(val value: T) : Result<T>()

    class Failure(val error: Exception) : Result<Nothing>()
}
