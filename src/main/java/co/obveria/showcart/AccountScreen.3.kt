package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// Selling promo card: a heading, a commission note and two action buttons.
@Composable
private fun SellingPromo(onFaq: () -> Unit, onGetStarted: () -> Unit) {
    // The first padding sits outside the clip and background as an outer margin; the last one
    // insets the content inside the panel.
    Column(
        Modifier.padding(16.dp).fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        ThemedText("Interested in Selling?", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary)
        ThemedText("Low Commission", ShowCartTheme.type.display2)
        // Basis points divided by 100 give a percent, so 500 shows as 5%; if commissionBps is an
        // integer, 250 shows as 2%, not 2.5%.
        ThemedText(
            "Our commission is ${AppGraph.fees.commissionBps / 100}% — among the lowest anywhere.",
            ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
        )
        // With spacedBy(6.dp) on both sides, the buttons sit 18dp below the text.
        Spacer(Modifier.height(6.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Equal weights give both buttons half the row each.
            PromoButton("FAQ", filled = false, onClick = onFaq, Modifier.weight(1f))
            PromoButton("Get Started", filled = true, onClick = onGetStarted, Modifier.weight(1f))
        }
    }
}
