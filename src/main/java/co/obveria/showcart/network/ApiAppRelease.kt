package co.obveria.showcart.network

/**
 * The newest published app release.
 */
data class ApiAppRelease(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val notes: String,
    val mandatory: Boolean,
    val sizeBytes: Long,
)
