/*
 * Supported languages, each with a short code, an English label and its endonym, the name written
 * in that language.
 */
package co.obveria.showcart.account

/**
 * Languages ShowCart can be used in.
 */
enum class AppLanguage(val code: String, val label: String, val endonym: String) {
    English("en", "English", "English"),
    Spanish("es", "Spanish", "Español"),
    French("fr", "French", "Français"),
    German("de", "German", "Deutsch"),
    Portuguese("pt", "Portuguese", "Português"),
    Japanese("ja", "Japanese", "日本語"),
    Hindi("hi", "Hindi", "हिन्दी"),;
}
