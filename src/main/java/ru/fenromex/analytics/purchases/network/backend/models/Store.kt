package ru.fenromex.analytics.purchases.network.backend.models

/**
 * The store a purchase was made in. The backend and the purchases table both keep it by the
 * constant's name ("Google", "Apple", "Tinkoff").
 */
enum class Store {
    Google,
    Apple,
    Tinkoff,
}
