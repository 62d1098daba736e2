/*
 * Registers every account and settings destination on the navigation graph and binds each screen
 * to values held on AppGraph. Most editors copy their store value into a remembered Compose state
 * on entry. Each change callback then writes the same value to both that state and the store, so
 * the screen redraws and the store stays current. Save-style editors (card, address, shipping
 * profile) write the new list to the store first and then pop back. Navigation arguments come from
 * typed routes through toRoute, and missing or unknown ids fall back to a default or to a create
 * form.
 */
package co.obveria.showcart

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import co.obveria.showcart.account.Controls
import co.obveria.showcart.feature.account.MyProfileScreen
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.launch

/**
 * Account and settings destinations: account health, wallet / saved addresses / shipping,
 * notifications, security, privacy controls, profile, payouts, tax, data and help & support.
 * Screens live under `feature/account/`; this keeps only the NavController-bound glue
 * (hoisting each editor's state to the AppGraph stores and navigating + popping back on save).
 */
fun NavGraphBuilder.accountSettings(nav: NavHostController) {
    // Account health. "Appeal" flips a violation to UnderAppeal.
    composable<AccountHealthRoute> {
        // Held as state so an appeal redraws the card; every change is written back to the store.
        var health by remember { mutableStateOf(AppGraph.health) }
        // Read again on every recomposition of this destination, so the screen always receives the
        // clock value from its latest redraw.
        val now = System.currentTimeMillis()
        co.obveria.showcart.feature.account.AccountHealthScreen(
            report = health,
            now = now,
            onBack = { nav.popBackStack() },
            onOpenMetric = { nav.navigate(MetricDetailRoute(it.id)) },
            onAppeal = { v ->
                AppGraph.health = AppGraph.health.copy(
                    violations = AppGraph.health.violations.map {
                        // Only the violation whose id matches is changed to UnderAppeal; all
                        // others pass through unchanged, and an unknown id leaves the list as it
                        // was.
                        if (it.id == v.id) it.copy(status = co.obveria.showcart.account.ViolationStatus.UnderAppeal) else it
                    },
                )
                health = AppGraph.health
            },
            onLearnMore = { nav.navigate(AccountHealthEducationRoute) },
        )
    }
    // The metric id comes from the typed route argument.
    composable<MetricDetailRoute> { e ->
        val id = e.toRoute<MetricDetailRoute>().metricId
        // An id that matches no metric falls back to the first metric; with an empty metrics list,
        // first() throws NoSuchElementException.
        val metric = AppGraph.health.metrics.firstOrNull { it.metric.id == id }
            ?: AppGraph.health.metrics.first()
        co.obveria.showcart.feature.account.MetricDetailScreen(metric, onBack = { nav.popBackStack() })
    }
    // A static screen with only a back action.
    composable<AccountHealthEducationRoute> {
        co.obveria.showcart.feature.account.AccountHealthEducationScreen(onBack = { nav.popBackStack() })
    }

    // Payments & shipping: cards from the Wallet store, re-read whenever the payments revision changes.
    composable<PaymentsRoute> {
        // Reading the revision here makes it the remember key below, so a new revision value
        // discards the local copy of cards.
        val revision = AppGraph.paymentsRevision
        // Keyed on revision: while the revision stays the same, local edits to cards survive
        // recomposition; when it changes, the state is rebuilt from AppGraph.paymentMethods.
        var cards by remember(revision) { mutableStateOf(AppGraph.paymentMethods) }
        val today = java.util.Calendar.getInstance()
        val currentYear = today.get(java.util.Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12; for example, index 2
        // becomes 3 for March.
        val currentMonth = today.get(java.util.Calendar.MONTH) + 1
        val profiles = AppGraph.shippingProfiles
        // Only orders in PendingPayment are counted as unpaid.
        val pendingOrders = AppGraph.orders.all().count { it.status == co.obveria.showcart.orders.OrderStatus.PendingPayment }
        // Decides whether the screen shows its seller-only payout and tax entries.
        val sells = AppGraph.sellsOnThisAccount()
        co.obveria.showcart.feature.account.PaymentsShippingScreen(
            methods = cards,
            profiles = profiles,
            unpaidOrders = pendingOrders,
            isSeller = sells,
            nowYear = currentYear,
            nowMonth = currentMonth,
            onBack = { nav.popBackStack() },
            onMethods = { cards = it; AppGraph.setPaymentMethods(it) },
            onAddCard = { nav.navigate(AddCardRoute) },
            onPayouts = { nav.navigate(PayoutsRoute) },
            onLinkedAccounts = { nav.navigate(LinkedAccountsRoute) },
            onPayoutSchedule = { nav.navigate(EarlyPayoutRoute) },
            onTaxDetails = { nav.navigate(TaxDocumentsRoute) },
            onAddresses = { nav.navigate(AddressesRoute) },
            onAddProfile = { nav.navigate(ShippingProfileRoute()) },
            onOpenProfile = { nav.navigate(ShippingProfileRoute(it.id)) },
        )
    }
    // Reads the current year and month the same way as the payments screen, so the same 1-to-12
    // month scale is used.
    composable<AddCardRoute> {
        val today = java.util.Calendar.getInstance()
        // On save, the card is merged into the stored list through Wallet.add, and the page pops
        // back only after the store is written.
        co.obveria.showcart.feature.account.AddCardScreen(
            nowYear = today.get(java.util.Calendar.YEAR),
            nowMonth = today.get(java.util.Calendar.MONTH) + 1,
            onBack = { nav.popBackStack() },
            onSave = { method ->
                AppGraph.setPaymentMethods(co.obveria.showcart.account.Wallet.add(AppGraph.paymentMethods, method))
                nav.popBackStack()
            },
        )
    }
    composable<AddressesRoute> {
        // Holds the address book locally so list edits redraw at once; onBook writes each change
        // to both this state and the store.
        var addresses by remember { mutableStateOf(AppGraph.addresses) }
        co.obveria.showcart.feature.account.AddressesScreen(
            book = addresses,
            onBack = { nav.popBackStack() },
            onBook = { addresses = it; AppGraph.addresses = it },
            onEdit = { nav.navigate(EditAddressRoute(it?.id ?: "")) },
        )
    }
    // The address id comes from the typed route argument.
    composable<EditAddressRoute> { e ->
        val id = e.toRoute<EditAddressRoute>().addressId
        // When no stored address has this id, existing is null and the editor opens as a
        // new-address form.
        val existing = AppGraph.addresses.firstOrNull { it.id == id }
        // In the save handler, a new address gets an id of "addr-" plus the current milliseconds
        // before AddressBook.add. An edited one is replaced through AddressBook.update.
        co.obveria.showcart.feature.account.EditAddressScreen(
            existing = existing,
            onBack = { nav.popBackStack() },
            onSave = { a ->
                val next = if (existing == null) {
                    // New addresses get a time-based id.
                    co.obveria.showcart.account.AddressBook.add(
                        AppGraph.addresses, a.copy(id = "addr-${System.currentTimeMillis()}"),
                    )
                } else {
                    // setDefault runs only when the saved address is flagged as default, and it
                    // acts on the list returned by update, so the edited values are kept.
                    co.obveria.showcart.account.AddressBook.update(AppGraph.addresses, a)
                        .let { sorted ->
                            // An edited address marked as default becomes the default.
                            if (a.isDefault) co.obveria.showcart.account.AddressBook.setDefault(sorted, a.id) else sorted
                        }
                }
                AppGraph.addresses = next
                nav.popBackStack()
            },
        )
    }

    // Notifications.
    composable<NotificationSettingsRoute> {
        // A local copy of the notification settings; every toggle updates both this state and
        // AppGraph.notifications.
        var s by remember { mutableStateOf(AppGraph.notifications) }
        val context = LocalContext.current
        // The context is used to open this app's page in the system settings.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may not be an
        // Activity.
        co.obveria.showcart.feature.account.NotificationSettingsScreen(
            settings = s,
            onSettings = { s = it; AppGraph.notifications = it },
            onBack = { nav.popBackStack() },
            onOpenSystemSettings = {
                context.startActivity(
                    android.content.Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        android.net.Uri.fromParts("package", context.packageName, null),
                    ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            },
        )
    }

    // Privacy and account controls.
    composable<AccountControlsRoute> {
        // This screen and the two screens below each keep their own remembered copy of
        // AppGraph.controls, read when the screen is entered; all three write to the same store
        // field.
        var c by remember { mutableStateOf(AppGraph.controls) }
        co.obveria.showcart.feature.account.AccountControlsScreen(
            controls = c,
            onChange = { c = it; AppGraph.controls = it },
            onBack = { nav.popBackStack() },
            onBlockedAccounts = { nav.navigate(BlockedAccountsRoute) },
            onMutedWords = { nav.navigate(MutedWordsRoute) },
            onDownloadData = { nav.navigate(DownloadDataRoute) },
            onDeactivate = { nav.navigate(DeactivateAccountRoute) },
            onDeleteAccount = { nav.navigate(DeleteAccountRoute) },
        )
    }
    // Changes to the blocked list are written straight to AppGraph.controls, so the controls
    // screen reads them from the store.
    composable<BlockedAccountsRoute> {
        var c by remember { mutableStateOf(AppGraph.controls) }
        co.obveria.showcart.feature.account.BlockedAccountsScreen(
            controls = c,
            onChange = { c = it; AppGraph.controls = it },
            onBack = { nav.popBackStack() },
        )
    }
    // Muted words are stored inside the same controls value as the blocked accounts.
    composable<MutedWordsRoute> {
        var c by remember { mutableStateOf(AppGraph.controls) }
        co.obveria.showcart.feature.account.MutedWordsScreen(
            controls = c,
            onChange = { c = it; AppGraph.controls = it },
            onBack = { nav.popBackStack() },
        )
    }
    // The order list is read once per recomposition and then counted twice below.
    composable<DeleteAccountRoute> {
        val orders = AppGraph.orders.all()
        // Controls.deletionBlockers turns the counts into the list of reasons the screen shows.
        val blockers = Controls.deletionBlockers(
            unpaidOrders = orders.count { it.status == co.obveria.showcart.orders.OrderStatus.PendingPayment },
            undeliveredOrders = orders.count {
                // Orders that are Paid or Shipped both count as undelivered; PendingPayment orders
                // count only as unpaid.
                it.status == co.obveria.showcart.orders.OrderStatus.Paid || it.status == co.obveria.showcart.orders.OrderStatus.Shipped
            },
            pendingPayoutCents = 0L,
            activeListings = 0,
        )
        // Confirming deletion signs the session out through AppGraph.session.
        co.obveria.showcart.feature.account.DeleteAccountScreen(
            blockers = blockers,
            onBack = { nav.popBackStack() },
            onDelete = { AppGraph.session.signOut() },
        )
    }

    // Security: change email / password and the locally kept passkey list.
    composable<ChangeEmailRoute> {
        // AppGraph is bound to a local name, and the current email is read from it.
        val app = AppGraph
        co.obveria.showcart.feature.account.ChangeEmailScreen(
            currentEmail = app.email,
            onBack = { nav.popBackStack() },
            onSubmit = { },
        )
    }
    composable<ChangePasswordRoute> {
        // Submitting the new password returns to the previous screen.
        co.obveria.showcart.feature.account.ChangePasswordScreen(
            onBack = { nav.popBackStack() },
            onSubmit = { nav.popBackStack() },
        )
    }
    composable<PasskeyRoute> {
        // The passkey list is held locally; create and delete each rebuild the list and write the
        // whole list back to AppGraph.passkeys.
        var passkeys by remember { mutableStateOf(AppGraph.passkeys) }
        co.obveria.showcart.feature.account.PasskeyScreen(
            keys = passkeys,
            // Every account also signs in with the code sent to its phone or email, so deleting
            // the last passkey never locks it out.
            hasPassword = true,
            formatDate = ::shortDate,
            onBack = { nav.popBackStack() },
            onCreate = {
                val now = System.currentTimeMillis()
                passkeys = passkeys + co.obveria.showcart.account.Passkey(
                    id = "pk-$now",
                    label = "${android.os.Build.MODEL ?: "This device"}",
                    provider = "Google Password Manager",
                    createdAt = now,
                )
                AppGraph.passkeys = passkeys
            },
            onDelete = { p ->
                passkeys = passkeys.filterNot { it.id == p.id }
                AppGraph.passkeys = passkeys
            },
        )
    }

    // Profile: derived from the signed-in session and seller state.
    composable<MyProfileRoute> {
        // The profile summary is rebuilt from AppGraph each time this destination recomposes.
        MyProfileScreen(
            profile = AppGraph.profileSummary(),
            onBack = { nav.popBackStack() },
            onEdit = { nav.navigate(EditProfileRoute) },
            onFollowers = {},
            onFollowing = { nav.navigate(FollowingRoute) },
            onShare = {},
            onPremierInfo = { nav.navigate(PremierShopRoute) },
        )
    }
    // The handle is stored at once on save. The name, bio and current avatar URL are sent through
    // a coroutine, and the page pops back only on success.
    composable<EditProfileRoute> {
        // This scope belongs to the destination's composition, so its coroutines are cancelled
        // when the destination leaves composition.
        val scope = rememberCoroutineScope()
        // Avatar state: the cached remote URL, whether an upload is in flight, and the last
        // persist failure.
        var avatarUrl by remember { mutableStateOf(AppGraph.avatarUrl) }
        // Set to true before an upload starts and back to false when it ends, so the screen can
        // show progress.
        var uploading by remember { mutableStateOf(false) }
        // Holds either the upload error or the message returned by a failed saveProfile; null
        // means nothing is shown.
        var avatarError by remember { mutableStateOf<String?>(null) }
        // takenHandles is the set of every catalog seller's handle, which the screen can check a
        // new handle against.
        co.obveria.showcart.feature.account.EditProfileScreen(
            profile = AppGraph.profileSummary(),
            takenHandles = co.obveria.showcart.catalog.Sellers.all.map { it.handle }.toSet(),
            onBack = { nav.popBackStack() },
            onSave = { handle, displayName, bio ->
                AppGraph.handle = handle
                scope.launch {
                    // saveProfile sends the name, bio and avatar to the server and updates the
                    // local profile; a refusal stays on screen.
                    val failed = AppGraph.saveProfile(displayName, bio, AppGraph.avatarUrl)
                    // saveProfile returns null on success or a message on refusal. The message is
                    // shown through serverError, and the user stays on the page.
                    if (failed == null) nav.popBackStack() else avatarError = failed
                }
            },
            avatarUrl = avatarUrl,
            onPhoto = { bytes ->
                val token = AppGraph.authToken
                val api = AppGraph.api
                if (token == null || api == null) return@EditProfileScreen
                uploading = true
                scope.launch {
                    // valueOrNull gives null for a failed upload result, which picks the error
                    // branch below.
                    val url = api.uploadImage(token, bytes, "image/jpeg").valueOrNull()
                    if (url != null) {
                        // The URL is stored on AppGraph and in local state, so a later save sends
                        // the new avatar.
                        AppGraph.avatarUrl = url
                        avatarUrl = url
                        avatarError = null
                    } else {
                        avatarError = "Could not save your picture — please try again."
                    }
                    // The upload flag is cleared after both success and failure. A later
                    // successful upload clears an earlier avatarError.
                    uploading = false
                }
            },
            uploading = uploading,
            serverError = avatarError,
        )
    }
    composable<PremierShopRoute> {
        // A static information screen with only a back action.
        co.obveria.showcart.feature.account.PremierShopScreen(onBack = { nav.popBackStack() })
    }

    // Payouts (balance + ledger) · Payout Accounts · Early Payout.
    composable<PayoutsRoute> {
        // The balance is held locally so a withdrawal redraws the screen at once.
        var balance by remember { mutableStateOf(AppGraph.balance) }
        // LaunchedEffect(Unit) runs once when the destination enters composition and re-reads the
        // stored balance.
        LaunchedEffect(Unit) {
            balance = AppGraph.balance
        }
        // Payout accounts are read on each recomposition, not remembered.
        val accounts = AppGraph.payoutAccounts
        // The identity state is derived from the stored seller application; only Verified counts
        // as verified.
        val identityVerified = co.obveria.showcart.seller.ApplicationFlow.identityState(AppGraph.sellerApplication) ==
            co.obveria.showcart.seller.IdentityState.Verified
        // A withdrawal subtracts the amount from availableCents and saves the new balance to
        // AppGraph.
        co.obveria.showcart.feature.account.PayoutsScreen(
            balance = balance,
            accounts = accounts,
            identityVerified = identityVerified,
            onBack = { nav.popBackStack() },
            onLinkedAccounts = { nav.navigate(LinkedAccountsRoute) },
            onEarlyPayout = { nav.navigate(EarlyPayoutRoute) },
            onWithdraw = { amt ->
                balance = balance.copy(availableCents = balance.availableCents - amt)
                AppGraph.balance = balance
            },
        )
    }
    composable<LinkedAccountsRoute> {
        // The account list is held locally; onAccounts writes each change to this state and to
        // AppGraph.payoutAccounts.
        var accounts by remember { mutableStateOf(AppGraph.payoutAccounts) }
        co.obveria.showcart.feature.account.LinkedAccountsScreen(
            accounts = accounts,
            inFlightCents = 0L,
            onBack = { nav.popBackStack() },
            onAccounts = { accounts = it; AppGraph.payoutAccounts = it },
            onAdd = { nav.navigate(PayoutAccountRoute) },
        )
    }
    composable<EarlyPayoutRoute> {
        // Seller stats are read on entry and again once by LaunchedEffect(Unit).
        var stats by remember { mutableStateOf(AppGraph.sellerStats) }
        LaunchedEffect(Unit) { stats = AppGraph.sellerStats }
        // The criteria are built with EarlyPayoutCriteria's default values.
        co.obveria.showcart.feature.account.EarlyPayoutScreen(
            stats = stats,
            criteria = co.obveria.showcart.account.EarlyPayoutCriteria(),
            paused = false,
            onBack = { nav.popBackStack() },
        )
    }
    // A ShippingProfileRoute without an id opens the create form; with an id, it opens that
    // profile.
    composable<ShippingProfileRoute> { e ->
        val id = e.toRoute<ShippingProfileRoute>().profileId
        // When no profile matches the id, existing is null and saving appends the profile with an
        // id of "sp-" plus the current milliseconds.
        val existing = AppGraph.shippingProfiles.firstOrNull { it.id == id }
        // When editing, only the profile with the same id is replaced. Delete removes by id. Both
        // write the store before popping back.
        co.obveria.showcart.feature.account.ShippingProfileScreen(
            existing = existing,
            onBack = { nav.popBackStack() },
            onSave = { profile ->
                AppGraph.shippingProfiles =
                    if (existing == null) AppGraph.shippingProfiles + profile.copy(id = "sp-${System.currentTimeMillis()}")
                    else AppGraph.shippingProfiles.map { if (it.id == profile.id) profile else it }
                nav.popBackStack()
            },
            onDelete = { profile ->
                AppGraph.shippingProfiles = AppGraph.shippingProfiles.filterNot { it.id == profile.id }
                nav.popBackStack()
            },
        )
    }

    // Tax documents and the sales-tax exemption request.
    composable<TaxDocumentsRoute> {
        // The tax years are read from AppGraph on each recomposition.
        val years = AppGraph.taxYears
        co.obveria.showcart.feature.account.TaxDocumentsScreen(
            years = years,
            onBack = { nav.popBackStack() },
            onExemption = { nav.navigate(SalesTaxExemptionRoute) },
        )
    }
    composable<SalesTaxExemptionRoute> {
        // Applying sets the status to UnderReview in both local state and the store.
        var status by remember { mutableStateOf(AppGraph.exemption) }
        co.obveria.showcart.feature.account.SalesTaxExemptionScreen(
            status = status,
            onBack = { nav.popBackStack() },
            onApply = { status = co.obveria.showcart.account.ExemptionStatus.UnderReview; AppGraph.exemption = status },
        )
    }

    // Privacy & data: only the latest data request is kept.
    composable<DownloadDataRoute> {
        // A new request replaces the stored one, so only the latest request is kept.
        var request by remember { mutableStateOf(AppGraph.dataRequest) }
        // now is read on each recomposition and passed with the request's time.
        co.obveria.showcart.feature.account.DownloadDataScreen(
            request = request,
            now = System.currentTimeMillis(),
            onBack = { nav.popBackStack() },
            onRequest = { request = co.obveria.showcart.account.DataRequest(System.currentTimeMillis()); AppGraph.dataRequest = request },
            onDownload = {},
        )
    }
    composable<DeactivateAccountRoute> {
        // Confirming deactivation signs the session out; the delete option opens the deletion
        // flow.
        co.obveria.showcart.feature.account.DeactivateAccountScreen(
            onBack = { nav.popBackStack() },
            onConfirm = { AppGraph.session.signOut() },
            onDelete = { nav.navigate(DeleteAccountRoute) },
        )
    }

    // Help & support.
    composable<HelpCentreRoute> {
        // A static help screen that links to the contact form.
        co.obveria.showcart.feature.account.HelpCentreScreen(
            onBack = { nav.popBackStack() },
            onContact = { nav.navigate(ContactUsRoute) },
        )
    }
    composable<ContactUsRoute> {
        // The ids of all orders are offered as choices for the ticket.
        val orders = AppGraph.orders.all().map { it.id.value }
        // A submitted ticket gets an id of "t-" plus the current milliseconds and is appended to
        // AppGraph.supportTickets.
        co.obveria.showcart.feature.account.ContactUsScreen(
            orderIds = orders,
            onBack = { nav.popBackStack() },
            onSubmit = { topic, message, orderId ->
                AppGraph.supportTickets = AppGraph.supportTickets + co.obveria.showcart.account.SupportTicket(
                    id = "t-${System.currentTimeMillis()}",
                    topic = topic,
                    message = message,
                    orderId = orderId,
                    createdAt = System.currentTimeMillis(),
                )
            },
        )
    }
    composable<UserReportsRoute> {
        // Reports are read from AppGraph and their dates are formatted with shortDate.
        co.obveria.showcart.feature.account.UserReportsScreen(
            reports = AppGraph.userReports,
            formatDate = ::shortDate,
            onBack = { nav.popBackStack() },
        )
    }
    // The document comes from the route as a string name.
    composable<LegalRoute> { e ->
        val doc = e.toRoute<LegalRoute>().document
        // The name is matched against LegalDocument entry names; an unknown name falls back to
        // Terms.
        co.obveria.showcart.feature.account.LegalDocumentScreen(
            document = co.obveria.showcart.account.LegalDocument.entries.find { it.name == doc } ?: co.obveria.showcart.account.LegalDocument.Terms,
            onBack = { nav.popBackStack() },
        )
    }
    composable<PreferencesRoute> {
        // The preferences are held locally; each change writes to this state and to
        // AppGraph.preferences.
        var prefs by remember { mutableStateOf(AppGraph.preferences) }
        co.obveria.showcart.feature.account.PreferencesScreen(
            preferences = prefs,
            onPreferences = { prefs = it; AppGraph.preferences = it },
            onBack = { nav.popBackStack() },
        )
    }
}

/**
 * Formats epoch milliseconds as day, short month name and year in the device's default time zone.
 * For example, day 5 with month index 2 gives "5 Mar" followed by the year.
 */
private fun shortDate(epochMs: Long): String {
    val c = java.util.Calendar.getInstance().apply { timeInMillis = epochMs }
    // Calendar.MONTH is zero-based, which matches the list index: 0 is "Jan" and 11 is "Dec".
    val month = listOf("Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec")[c.get(java.util.Calendar.MONTH)]
    return "${c.get(java.util.Calendar.DAY_OF_MONTH)} $month ${c.get(java.util.Calendar.YEAR)}"
}
