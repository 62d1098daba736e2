/*
 * Lays out the Sell heading over the go-live panel on the ground surface. The panel object is
 * remembered against onGoLive, so it is rebuilt only when a different callback arrives, not on
 * every recomposition.
 */
package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/** The Sell tab for an account that doesn't sell yet: the off-air go-live panel. */
@Composable
fun SellScreen(onGoLive: () -> Unit, modifier: Modifier = Modifier) {
    val live = remember(onGoLive) { SellScreenLiveContent(onGoLive) }
    Column(modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround)) {
        ThemedText("Sell", ShowCartTheme.type.display2, Modifier.padding(start = 18.dp, top = 18.dp))
        live.Content()
    }
}
