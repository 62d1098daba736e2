package co.obveria.showcart.account

/**
 * Where a notification belongs on the settings screen.
 */
enum class NotificationGroup(val label: String, val footer: String = "") {
    /**
     * Only Shows sets a footer, and every other group keeps the default.
     */
    Shows(
        "Shows",
        footer = "Choose which shows you hear about. You may still get the occasional recommendation.",
    ),
    Buying("Buying"),
    Selling("Selling"),
    Social("Social"),
    Account("Account"),
}
