@file:JvmName("TuplesKt")

package k1

// Stands in for kotlin's infix `to` (kotlin.TuplesKt) where a file imports it from here: the same pair, made as the
// app's Pair type (k1.Pair), so it passes where the code takes app.core.Pair.
infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)
