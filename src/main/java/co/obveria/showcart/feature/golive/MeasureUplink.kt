package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.rtc.TunableUplink

/**
 * Measures the uplink and, if a reading came back, hands it to the encoder's tune and mirrors
 * both the reading and the quality label into state.
 */
suspend fun BroadcastController.measureUplink(client: ShowCartApi, encoder: TunableUplink) {
    // With no reading, the encoder, uplink and label keep their previous values.
    val mbps = client.measureUplinkMbps() ?: return
    // Tuning comes first, so activeQuality below already reflects this reading.
    encoder.applyMeasuredUplink(mbps)
    uplink.value = mbps
    qualityLabel.value = encoder.activeQuality?.label.orEmpty()
    emit("Connection %.1f Mbps - streaming at %s".format(mbps, encoder.activeQuality?.label))
}
