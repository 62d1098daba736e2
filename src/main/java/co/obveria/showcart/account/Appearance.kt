package co.obveria.showcart.account

/** How the app is themed. */
enum class Appearance(val label: String, val description: String) {
    System("Match device", "Follow your device's light or dark setting."),
    /**
     * Light and Dark have an empty description; only System carries one.
     */
    Light("Light", ""),
    Dark("Dark", ""),
}
