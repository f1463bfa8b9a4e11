package app.ray.smartdriver.utils

/** How a share target is reached: by mail (mailto:), by SMS (smsto:) or by sending text. */
enum class ProgramType {
    Default,
    Email,
    SMS,
}
