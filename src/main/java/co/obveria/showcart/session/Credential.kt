package co.obveria.showcart.session

/**
 * The single piece of identity the guest gave us — a phone number or an email address.
 */
data class Credential(val channel: Channel, val value: String) {
    /** How we refer to it in copy: "··· ··· 4471" or "j···e@mail.example". */
    val masked: String
        get() = when (channel) {
            Channel.Sms -> "··· ··· ${value.takeLast(4)}"
            Channel.Email -> {
                val at = value.indexOf('@')
                if (at <= 1) value else "${value.first()}···${value.substring(at - 1)}"
            }
        }
}
