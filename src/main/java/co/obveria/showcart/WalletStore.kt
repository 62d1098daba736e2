package co.obveria.showcart

import android.content.Context
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.PaymentMethod
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** The saved cards and addresses, kept per account (owner handle) in SharedPreferences so they survive a restart. */
class WalletStore(context: Context) {
    /**
     * Each owner's lists are separate keys in one private preferences file, e.g. owner "x" uses
     * "cards:x" and "addresses:x".
     */
    private val prefs = context.getSharedPreferences("showcart-wallet", Context.MODE_PRIVATE)
    /**
     * Ignoring unknown keys lets stored JSON with extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun cards(owner: String): List<PaymentMethod> = read("cards:$owner")

    fun addresses(owner: String): List<Address> = read("addresses:$owner")

    fun saveCards(owner: String, cards: List<PaymentMethod>) = write("cards:$owner", cards)

    fun saveAddresses(owner: String, addresses: List<Address>) = write("addresses:$owner", addresses)

    private inline fun <reified T> read(key: String): List<T> =
        prefs.getString(key, null)?.let { runCatching { json.decodeFromString<List<T>>(it) }.getOrNull() }.orEmpty()

    private inline fun <reified T> write(key: String, value: List<T>) {
        // Saving replaces the whole list, and apply commits it in the background.
        prefs.edit().putString(key, json.encodeToString(value)).apply()
    }
}
