/*
 * Offers three video quality choices, each pairing a short label with a one-line explanation for
 * the user.
 */
package co.obveria.showcart.account

/** Video quality setting. */
enum class VideoQuality(val label: String, val description: String) {
    Auto("Automatic", "Adjusts to your connection."),
    High("High", "Best picture. Uses the most data."),
    Saver("Data saver", "Lower resolution and no autoplay. Useful on a metered connection."),
}
