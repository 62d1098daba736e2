/*
 * Puts default payment methods first: comparing b against a ranks true before false.
 */
package co.obveria.showcart

import co.obveria.showcart.account.PaymentMethod

class PaymentMethodDefaultComparator : Comparator<PaymentMethod> {
  override fun compare(a: PaymentMethod, b: PaymentMethod): Int =
      compareValuesBy(b, a) { it.isDefault }
}
