package app.ray.smartdriver.ui

/**
 * Which interface the program is showing: the radar screen, the video recorder, the background
 * widget, the car launcher, the rest of the app, or AGAMA's head unit screen.
 */
enum class CurrentUiState {
    Radar, Recorder, Background, Launcher, App, Agama
}
