/*
 * Three named transitions between input, loading and result states.
 */
package app.ray.smartdriver.osago.fragment

enum class Action {
    InputToLoading,
    LoadingToResult,
    ResetToInput;
}
