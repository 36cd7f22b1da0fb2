/*
 * Two Kotlin-side forwarders to ViewUtils' statics; both keep the argument order and add no logic.
 */
package app.ui

import android.content.Context
import android.widget.TextView

// ViewUtils' text view and dp helpers in the Kotlin form LicencesAdapter calls them: with named
// arguments, and dpToPx on the context. maxLines is ViewUtils' defaults mask: 4 keeps the text
// regular, 8 takes the default colour.
fun createDefaultTextView(context: Context, text: String, textSizeSp: Float, colorResId: Int, maxLines: Int): TextView =
    ViewUtils.createDefaultTextView(context, text, textSizeSp, colorResId, maxLines)

/**
 * As an extension it is called as context.dpToPx(16), which becomes ViewUtils.dpToPx(context, 16).
 */
fun Context.dpToPx(dp: Int): Int = ViewUtils.dpToPx(this, dp)
