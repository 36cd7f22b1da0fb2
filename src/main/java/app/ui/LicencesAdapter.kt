/*
 * Renders a list of text entries in two styles, chosen by position: entry 0 gets a link-enabled
 * heading style and every later entry a body style. c maps each position to a view type, f builds
 * a styled full-width TextView for that type, and e puts the matching entry's text into it.
 */
package app.ui

import a0.D_2
import a0.M_2
import a0.c0_2
import android.text.util.Linkify
import android.view.ViewGroup
import android.widget.TextView
import xin.ymgymg.ptt.LicencesActivity
import xin.ymgymg.ptt.R

class LicencesAdapter(
    val activity: LicencesActivity,
    val items: List<CharSequence>
) : D_2() {

    override fun a(): Int = items.size

    override fun c(position: Int): Int {
        // Only position 0 yields type 0. For example, with three items the types are 0, 1 and 1.
        return if (position == 0) 0 else 1
    }

    override fun f(parent: ViewGroup, viewType: Int): c0_2 {
        val ctx = activity

        // Any view type other than 0 falls through to the body style.
        val tv = if (viewType == 0) {
            // 标题样式
            createDefaultTextView(
                context = ctx,
                text = "",
                textSizeSp = 13f,
                colorResId = R.color.text2,
                maxLines = 4
            ).apply {
                // Web URLs in the heading text become tappable links.
                setAutoLinkMask(Linkify.WEB_URLS)  // 自动链接
                setPadding(0, 0, 0, ctx.dpToPx(12))
            }
        } else {
            // 正文样式
            createDefaultTextView(
                context = ctx,
                text = "",
                textSizeSp = 12f,
                colorResId = 0,
                maxLines = 12
            ).apply {
                // The equal top and bottom padding spaces consecutive body entries apart.
                setPadding(0, ctx.dpToPx(6), 0, ctx.dpToPx(6))
            }
        }

        // The view fills the parent's width and its height wraps the text.
        tv.layoutParams = M_2(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return ItemViewHolder(tv)
    }

    override fun e(holder: c0_2, position: Int) {
        // This cast works only because f always wraps a TextView.
        val tv = holder.a as TextView
        tv.text = items[position]
    }
}
