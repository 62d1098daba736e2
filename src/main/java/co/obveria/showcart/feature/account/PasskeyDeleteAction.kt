package co.obveria.showcart.feature.account

import androidx.compose.runtime.MutableState
import co.obveria.showcart.account.Credentials
import co.obveria.showcart.account.Passkey

/**
 * Delete click handler for a passkey: shows the reason when deleting it is
 * blocked, otherwise marks the key as the one being deleted.
 */
private fun PasskeyDeleteAction(
    keys: List<Passkey>,
    key: Passkey,
    hasPassword: Boolean,
    blockedState: MutableState<String?>,
    deletingState: MutableState<Passkey?>,
): () -> Unit {
    return {
        // A non-null reason means deletion is blocked: the reason is shown and deletingState is
        // left unchanged, so no key gets marked for deletion.
        val reason = Credentials.blockedFromDeleting(keys, key.id, hasPassword)
        if (reason != null) {
            blockedState.value = reason
        } else {
            deletingState.value = key
        }
    }
}
