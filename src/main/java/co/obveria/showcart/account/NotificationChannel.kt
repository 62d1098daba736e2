/*
 * Four notification channels, each with a label and a one-line description of where its
 * notifications arrive.
 */
package co.obveria.showcart.account

enum class NotificationChannel(val label: String, val description: String) {
    Push("Push notifications", "Pushed to your device."),
    Email("Email notifications", "Sent to your primary email."),
    Sms("SMS notifications", "Sent to your primary phone number."),
    InApp("In-app notifications", "Delivered inside the app."),
}
