package common

/** The payments group of the fines list: ready to check the payments, or checking them. */
enum class PaidStatus {
    STATUS_CHECK,
    STATUS_LOADING,
}
