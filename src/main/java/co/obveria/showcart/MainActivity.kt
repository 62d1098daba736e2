/*
 * Starts the app: initialises the app graph, enables edge-to-edge drawing, then composes the
 * themed root.
 */
package co.obveria.showcart

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import co.obveria.showcart.design.ShowCartTheme
import coil3.compose.LocalPlatformContext

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppGraph.init(applicationContext)
        enableEdgeToEdge()
        // Binds Coil's LocalPlatformContext to the Android context so image composables in the
        // tree can reach it.
        setContent { CompositionLocalProvider(LocalPlatformContext provides LocalContext.current) { ShowCartTheme { ShowCartRoot() } } }
    }
}
