/*
 * Declares an enum with exactly one constant, Premium.
 */
package app.ray.smartdriver.licensing

enum class Product {
    Premium;
}
