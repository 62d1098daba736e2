/*
 * The stages of a data export; DataRequest.state never returns None.
 */
package co.obveria.showcart.account

enum class DataRequestState {
    None,
    Preparing,
    Ready,
    Expired,
}
