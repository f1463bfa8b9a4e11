/*
 * Three constants naming vehicle use, insurer registration and owner registration.
 */
package app.ray.smartdriver.osago.fragment

enum class Property {
    VehicleUse,
    InsurerRegistration,
    OwnerRegistration,
    ;
}
