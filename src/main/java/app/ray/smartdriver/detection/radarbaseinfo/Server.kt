package app.ray.smartdriver.detection.radarbaseinfo

/**
 * The radar base server's rules that the app applies before sending a point change.
 */
object Server {

    /**
     * Whether a point with this rating may be sent to the server. Ratings in (-0.1; 0) come
     * scaled down a hundred times and are scaled back first, e.g. -0.0118 becomes -1.18.
     */
    fun isRatingValid(rank: Float): Boolean {
        var rating = rank
        if (rating > -0.1f && rating < 0) rating *= 100
        return rating > -3
    }
}
