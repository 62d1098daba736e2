package co.obveria.showcart.feature.sell

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.orders.FeeSchedule
import co.obveria.showcart.seller.AddressField
import co.obveria.showcart.seller.Answer
import co.obveria.showcart.seller.ApplicationStep
import co.obveria.showcart.seller.IdentityState
import co.obveria.showcart.seller.Options
import co.obveria.showcart.seller.SellerApplication
import co.obveria.showcart.seller.StepKind

// Lays out the input for one application step.
@Composable
private fun StepBody(
    step: ApplicationStep,
    application: SellerApplication,
    answer: Answer?,
    fees: FeeSchedule,
    onAnswer: (Answer) -> Unit,
    problem: String?,
) {
    val pad = PaddingValues(horizontal = 20.dp, vertical = 2.dp)
    when (step.kind) {
        StepKind.Info -> IntroBody()
        StepKind.Terminal -> SubmittedBody()
        // Both category steps use the category picker instead of the option list, while every
        // other single-choice step draws its rows from Options.forStep.
        StepKind.SingleChoice -> if (step == ApplicationStep.PrimaryCategory || step == ApplicationStep.SecondaryCategory) {
            CategoryPicker(selected = answer?.value, onPick = { onAnswer(Answer.of(it)) })
        } else {
            LazyColumn(contentPadding = pad, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Rows are keyed and matched by label, so labels must be unique within a step, and
                // the stored answer is the chosen label itself.
                items(Options.forStep(step), key = { it.label }) { opt -> OptionRow(opt.label, opt.detail, opt.label == answer?.value) { onAnswer(Answer.of(opt.label)) } }
            }
        }
        StepKind.MultiChoice -> {
            // With no answer yet, toggling starts from an empty Answer; each tap sends a whole new
            // Answer built from the current one.
            val current = answer ?: Answer()
            LazyColumn(contentPadding = pad, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(Options.forStep(step), key = { it.label }) { opt -> CheckRow(opt.label, opt.detail, opt.label in current.list) { onAnswer(current.toggle(opt.label)) } }
            }
        }
        StepKind.MultiChoiceDetail -> Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(pad),
        ) {
            val produces = answer ?: Answer()
            MultiChoiceDetailList(Options.forStep(step), produces, onAnswer)
            Spacer(Modifier.height(20.dp))
        }
        StepKind.Text -> Column(modifier = Modifier.padding(pad)) {
            // Any Text step other than WebsiteEntry gets the tax number label, placeholder and
            // plain keyboard.
            Field(
                label = if (step == ApplicationStep.WebsiteEntry) "Website" else "Tax number",
                value = answer?.value ?: "",
                onChange = { onAnswer(Answer.of(it)) },
                placeholder = if (step == ApplicationStep.WebsiteEntry) "yourshop.com" else "GB123456789",
                keyboard = if (step == ApplicationStep.WebsiteEntry) KeyboardType.Uri else KeyboardType.Text,
                error = problem, valid = true,
            )
        }
        StepKind.Phone -> Column(modifier = Modifier.padding(pad), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // Only digits and spaces are kept, and "+44" is a fixed prefix that is not stored. For
            // example, typing "+44 7700-900" stores "44 7700900".
            Field("Phone number", answer?.value ?: "", { onAnswer(Answer.of(it.filter { c -> c.isDigit() || c == ' ' })) },
                placeholder = "7700 900123", keyboard = KeyboardType.Phone, leading = "+44", error = problem, valid = true)
            Note("We'll send a 6-digit code to this number. Standard message rates apply.")
        }
        StepKind.Code -> Column(modifier = Modifier.padding(pad), verticalArrangement = Arrangement.spacedBy(18.dp)) {
            // The number comes from the PhoneNumber answer, and the "Sent to" line is hidden while
            // that answer is blank.
            val sent = application.get(ApplicationStep.PhoneNumber)?.value ?: ""
            if (sent.isNotBlank()) ThemedText(text = "Sent to +44 $sent", style = ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary)
            // The code length of 6 matches the "6-digit code" promised on the phone step.
            CodeEntry(value = answer?.value ?: "", onChange = { onAnswer(Answer.of(it)) }, 6)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                ThemedText(text = "Didn't get it?", style = ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary)
                ThemedText(text = "Resend code", style = ShowCartTheme.type.body.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold), modifier = Modifier.clickable { }, color = ShowCartTheme.color.contentLink)
            }
        }
        StepKind.Address -> {
            // Each field edit goes through withAddress on the current answer, so the other address
            // fields keep their values.
            val a = answer ?: Answer()
            LazyColumn(contentPadding = pad, verticalArrangement = Arrangement.spacedBy(14.dp)) {
                items(AddressField.entries, key = { it.key }) { field ->
                    Field(field, a.address[field.key] ?: "", { onAnswer(a.withAddress(field.key, it)) }, placeholder = field.placeholder, error = null, valid = true)
                }
                item { Note("This is where payouts will be sent and our team can reach you. It's private and never shown to buyers.") }
            }
        }
        StepKind.Payout -> LazyColumn(contentPadding = pad, verticalArrangement = Arrangement.spacedBy(10.dp)) {
            items(Options.payout, key = { it.label }) { opt -> OptionRow(opt.label, opt.detail, opt.label == answer?.value) { onAnswer(Answer.of(opt.label)) } }
            item { Note("You'll complete a secure verification in Stripe to add your bank account. This is what you actually get paid into.") }
        }
        StepKind.Identity -> IdentityBody(
            // Parse the stored value back to a state; fall back to Unstarted for anything unknown.
            state = runCatching { IdentityState.valueOf(answer?.value ?: "") }.getOrDefault(IdentityState.Unstarted),
            onState = { onAnswer(Answer.of(it.name)) },
        )
        // Agreement counts only when the stored value is exactly "agreed"; unticking replaces the
        // answer with an empty Answer.
        StepKind.Consent -> ConsentBody(
            fees = fees,
            agreed = answer?.value == "agreed",
            onAgree = { onAnswer(if (it) Answer.AGREED else Answer()) },
        )
        // This step only shows the stored value and gives no callback, so nothing here changes the
        // answer.
        StepKind.Notifications -> NotificationOptInBody(enabled = answer?.value == "enabled")
    }
}
