package co.obveria.showcart.design

import kotlinx.serialization.Serializable

/**
 * The named color tokens of the design, each held as a color string.
 */
@Serializable
data class ColorSet(
  val surfaceGround: String,
  val surfacePanel: String,
  val surfaceSunken: String,
  val contentPrimary: String,
  val contentSecondary: String,
  val contentTertiary: String,
  val contentInverse: String,
  val contentLink: String,
  val borderSubtle: String,
  val actionPrimary: String,
  val actionPrimaryPressed: String,
  val actionOnPrimary: String,
  val liveIndicator: String,
  val liveOnIndicator: String,
  val rewardAccent: String,
  val rewardOnAccent: String,
  val statusSuccess: String,
  val statusWarning: String,
  val statusDanger: String,
  val strokeStrong: String,
  val surfaceMuted: String,
  val surfaceSubtle: String,
  val accentDefault: String,
  val contentOnMedia: String,
  val sellSteel: String,
)
