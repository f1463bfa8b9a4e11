/*
 * Marks whether a lookup is unrequested, loading, or has a result.
 */
package app.ray.smartdriver.fines.model

enum class Status {
    NotRequested,
    Loading,
    HaveResult
}
