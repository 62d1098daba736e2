/*
 * Holds three fixed composable lambdas as properties of a singleton object, so each caller reuses
 * the same lambda instance on every recomposition. The header and footer take a LazyGridItemScope
 * receiver and fit grid item slots, while the empty lambda has no receiver. Each one renders
 * body-styled theme text.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme

// Shared composable lambdas used by the storefront screen.
internal object StorefrontScreenSingletons {
    /**
     * A height of 120dp with 12dp padding on each side leaves 96dp for the centred text.
     */
    val header: @Composable LazyGridItemScope.() -> Unit = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .padding(12.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "Head",
                    style = ShowCartTheme.type.body,
                )
            }
        }

    /**
     * The two paddings add up: 12dp outside fillMaxWidth plus 8dp inside it places the text 20dp
     * from each edge, centred horizontally.
     */
    val footer: @Composable LazyGridItemScope.() -> Unit = {
            Text(
                modifier = Modifier
                    .padding(12.dp)
                    .fillMaxWidth()
                    .padding(8.dp),
                color = ShowCartTheme.color.contentPrimary,
                text = "Footer",
                textAlign = TextAlign.Center,
                style = ShowCartTheme.type.body,
            )
        }

    /**
     * With no receiver, this lambda can be called outside a grid scope.
     */
    val empty: @Composable () -> Unit = {
            Text(
                text = "(empty)",
                style = ShowCartTheme.type.body,
            )
        }
}
