package co.obveria.showcart.feature.account

import co.obveria.showcart.account.Passkey

// Default content type for passkey items: none.
private fun PasskeyItemDefaultContentType(passkey: Passkey?): String? =
    null
