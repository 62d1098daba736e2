package co.obveria.showcart.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.session.Channel
import co.obveria.showcart.session.Credential

// Credential entry screen: the phone or email field, the dial code picker and the send button.
@Composable
fun CredentialScreen(channel: Channel, onBack: () -> Unit, onSubmit: (Credential) -> Unit, modifier: Modifier = Modifier, prefill: String = "", heading: String? = null) {
    // Keyed on channel, so switching channel resets the field to prefill. A later change to
    // prefill alone is not picked up.
    var value by remember(channel) { mutableStateOf(prefill) }
    // Not keyed on channel, so the chosen dial code survives a channel switch.
    var dial by remember { mutableStateOf(DialCodes.india) }
    var picking by remember { mutableStateOf(false) }
    val phone = channel == Channel.Sms
    val valid = if (phone) value.count { it.isDigit() } >= 7 else value.contains('@') && value.length > 4

    // The picker replaces the whole screen. The state above is remembered before this return, so
    // the typed value and dial code are still there when the picker closes.
    if (picking) {
        DialCodePicker(onPick = { dial = it; picking = false }, onDismiss = { picking = false })
        return
    }
    Column(modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding().navigationBarsPadding().imePadding().padding(24.dp), verticalArrangement = Arrangement.spacedBy(18.dp), horizontalAlignment = Alignment.Start) {
        BackChevron(onBack)
        if (heading != null) ThemedText(heading, ShowCartTheme.type.caption, color = ShowCartTheme.color.actionPrimary)
        ThemedText(if (phone) "What's your number?" else "What's your email?", ShowCartTheme.type.display2)
        ThemedText("We'll send a 6-digit code to confirm it's you.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel).border(1.5.dp, ShowCartTheme.color.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md)).padding(horizontal = 14.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            if (phone) {
                Row(Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.sm)).clickable { picking = true }.padding(2.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    ThemedText(dial.flag, ShowCartTheme.type.body)
                    ThemedText(dial.code, ShowCartTheme.type.body, color = ShowCartTheme.color.contentPrimary)
                    ThemedText("▾", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary)
                }
                Spacer(Modifier.size(10.dp))
            }
            Box(Modifier.weight(1f)) {
                // Placeholder drawn under the field while it is empty
                if (value.isEmpty()) ThemedText(if (phone) dial.sample else "you@example.com", ShowCartTheme.type.body, color = ShowCartTheme.color.contentTertiary)
                // Drawn after the placeholder so the field sits on top of it inside the Box.
                BasicTextField(
                    value = value, onValueChange = { value = it },
                    textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
                    keyboardOptions = KeyboardOptions(keyboardType = if (phone) KeyboardType.Phone else KeyboardType.Email),
                    singleLine = true, cursorBrush = SolidColor(ShowCartTheme.color.actionPrimary),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        // Pushes the button to the bottom, and imePadding keeps it above the keyboard.
        Spacer(Modifier.weight(1f))
        // The phone credential is the dial code followed by the typed text exactly as entered, so
        // any spaces or dashes the user typed are kept.
        PrimaryButton(text = "Send code", onClick = { onSubmit(Credential(channel, if (phone) dial.code + value else value)) }, modifier = Modifier.fillMaxWidth(), enabled = valid)
    }
}
