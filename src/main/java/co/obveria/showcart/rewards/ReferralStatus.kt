/*
 * Referral states: earned credit sums only Complete referrals, while the pending count tallies
 * Pending ones.
 */
package co.obveria.showcart.rewards

enum class ReferralStatus { Pending, Complete }
