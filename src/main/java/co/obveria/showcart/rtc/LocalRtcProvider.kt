package co.obveria.showcart.rtc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Local fake provider with no network. Cycles through a short lifecycle
 * (Connecting → Live with a ticking timer + randomised viewer count) so the
 * overlay UI has data to render.
 */
class LocalRtcProvider(
    private val scope: CoroutineScope,
) : RtcProvider {

    private val _state = MutableStateFlow<RtcState>(RtcState.Idle)
    override val state: StateFlow<RtcState> = _state.asStateFlow()

    private val _facing = MutableStateFlow(Facing.Back)
    override val facing: StateFlow<Facing> = _facing.asStateFlow()

    private val _muted = MutableStateFlow(false)
    override val muted: StateFlow<Boolean> = _muted.asStateFlow()

    private var job: Job? = null

    override fun start(channel: String) {
        // Calls made while Connecting or Live are ignored, so a repeat start never launches a
        // second loop.
        if (_state.value !is RtcState.Idle) return
        _state.value = RtcState.Connecting
        job = scope.launch {
            delay(1400) // simulated handshake
            var elapsed = 0L
            _state.value = RtcState.Live(elapsedMillis = 0L, viewerCount = 2400, gifters = 0)
            // Tick the timer + wobble viewer count / gifters at 1Hz.
            while (isActive && _state.value is RtcState.Live) {
                // stop() cancels the loop; it also ends if the state is no longer Live.
                delay(1000)
                if (_state.value !is RtcState.Live) break
                // Counts ticks rather than wall time.
                elapsed += 1000
                // Viewers range from 1940 to 2619. Each tick has a 1-in-14 chance of 1 to 3
                // gifters, otherwise 0.
                _state.value = RtcState.Live(
                    elapsedMillis = elapsed,
                    viewerCount = 2200 + Random.nextInt(-260, 420),
                    gifters = if (Random.nextInt(14) == 0) Random.nextInt(1, 4) else 0,
                )
            }
        }
    }

    override fun stop() {
        job?.cancel()
        job = null
        _state.value = RtcState.Idle
    }

    override fun flipCamera() {
        _facing.value = if (_facing.value == Facing.Back) Facing.Front else Facing.Back
    }

    override fun setMuted(value: Boolean) {
        _muted.value = value
    }
}
