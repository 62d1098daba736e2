/*
 * Gives a lot's identifier string its own type, which the JVM mostly stores as a plain String.
 */
package co.obveria.showcart.auction

import kotlin.jvm.JvmInline

@JvmInline value class LotId(val value: String)
