/*
 * Clip visibility options; each pairs a display label with a description.
 */
package co.obveria.showcart.live

enum class ClipVisibility(val label: String, val description: String) {
    Public("Public", "Visible to everyone, and on the seller's profile."),
    Private("Private", "Visible only to you."),
}
