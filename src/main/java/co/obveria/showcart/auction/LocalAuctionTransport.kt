package co.obveria.showcart.auction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * In-process [AuctionTransport] backed by [AuctionEngine]. Serializes each command
 * through a mutex so concurrency is explicit, and drives auto-close from its scope.
 *
 * @param clock current time in milliseconds.
 */
class LocalAuctionTransport(
    private val scope: CoroutineScope,
    private val clock: () -> Long = { System.currentTimeMillis() },
) : AuctionTransport {

    private val gate = Mutex()
    private var lotNumber = 0

    private val _state = MutableStateFlow<AuctionState>(AuctionState.Idle)
    val state: StateFlow<AuctionState> = _state.asStateFlow()

    private val _snapshots = MutableStateFlow(
        AuctionSnapshot(),
    )
    override val snapshots: StateFlow<AuctionSnapshot> = _snapshots.asStateFlow()

    // Lets emit return at once until 64 events are waiting on a slow subscriber; after that it
    // suspends.
    private val _events = MutableSharedFlow<AuctionEvent>(extraBufferCapacity = 64)
    override val events: SharedFlow<AuctionEvent> = _events.asSharedFlow()

    /** Convenience: open a fresh lot bound to a show. */
    suspend fun openLot(lot: Lot, rules: AuctionRules = AuctionRules()) {
        apply(AuctionCommand.OpenLot(lot, rules))
    }

    override suspend fun placeBid(bidder: UserId, max: Money) =
        apply(AuctionCommand.PlaceBid(bidder, max))

    suspend fun closeLot() = apply(AuctionCommand.CloseLot)

    private suspend fun apply(command: AuctionCommand) {
        gate.withLock {
            // The counter moves inside the lock, so each snapshot carries the lot number of the
            // state it was built from.
            if (command is AuctionCommand.OpenLot) lotNumber++
            val now = clock()
            val transition = AuctionEngine.reduce(_state.value, command, now)
            _state.value = transition.state
            _snapshots.value = transition.state.toSnapshot(lotNumber)
            // Events are emitted before the lock is released, so each command's events follow
            // those of the command before it.
            transition.events.forEach { _events.emit(it) }
        }
    }

    /**
     * Start the auto-close clock: every [tickMillis], close the running lot once its
     * end time has passed. Returns the tick job; cancel to stop.
     */
    fun start(tickMillis: Long = 100): Job = scope.launch {
        while (isActive) {
            // The wait comes before the check, so a close can lag endsAt by up to one tick.
            delay(tickMillis)
            val s = _state.value
            // This read is unlocked, but CloseLot is reduced against the current state inside
            // apply.
            if (s is AuctionState.Running && clock() >= s.endsAt) apply(AuctionCommand.CloseLot)
        }
    }
}
