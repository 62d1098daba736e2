package co.obveria.showcart.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.SubcomposeAsyncImage

/**
 * Loads an image from a URL, falling back to the stage brush placeholder
 * when the URL is missing or blank, while it's loading, or when the request fails.
 */
@Composable
fun RemoteImage(
    url: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    fallbackSeed: Int = 0,
    contentDescription: String? = null,
) {
    // Null and blank URLs skip the request and draw the placeholder with the caller's modifier,
    // using the same seed as the loading and error slots.
    if (url.isNullOrBlank()) {
        Box(modifier.background(stageBrush(fallbackSeed)))
        return
    }
    // The caller's modifier goes only to the image; the slot boxes take a plain Modifier.
    SubcomposeAsyncImage(
        model = url,
        contentDescription = contentDescription,
        modifier = modifier,
        loading = { Box(Modifier.background(stageBrush(fallbackSeed))) },
        error = { Box(Modifier.background(stageBrush(fallbackSeed))) },
        contentScale = contentScale,
    )
}
