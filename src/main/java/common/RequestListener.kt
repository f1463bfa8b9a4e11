package common

/** A page that sends a request: it shows a failed request's error and can send it again. */
interface RequestListener {
    fun showMistakeInfo(code: Int, error: String?)

    fun retry()
}
