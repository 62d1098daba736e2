package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import co.obveria.showcart.design.NavIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// Bottom navigation: a thin top border above a row of tabs.
@Composable
private fun BottomBar(
    nav: NavHostController,
    tabs: List<Tab>,
    selectedIndex: Int,
    onSell: () -> Unit,
) {
    Column(modifier = Modifier.background(ShowCartTheme.color.surfaceGround)) {
        // subtle top border
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(ShowCartTheme.color.borderSubtle),
        )
        // The padding sits on the Row, so the Column's background still fills the system
        // navigation bar area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(top = 7.dp, bottom = 4.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // If selectedIndex matches no index, no tab is highlighted.
            tabs.forEachIndexed { index, tab ->
                val active = index == selectedIndex
                val tint = if (active) ShowCartTheme.color.contentPrimary else ShowCartTheme.color.contentSecondary
                // Keyed on tab, onSell and nav, so the click lambda keeps its identity across
                // recompositions until one of them changes.
                val onClickTab = remember(tab, onSell, nav) {
                    {
                        // The Sell tab never navigates and never changes the back stack; it only
                        // hands control to onSell.
                        if (tab.route == SellRoute) onSell()
                        else nav.navigate(tab.route) {
                            // Popping back to HomeRoute keeps Home as the only entry under any
                            // tab, so Back from a tab returns to Home. saveState and restoreState
                            // keep each tab's own history across switches, and launchSingleTop
                            // stops a re-tap from stacking a duplicate.
                            popUpTo(HomeRoute) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = onClickTab),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    NavIcon(glyph = tab.glyph, tint = tint, sizeDp = 24, filled = active)
                    ThemedText(text = tab.label, style = navLabel, color = tint, maxLines = 1)
                }
            }
        }
    }
}

private val navLabel: TextStyle = TextStyle(fontFamily = FontFamily.SansSerif, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
