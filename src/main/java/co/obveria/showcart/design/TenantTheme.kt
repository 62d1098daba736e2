package co.obveria.showcart.design

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A tenant theme payload: brand name, light and dark color sets and a shape set.
 *
 * Parse from JSON with [TenantTheme.parse] or via kotlinx.serialization.
 */
@Serializable
public data class TenantTheme(
    val tenantId: String,
    val brandName: String,
    val light: ColorSet,
    val dark: ColorSet,
    val shape: ShapeSet = ShapeSet(),
) {
    public companion object {
        /**
         * Extra payload fields are skipped instead of failing. A missing shape falls back to
         * ShapeSet(), while a missing required field still throws.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /** Parse a JSON string, ignoring unknown keys. */
        public fun parse(raw: String): TenantTheme = json.decodeFromString(serializer(), raw)
    }
}
