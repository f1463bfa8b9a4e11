package o

/** What the user did with a point on the ride screen. */
class PointOperation {
    enum class PointOperationType {
        Add, Delete, Edit, Confirm, Undefined
    }
}
