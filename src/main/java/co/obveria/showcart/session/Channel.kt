package co.obveria.showcart.session

/** Where an access code is delivered. */
enum class Channel { Sms, Email }
