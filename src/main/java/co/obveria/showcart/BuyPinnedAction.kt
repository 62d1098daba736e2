package co.obveria.showcart

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

import kotlinx.coroutines.CoroutineScope

internal class BuyPinnedAction(
  private val api: ShowCartApi,
  private val auth: String,
  private val session: LiveSession,
  private val showId: MutableState<ShowId>,
  private val scope: CoroutineScope,
  private val nav: NavHostController,
) {
  /**
   * A failed purchase only shows its message through the session controller; nothing is minimised
   * and no payment starts.
   */
  suspend operator fun invoke() {
    // The show id is read from state when the purchase runs, not when the action is built.
    when (val r = api.buyPinned(auth, showId.value.value)) {
      is ApiResult.Ok -> {
        // Minimising runs before pay, so checkout opens after the session is minimised.
        LiveSessions.minimise()
        pay(scope, nav, r.value.id)
      }
      is ApiResult.Failed -> session.controller.notice(r.message)
    }
  }
}
