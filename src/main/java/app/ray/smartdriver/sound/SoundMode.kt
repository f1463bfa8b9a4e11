/*
 * Lists the sound output modes as plain constants, with no codes or behaviour.
 */
package app.ray.smartdriver.sound

enum class SoundMode {
    Automatic,
    Device,
    Off,
    Bluetooth
}
