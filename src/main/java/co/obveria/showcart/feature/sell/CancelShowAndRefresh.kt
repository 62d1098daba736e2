package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState
import co.obveria.showcart.network.ApiShow
import co.obveria.showcart.network.ShowCartApi

internal suspend fun cancelShowAndRefresh(
    api: ShowCartApi?,
    auth: String,
    show: ApiShow,
    refresh: MutableState<Int>,
) {
    // The result is ignored; the list is reloaded either way.
    api?.cancelShow(auth, show.id)
    // Runs even when api is null, so observers of refresh always see a new value.
    refresh.value++
}
