/*
 * Drives one lot through opening, proxy bidding and closing. Each accepted bid is appended and the
 * whole bid list is re-resolved against the starting bid and increment ladder to get the standing
 * leader and price. Every outcome, rejections included, returns a Transition with the next state
 * and its events. Only a Running state accepts bids or settles on close; OpenLot builds a fresh
 * Running state whatever the current one is.
 */
package co.obveria.showcart.auction

/**
 * Reduces auction commands to transitions for one lot. Pure: same state + command + time gives
 * the same transition; time always arrives as [now].
 */
object AuctionEngine {

    fun reduce(state: AuctionState, command: AuctionCommand, now: Long): Transition = when (command) {
        is AuctionCommand.OpenLot -> open(command, now)
        is AuctionCommand.PlaceBid -> bid(state, command, now)
        AuctionCommand.CloseLot -> close(state)
    }

    private fun open(command: AuctionCommand.OpenLot, now: Long): Transition {
        // The end is measured from the processing time, so the same lot opened at different now
        // values ends at different times.
        val endsAt = now + command.lot.durationMillis
        return Transition(
            state = AuctionState.Running(command.lot, command.rules, emptyList(), endsAt, extensions = 0),
            events = listOf(AuctionEvent.LotOpened(command.lot, endsAt)),
        )
    }

    private fun bid(state: AuctionState, command: AuctionCommand.PlaceBid, now: Long): Transition {
        if (state !is AuctionState.Running) return reject(state, command, RejectReason.NoLotRunning, Money.ZERO)
        // Bids at or after endsAt are rejected even before CloseLot arrives, quoting the minimum
        // next bid.
        if (now >= state.endsAt) return reject(state, command, RejectReason.LotClosed, state.minimumNextBid)

        val before = state.standing
        val isCurrentLeader = before.leader?.bidder == command.bidder

        if (isCurrentLeader) {
            // The current leader may only raise their own max.
            val coverage = before.leader?.max ?: Money.ZERO
            // An equal max is rejected too, quoting the current max; the leader skips the
            // minimumNextBid check entirely.
            if (command.max <= coverage) return reject(state, command, RejectReason.NotAboveYourMax, coverage)
        } else if (command.max < state.minimumNextBid) {
            return reject(state, command, RejectReason.BelowMinimum, state.minimumNextBid)
        }

        // The last argument is the count of earlier bids, so the first bid gets 0 and each later
        // bid the next number.
        val updated = state.bids + ProxyBid(command.bidder, command.max, now, state.bids.size.toLong())
        val after = resolve(updated, state.lot.startingBid, state.rules.ladder)

        val events = buildList {
            add(AuctionEvent.BidAccepted(command.bidder, after.price, leads = after.leader?.bidder == command.bidder))
            val previousLeader = before.leader?.bidder
            val newLeader = after.leader?.bidder
            // Outbid is emitted only when someone led before and a different bidder leads after,
            // so the first bid on a lot produces none.
            if (previousLeader != null && newLeader != null && previousLeader != newLeader) {
                add(AuctionEvent.Outbid(previousLeader, newLeader, after.price))
            }
        }

        // Soft-close anti-sniping: a bid inside the window pushes the end out, bounded.
        val inWindow = (state.endsAt - now) <= state.rules.snipeWindowMillis
        return if (inWindow && state.extensions < state.rules.maxExtensions) {
            val newEnd = now + state.rules.snipeExtensionMillis
            Transition(
                state.copy(bids = updated, endsAt = newEnd, extensions = state.extensions + 1),
                events + AuctionEvent.Extended(newEnd, extension = state.extensions + 1),
            )
        } else {
            Transition(state.copy(bids = updated), events)
        }
    }

    private fun close(state: AuctionState): Transition {
        if (state !is AuctionState.Running) return Transition(state, emptyList())

        val standing = state.standing
        val leader = standing.leader
            ?: return settle(state, winner = null, price = Money.ZERO, unsold = UnsoldReason.NoBids)

        val reserve = state.lot.reserve
        // The reserve is compared with the leader's max; a max that covers it lifts the price to it.
        return if (reserve != null && leader.max < reserve) {
            settle(state, winner = null, price = standing.price, unsold = UnsoldReason.ReserveNotMet)
        } else {
            settle(state, winner = leader.bidder, price = maxOf(standing.price, reserve ?: standing.price), unsold = null)
        }
    }

    private fun settle(
        state: AuctionState.Running,
        winner: UserId?,
        price: Money,
        unsold: UnsoldReason?,
    ): Transition {
        val lot = state.lot
        val settled = AuctionState.Settled(lot, winner, price, unsold)
        val event = if (winner != null) AuctionEvent.Sold(lot, winner, price)
                    else AuctionEvent.Unsold(lot, requireNotNull(unsold))
        return Transition(settled, listOf(event))
    }

    /**
     * The state comes back unchanged, with only a BidRejected event quoting the minimum the bidder
     * must meet.
     */
    private fun reject(
        state: AuctionState,
        command: AuctionCommand.PlaceBid,
        reason: RejectReason,
        minimum: Money,
    ) = Transition(state, listOf(AuctionEvent.BidRejected(command.bidder, reason, minimum)))
}
