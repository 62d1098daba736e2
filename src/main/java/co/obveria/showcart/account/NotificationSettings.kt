package co.obveria.showcart.account

data class NotificationSettings(
    val enabled: Map<String, Set<NotificationChannel>> = defaults(),
    val systemPushAllowed: Boolean = true,
) {
    /**
     * A topic missing from enabled reads as off on every channel, and push reads as off whenever
     * the device blocks it.
     */
    fun isOn(topic: NotificationTopic, channel: NotificationChannel): Boolean =
        if (channel == NotificationChannel.Push && !systemPushAllowed) false
        else channel in (enabled[topic.id] ?: emptySet())

    /** Why a toggle can't be changed right now, or null when it's free to change. */
    fun lockedReason(topic: NotificationTopic, channel: NotificationChannel): String? = when {
        channel == NotificationChannel.Push && !systemPushAllowed ->
            "Turn on notifications for ShowCart in your device settings first"
        // An essential topic can't lose its last reachable channel. Push stops counting as
        // reachable while the device blocks it.
        topic.essential && channelsOn(topic).size <= 1 && isOn(topic, channel) ->
            "Keep at least one way to reach you about this"
        else -> null
    }

    fun channelsOn(topic: NotificationTopic): Set<NotificationChannel> =
        topic.channels.filter { isOn(topic, it) }.toSet()

    fun toggled(topic: NotificationTopic, channel: NotificationChannel): NotificationSettings {
        // A locked toggle returns this same instance unchanged.
        if (lockedReason(topic, channel) != null) return this
        val current = enabled[topic.id] ?: emptySet()
        val next = if (channel in current) current - channel else current + channel
        return copy(enabled = enabled + (topic.id to next))
    }

    /** Turn a whole group on or off. Essential topics keep their first non-push
     *  channel when switched off. */
    fun setGroup(group: NotificationGroup, on: Boolean): NotificationSettings {
        // This skips lockedReason. Switching a group on enables every channel a topic has, SMS
        // included.
        var next = this
        for (topic in NotificationTopic.inGroup(group)) {
            val target = when {
                on -> topic.channels
                // The order of topic.channels decides what survives; for AuctionWon that is Email.
                topic.essential -> setOfNotNull(topic.channels.firstOrNull { it != NotificationChannel.Push })
                else -> emptySet()
            }
            next = next.copy(enabled = next.enabled + (topic.id to target))
        }
        return next
    }

    fun groupState(group: NotificationGroup): GroupState {
        val topics = NotificationTopic.inGroup(group)
        // Switching Buying off keeps Email on AuctionWon and PaymentProblems, so 2 of 5 topics
        // stay on and the result is Mixed. An empty group matches 0 first and reads AllOff.
        val on = topics.count { channelsOn(it).isNotEmpty() }
        return when (on) {
            0 -> GroupState.AllOff
            topics.size -> GroupState.AllOn
            else -> GroupState.Mixed
        }
    }

    companion object {
        /** Default channels: promotions in-app only, recommended shows in-app and push,
         *  every other topic on all its channels except SMS. */
        fun defaults(): Map<String, Set<NotificationChannel>> = NotificationTopic.entries.associate { topic ->
            topic.id to when (topic) {
                NotificationTopic.Promotions -> setOf(NotificationChannel.InApp)
                NotificationTopic.RecommendedShows -> setOf(NotificationChannel.InApp, NotificationChannel.Push)
                // SMS is always opt-in.
                else -> topic.channels - NotificationChannel.Sms
            }
        }
    }
}
