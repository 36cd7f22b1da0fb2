/*
 * ConversationAdapter feeds one list in two modes chosen by kind: 0 lists the activity's
 * conversations, and any other value lists its message history. a() sizes the chosen list, f()
 * builds a row's view tree and gives each part a fixed numeric id, and e() finds those parts by id
 * and fills them, handing kind 0 to bindConversation. Each bind resets the visibility, colors,
 * listeners and generated card children it may have changed, so a row bound again for another item
 * keeps nothing from the last one. Live state is read at bind time from shared objects such as
 * PttEngine, HeadsetAudio, NameLookup and TimeUtil. notifyChanged and refresh both just call d().
 */
package app.ui

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.net.http.AudioUtil
import app.net.http.NetworkUtil
import a0.D_2
import a0.M_2
import a0.c0_2
import actions.AckClickListener
import org.json.JSONObject
import app.broadcast.b_2
import xin.ymgymg.ptt.MainActivity
import java.util.Locale
import k1.to

class ConversationAdapter(
    val activity: MainActivity,
    val kind: Int
) : D_2() {

    // Returns the size of the same list that e() and bindConversation index by position. Only kind
    // 0 selects conversations, so every other kind value counts historyItems.
    override fun a(): Int {
        return when (kind) {
            0 -> activity.conversations.size
            else -> activity.historyItems.size
        }
    }

    // Builds a row by kind alone; viewType is not read. The numeric ids set here are the only link
    // to the binding code, which finds every part through findViewById. Changing or reusing an id
    // here means changing the matching lookup in e() or bindConversation, or a lookup returns the
    // wrong view or null.
    override fun f(
        parent: ViewGroup,
        viewType: Int
    ): c0_2 {
        val act = activity
        return if (kind == 0) {
            val row = ViewHelpers.createHorizontalLayout(act, 12, RowAction(act, 7)).apply {
                layoutParams = M_2(
                    -1,
                    -2
                ).apply {
                    // A 1 dp bottom margin separates each conversation row from the next one.
                    bottomMargin = ViewHelpers.dpToPx(act, 1)
                }
            }

            val avatar = ImageView(act).apply {
                id = 1
            }

            // Avatar with the activity ring drawn around it and a badge in the top corner
            val avatarWrap = FrameLayout(act).apply {
                // Lets the ring and badge draw past this frame's bounds without being cut off.
                clipChildren = false

                addView(
                    avatar,
                    FrameLayout.LayoutParams(
                        ViewHelpers.dpToPx(act, 42),
                        ViewHelpers.dpToPx(act, 42),
                        Gravity.CENTER
                    )
                )

                // The 54 dp ring is centered over the 42 dp avatar, which leaves a (54 − 42) / 2 =
                // 6 dp band on each side for the ring. Id 5 is how bindConversation finds it to
                // set its mode.
                val ring = FlowRingView(act, "list").apply {
                    id = 5
                }

                addView(
                    ring,
                    FrameLayout.LayoutParams(
                        ViewHelpers.dpToPx(act, 54),
                        ViewHelpers.dpToPx(act, 54),
                        Gravity.CENTER
                    )
                )

                // The badge sits in the top end corner at a fixed 18 dp height, and its width
                // follows its content. bindConversation shows it only for assistant conversations.
                val badge = act.createBadge().apply {
                    id = 6
                }

                addView(
                    badge,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        ViewHelpers.dpToPx(act, 18),
                        Gravity.TOP or Gravity.END
                    )
                )
            }

            ViewHelpers.addChild(
                row,
                avatarWrap,
                LinearLayout.LayoutParams(
                    ViewHelpers.dpToPx(act, 54),
                    ViewHelpers.dpToPx(act, 54)
                ).apply {
                    // The −6 dp margin on every side means the 54 dp frame takes up 54 − 6 − 6 =
                    // 42 dp of the row's layout, the same as the bare avatar. The ring then draws
                    // into the space around it instead of pushing the text column aside.
                    setMargins(
                        -ViewHelpers.dpToPx(act, 6),
                        -ViewHelpers.dpToPx(act, 6),
                        -ViewHelpers.dpToPx(act, 6),
                        -ViewHelpers.dpToPx(act, 6)
                    )
                }
            )

            val col = ViewHelpers.createDefaultVerticalLayout(act, 0, null, 3).apply {
                setPadding(
                    ViewHelpers.dpToPx(act, 10),
                    0,
                    0,
                    0
                )
            }

            // The name and the subtitle below it are each held to one line and cut off with an
            // ellipsis at the end, so long labels never make the row taller.
            val name = ViewHelpers.createDefaultTextView(
                act,
                "",
                15f,
                0,
                8
            ).apply {
                id = 2
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            ViewHelpers.addChild(col, name, null)

            val sub = ViewHelpers.createDefaultTextView(
                act,
                "",
                12f,
                2131034868,
                4
            ).apply {
                id = 3
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            ViewHelpers.addChild(col, sub, null)

            ViewHelpers.addChild(
                row,
                col,
                ViewHelpers.createLayoutParams(0, 0, 2)
            )

            // Despite its local name, this view (id 4) receives the "● count" text of pending
            // items from bindConversation, or an empty string when the count is 0.
            val time = ViewHelpers.createDefaultTextView(
                act,
                "",
                12f,
                2131034893,
                4
            ).apply {
                id = 4
            }

            ViewHelpers.addChild(row, time, null)

            // The finished row is wrapped in ItemHolder. The binding code gets the row back from
            // the holder and finds each child by its id.
            ItemHolder(row)
        } else {
            // A history row starts with the avatar at index 0. e() moves it to the end for the
            // user's own messages, so the same row can be bound for either side.
            val row = LinearLayout(act).apply {
                layoutParams = M_2(
                    -1,
                    -2
                )

                setPadding(
                    0,
                    ViewHelpers.dpToPx(act, 4),
                    0,
                    ViewHelpers.dpToPx(act, 4)
                )
            }

            val av = ImageView(act).apply {
                id = 20
            }

            row.addView(
                av,
                LinearLayout.LayoutParams(
                    ViewHelpers.dpToPx(act, 38),
                    ViewHelpers.dpToPx(act, 38)
                ).apply {
                    marginStart = ViewHelpers.dpToPx(act, 4)
                    marginEnd = ViewHelpers.dpToPx(act, 6)
                    topMargin = ViewHelpers.dpToPx(act, 2)
                }
            )

            // The bubble (id 10) is the target for the row's click and long-click listeners and
            // carries the background that e() sets for each message.
            val bubble = ViewHelpers.createDefaultHorizontalLayout(act, 10, null, 2).apply {
                id = 10
            }

            // The play control (id 11) starts as "▶". e() switches it to "■" while the item plays,
            // or to "🔊" for bot messages, and hides it for plain text, images and files.
            val play = ViewHelpers.createTextView(
                act,
                "▶",
                14f,
                true,
                2131034137
            ).apply {
                id = 11
                gravity = Gravity.CENTER
            }

            ViewHelpers.addChild(
                bubble,
                play,
                LinearLayout.LayoutParams(
                    ViewHelpers.dpToPx(act, 28),
                    ViewHelpers.dpToPx(act, 28)
                )
            )

            // Bubble body: sender line, meta line, image, file, text, ack and card box
            val bodyCol = ViewHelpers.createDefaultVerticalLayout(act, 0, null, 3).apply {
                setPadding(
                    ViewHelpers.dpToPx(act, 8),
                    0,
                    ViewHelpers.dpToPx(act, 4),
                    0
                )
            }

            // Line id 12 holds the sender label with its styled tags. For a recalled message it
            // holds the recall notice instead.
            val tv = ViewHelpers.createDefaultTextView(
                act,
                "",
                13f,
                0,
                8
            ).apply {
                id = 12
            }

            ViewHelpers.addChild(
                bodyCol,
                tv,
                ViewHelpers.createLayoutParams(
                    -2,
                    0,
                    6
                )
            )

            // Line id 13 is the meta line: duration, clock time, expiry and routing notes.
            val dur = ViewHelpers.createDefaultTextView(
                act,
                "",
                12f,
                2131034868,
                4
            ).apply {
                id = 13
            }

            ViewHelpers.addChild(
                bodyCol,
                dur,
                ViewHelpers.createLayoutParams(
                    -2,
                    0,
                    6
                )
            )

            // The image view (id 15) starts hidden. Its 220 × 165 dp size is only a default, and
            // e() replaces the height from the thumbnail's aspect ratio.
            val img = ImageView(act).apply {
                id = 15
                scaleType = ImageView.ScaleType.CENTER_CROP
                contentDescription = NetworkUtil.formatTemplate("img.label")
                visibility = View.GONE
            }

            ViewHelpers.addChild(
                bodyCol,
                img,
                LinearLayout.LayoutParams(
                    ViewHelpers.dpToPx(act, 220),
                    ViewHelpers.dpToPx(act, 165)
                ).apply {
                    topMargin = ViewHelpers.dpToPx(act, 6)
                    bottomMargin = ViewHelpers.dpToPx(act, 2)
                }
            )

            // The file tile (id 18) starts hidden and is capped at 240 dp wide. The padding sets
            // the text inside the rounded background that e() assigns.
            val file = ViewHelpers.createDefaultTextView(
                act,
                "",
                15f,
                0,
                12
            ).apply {
                id = 18
                visibility = View.GONE
                maxWidth = ViewHelpers.dpToPx(act, 240)
                setPadding(
                    ViewHelpers.dpToPx(act, 10),
                    ViewHelpers.dpToPx(act, 8),
                    ViewHelpers.dpToPx(act, 10),
                    ViewHelpers.dpToPx(act, 8)
                )
            }

            ViewHelpers.addChild(
                bodyCol,
                file,
                LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = ViewHelpers.dpToPx(act, 6)
                    bottomMargin = ViewHelpers.dpToPx(act, 2)
                }
            )

            // The card text view (id 14) holds the message text itself. e() hides it when that
            // text is empty or the message is a card.
            val card = ViewHelpers.createDefaultTextView(
                act,
                "",
                15f,
                0,
                12
            ).apply {
                id = 14
                maxWidth = ViewHelpers.dpToPx(act, 260)
                setTextIsSelectable(false)
            }

            ViewHelpers.addChild(
                bodyCol,
                card,
                ViewHelpers.createLayoutParams(
                    -2,
                    0,
                    6
                )
            )

            // The acknowledgement line (id 17) starts hidden. e() changes its padding, background
            // and listener depending on whether the user sent the message or is asked to confirm
            // it.
            val ack = ViewHelpers.createDefaultTextView(
                act,
                "",
                13f,
                0,
                12
            ).apply {
                id = 17
                visibility = View.GONE
                setPadding(
                    0,
                    ViewHelpers.dpToPx(act, 4),
                    0,
                    ViewHelpers.dpToPx(act, 2)
                )
                maxWidth = ViewHelpers.dpToPx(act, 260)
            }

            ViewHelpers.addChild(
                bodyCol,
                ack,
                ViewHelpers.createLayoutParams(
                    -2,
                    0,
                    6
                )
            )

            // The card box (id 16) is emptied and refilled on every bind, because its children
            // depend on each card's JSON.
            val cardBox = ViewHelpers.createDefaultVerticalLayout(act, 12, null, 2).apply {
                id = 16
                visibility = View.GONE
            }

            // The width is the smaller of 260 dp and the screen width minus 136 dp. For example,
            // if 260 dp is 780 px, 136 dp is 408 px and the screen is 1080 px wide, the box gets
            // min(780, 672) = 672 px. The same formula is repeated in e() to derive the inner
            // width for card lines.
            val cardMaxW = kotlin.math.min(
                ViewHelpers.dpToPx(act, 260),
                act.resources.displayMetrics.widthPixels - ViewHelpers.dpToPx(act, 136)
            )

            ViewHelpers.addChild(
                bodyCol,
                cardBox,
                LinearLayout.LayoutParams(
                    cardMaxW,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = ViewHelpers.dpToPx(act, 6)
                }
            )

            ViewHelpers.addChild(bubble, bodyCol, null)

            row.addView(
                bubble,
                LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )

            ItemHolder(row)
        }
    }

    // Parses the JSON string stored under "me" in HeadsetAudio.prefs. It returns null when the key
    // is missing or the text cannot be parsed, because every Throwable is caught. The card button
    // check in e() treats a null result as user id 0.
    private fun parseMe(): JSONObject? {
        val raw = HeadsetAudio.prefs.getString("me", null) ?: return null
        return try {
            JSONObject(raw)
        } catch (_: Throwable) {
            null
        }
    }

    // Fills a history row by reading the fixed ids from f(). A recalled message returns early
    // after hiding most parts. Otherwise the steps set the avatar side, bubble, play control, name
    // and meta lines, image, file tile, text, acknowledgement and card box in that order, and set
    // both bubble listeners last.
    override fun e(
        holder: c0_2,
        position: Int
    ) {
        if (kind == 0) {
            bindConversation(holder as ItemHolder, position)
            return
        }

        val h = holder as ItemHolder
        val m = activity.historyItems[position]
        // isMe compares the sender with HeadsetAudio.getMyId(). It decides the row side, the
        // bubble colors, the ack branch and the long-click argument.
        val isMe = m.fromUid == HeadsetAudio.getMyId()
        val row = h.a as LinearLayout
        val bubble = row.findViewById<LinearLayout>(10)
        val why = row.findViewById<TextView>(12)
        val dur = row.findViewById<TextView>(13)
        val av = row.findViewById<ImageView>(20)

        // A recalled message is shown as a centered notice with no avatar or bubble background.
        // The name includes the sender's label only when someone else recalled it.
        if (m.kind == "recalled") {
            av.visibility = View.GONE
            av.setOnClickListener(null)
            row.gravity = Gravity.CENTER_HORIZONTAL
            bubble.background = null

            why.text = if (isMe) {
                NetworkUtil.formatTemplate("msg.recalled_me")
            } else {
                NetworkUtil.formatTemplate(
                    "msg.recalled_other",
                    "name" to
                        NameLookup.lookupLabel(
                            m.fromUid,
                            m.itemName
                        )
                )
            }

            why.setTextColor(b_2.a(
                activity,
                2131034868
            ))

            // Hides every part except id 12, which keeps the notice, so a row reused from an
            // image, file or card shows none of it.
            listOf(
                11,
                13,
                14,
                15,
                16,
                17,
                18
            ).forEach {
                row.findViewById<View>(it).visibility = View.GONE
            }

            // Clears the bitmap so a reused image view doesn't keep holding a previous thumbnail
            // while hidden.
            row.findViewById<ImageView>(15).setImageDrawable(null)
            bubble.setOnClickListener(null)
            bubble.setOnLongClickListener(null)
            return
        }

        // The steps below undo what the recalled branch changed: text color, meta line visibility,
        // row gravity and the avatar's visibility and listener. A row bound earlier as recalled
        // would otherwise keep them.
        why.setTextColor(b_2.a(
            activity,
            2131034211
        ))

        dur.visibility = View.VISIBLE
        row.gravity = if (isMe) Gravity.END else Gravity.START
        // The avatar is taken out and put back at the end for the user's own messages, or at index
        // 0 for others. After removal, childCount no longer counts the avatar, so inserting at
        // childCount places it last.
        row.removeView(av)
        row.addView(
            av,
            if (isMe) {
                row.childCount
            } else {
                0
            }
        )

        av.visibility = View.VISIBLE

        // A message counts as forwarded when its flag is set, or when it is a file with a nonzero
        // fwdUid.
        val fwd = m.isForwarded ||
            (m.isFile && m.fwdUid != 0L)

        // A forwarded bot message is not treated as a bot message, so it gets the person styling
        // and no read-aloud control.
        val isBot = m.bot && !fwd
        // The party kind checks a non-empty agentName before the bot check, so an agent message is
        // AGENT even when it also comes from a bot.
        val pk = if (m.agentName.isNotEmpty()) {
            PartyKind.AGENT
        } else if (isBot) {
            PartyKind.ASSISTANT
        } else {
            PartyKind.PERSON
        }

        val uid = if (fwd) {
            m.fwdUid
        } else {
            m.fromUid
        }

        // The avatar name is chosen in this order: agent name, the user's own stored name, the
        // forwarded sender's label, the bot's itemName, the sender's NameLookup label if one
        // exists, and otherwise itemName. The avatar uid follows fwd alone, so a forwarded message
        // shows the original sender.
        val avName = if (m.agentName.isNotEmpty()) {
            m.agentName
        } else if (isMe) {
            HeadsetAudio.getMe()?.optString("name").orEmpty()
        } else if (fwd) {
            NameLookup.lookupLabel(
                m.fwdUid,
                m.fwdName
            )
        } else if (m.bot) {
            m.itemName
        } else if (NameLookup.labelMap[m.fromUid] != null) {
            NameLookup.lookupLabel(
                m.fromUid,
                m.itemName
            )
        } else {
            m.itemName
        }

        AvatarHelper.bind(av, uid, avName, pk)
        av.setOnClickListener(
            ItemClickListener(activity, uid, avName, pk)
        )

        // The user's own bubbles get a fill only, and others get a fill and a border. For bot
        // messages this background is replaced further down.
        bubble.background = if (isMe) {
            ViewHelpers.createRoundedDrawable(
                activity,
                b_2.a(activity, 2131034812),
                12,
                null
            )
        } else {
            ViewHelpers.createRoundedDrawable(
                activity,
                b_2.a(activity, 2131034871),
                12,
                b_2.a(activity, 2131034212)
            )
        }

        // The item counts as playing when PttEngine is talking this message, or, for bot messages
        // only, when TtsPlayer is speaking it.
        val playing = PttEngine.talkId == m.msgId ||
            (isBot && TtsPlayer.speakingId == m.msgId)

        val play = row.findViewById<TextView>(11)
        play.text = if (playing) {
            "■"
        } else if (isBot) {
            "🔊"
        } else {
            "▶"
        }

        // The control is hidden for non-bot text, images and files. It stays visible for voice
        // items and for bot text, which can be read aloud.
        play.visibility =
            if ((m.isText && !isBot) || m.isImage || m.isFile) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // Only the bot read-aloud control gets an accessibility label, switching between stop and
        // read aloud. Every other case clears it so a reused row keeps no old label.
        play.contentDescription = if (isBot) {
            NetworkUtil.formatTemplate(
                if (playing) {
                    "msg.stop"
                } else {
                    "msg.read_aloud"
                }
            )
        } else {
            null
        }

        // A message still listed in PttEngine.pendingRecords by its id is marked unread with a
        // trailing dot on the name line.
        val unread = PttEngine.pendingRecords.containsKey(m.msgId)
        val someName = when {
            isMe -> NetworkUtil.formatTemplate("hist.me")
            m.agentName.isNotEmpty() -> m.agentName
            fwd -> "${
                NameLookup.lookupLabel(
                    m.fwdUid,
                    m.fwdName
                )
            } · ${
                NetworkUtil.formatTemplate(
                    if (m.isFile) {
                        "file.passed_on"
                    } else {
                        "msg.passed_on"
                    }
                )
            }"
            else -> NameLookup.lookupLabel(
                m.fromUid,
                m.itemName
            )
        }

        // For example, another user's unread voice note shows the sender's label followed by "
        // ●".
        val who = someName + if (unread) "  ●" else ""

        val nm = SpannableStringBuilder(who)

        // ps is taken after the two-space gap, so only the padded tag text gets the color,
        // background, smaller size and bold spans, not the gap before it.
        if (m.agentName.isNotEmpty()) {
            nm.append("  ")
            val ps = nm.length

            nm.append(
                " ${NetworkUtil.formatTemplate("agent.tag")} "
            )

            nm.setSpan(
                ForegroundColorSpan(
                    Color.parseColor("#6D5DFC")
                ),
                ps,
                nm.length,
                33
            )

            nm.setSpan(
                BackgroundColorSpan(
                    Color.parseColor("#EEEBFF")
                ),
                ps,
                nm.length,
                33
            )

            nm.setSpan(
                RelativeSizeSpan(0.75f),
                ps,
                nm.length,
                33
            )

            nm.setSpan(
                StyleSpan(Typeface.BOLD),
                ps,
                nm.length,
                33
            )

            // The extra style from AudioUtil.applyTextStyle is added to an agent line only when
            // agentAi is set. For non-agent lines it is added only to bot messages.
            if (m.agentAi) {
                AudioUtil.applyTextStyle(nm, true)
            }
        } else {
            if (isBot) {
                AudioUtil.applyTextStyle(nm, true)
            }
        }

        why.text = nm

        // Rounds the duration to the nearest second with a floor of 1. For example, 1499 ms gives
        // (1499 + 500) / 1000 = 1, 2500 ms gives 3, and 0 ms gives max(1, 0) = 1.
        val sec = maxOf(
            1,
            (m.durationMs + 500).div(1000).toInt()
        )

        // Text and file items show only the clock time. Images add an expired note. Voice items
        // add the seconds and their own expired note, so 2500 ms sent at 10:05 reads "3″ · 10:05".
        val i2 = if (m.isText) {
            AudioUtil.formatClock(m.sentAt)
        } else if (m.isImage) {
            "${AudioUtil.formatClock(m.sentAt)}${
                if (m.expired) {
                    " · ${
                        NetworkUtil.formatTemplate("img.expired")
                    }"
                } else {
                    ""
                }
            }"
        } else if (m.isFile) {
            AudioUtil.formatClock(m.sentAt)
        } else {
            "${sec}″ · ${
                AudioUtil.formatClock(m.sentAt)
            }${
                if (m.expired) {
                    " · ${
                        NetworkUtil.formatTemplate(
                            "asr.voice_expired"
                        )
                    }"
                } else {
                    ""
                }
            }"
        }

        // A non-empty routedTo adds one more routing note after whatever meta text was built
        // above.
        dur.text = "$i2${
            if (m.routedTo.isNotEmpty()) {
                " · ${
                    NetworkUtil.formatTemplate(
                        "msg.routed",
                        "name" to m.routedTo
                    )
                }"
            } else {
                ""
            }
        }"

        val img = row.findViewById<ImageView>(15)

        // The thumbnail is shown only for images that have not expired, always at a width of 220
        // dp.
        if (m.isImage && !m.expired) {
            val maxW = ViewHelpers.dpToPx(activity, 220)
            val inW = m.thumbW
            var h2 = ViewHelpers.dpToPx(activity, 165)

            // Scale the thumbnail height to the image's aspect ratio
            if (inW > 0) {
                // The height follows the thumbnail's aspect ratio and is clamped between 80 and
                // 300 dp. For example, with maxW at 660 px and a 1000 × 750 thumbnail, the height
                // is 750 × 660 / 1000 = 495 px, which is kept if the bounds are 240 and 900 px.
                // With thumbW at 0 the 165 dp default stays.
                h2 = AudioUtil.clamp(
                    m.thumbH * maxW / inW,
                    ViewHelpers.dpToPx(activity, 80),
                    ViewHelpers.dpToPx(activity, 300)
                )
            }

            img.layoutParams =
                (img.layoutParams as LinearLayout.LayoutParams)
                    .apply {
                        width = maxW
                        height = h2
                    }

            img.background = ViewHelpers.createRoundedDrawable(
                activity,
                b_2.a(activity, 2131034212),
                10,
                null
            )

            // clipToOutline makes the picture follow the outline of the rounded background set
            // just above.
            img.clipToOutline = true
            img.visibility = View.VISIBLE

            BitmapLoader.loadThumbnail(
                img,
                m.msgId,
                true,
                TaskRunner(12),
                TaskRunner(12)
            )
        } else {
            // Hiding the image also clears its tag and drawable, so nothing stored on this view by
            // an earlier bind carries over to a non-image item.
            img.visibility = View.GONE
            img.tag = null
            img.setImageDrawable(null)
        }

        val file = row.findViewById<TextView>(18)

        if (m.isFile) {
            val nm2 = m.fileName.ifEmpty {
                NetworkUtil.formatTemplate("file.label")
            }

            // File types without an entry in FileTransfer.fileIcons fall back to "📄".
            val ic = FileTransfer.fileIcons[m.fileType] ?: "📄"

            val sub = if (m.expired) {
                NetworkUtil.formatTemplate("file.expired")
            } else {
                val b = m.fileSize

                // Sizes use powers of 1024. 512 gives "512 B". 1536 gives round(1.5) = 2 and "2
                // KB", and anything under 1 KB rounds up to at least 1. Under 10 MB one decimal is
                // kept, so 5 242 880 gives "5.0 MB". At 10 MB and above it rounds to whole
                // numbers, so 15 000 000 gives "14 MB".
                val sz = when {
                    b < 1024L -> "$b B"
                    b < 1024L * 1024L -> {
                        val kb = Math.round(
                            b / 1024.0
                        )

                        "${
                            maxOf(1L, kb)
                        } KB"
                    }
                    b < 10L * 1024L * 1024L -> {
                        // Locale.ROOT keeps the decimal point the same whatever the device
                        // language.
                        String.format(
                            Locale.ROOT,
                            "%.1f MB",
                            b / (1024.0 * 1024.0)
                        )
                    }
                    else -> {
                        val mb = Math.round(
                            b / (1024.0 * 1024.0)
                        )

                        "$mb MB"
                    }
                }

                "$sz · ${
                    NetworkUtil.formatTemplate("file.download")
                }"
            }

            file.text = "$ic  $nm2\n$sub"

            file.contentDescription =
                "${NetworkUtil.formatTemplate("file.download")}: $nm2"

            file.background = ViewHelpers.createRoundedDrawable(
                activity,
                b_2.a(activity, 2131034147),
                10,
                b_2.a(activity, 2131034212)
            )

            // An expired file tile stays visible but is drawn at half opacity next to its expired
            // note.
            file.alpha = if (m.expired) {
                .5f
            } else {
                1f
            }

            file.visibility = View.VISIBLE
        } else {
            file.visibility = View.GONE
        }

        // Bot bubbles replace the background set earlier: the same fill with a border color that
        // depends on whether an agent name is present.
        if (isBot) {
            bubble.background = ViewHelpers.createRoundedDrawable(
                activity,
                b_2.a(activity, 2131034871),
                12,
                if (m.agentName.isEmpty()) {
                    Color.parseColor("#B9B2FF")
                } else {
                    Color.parseColor("#6D5DFC")
                }
            )
        }

        val cd = row.findViewById<TextView>(14)
        cd.text = m.text

        // Card messages never show the plain text view, even when text is present, because the
        // card box shows their content instead.
        cd.visibility = if (m.text.isEmpty() || m.kind == "card") {
            View.GONE
        } else {
            View.VISIBLE
        }

        val ackText = row.findViewById<TextView>(17)
        // Only the recipient's confirm button sets a background, and only some paths set a
        // listener, so both are cleared first to leave nothing from a previous bind.
        ackText.setOnClickListener(null)
        ackText.background = null

        if (m.ack) {
            ackText.visibility = View.VISIBLE

            // The user's id is read from the stored "me" JSON, falling back to 0 when it is
            // missing or cannot be parsed. mine is this user's entry among the message's
            // acknowledgements, if there is one.
            val me = HeadsetAudio.prefs.getString("me", null)
            val meObj = me?.let {
                try {
                    JSONObject(it)
                } catch (_: Throwable) {
                    null
                }
            }

            val myId =
                meObj?.optLong("id", 0L) ?: 0L

            val mine = m.acks.find {
                it.uid == myId
            }

            // For the sender the line reports progress. For a recipient it is either a confirm
            // button or the time they confirmed.
            if (isMe) {
                val grp = activity.conversations
                    .find { it.conv == m.convId }

                // Other members of a group who are expected to acknowledge
                val dLen = if (grp != null && grp.type == 'g') {
                    maxOf(1, grp.members - 1)
                } else {
                    1
                }

                // The check or hourglass depends on whether there is any acknowledgement at all.
                // The counts below include only entries with a non-empty how.
                val prefix = if (m.acks.isNotEmpty()) {
                    "✓ "
                } else {
                    "⏳ "
                }

                val names = m.acks.filter {
                    it.how.isNotEmpty()
                }

                // In a group the text is a count such as n of total. For a single recipient it
                // names the first person with a how and their time, using the reply wording when
                // how is "reply", or a waiting message when there is no one.
                val body = if (dLen > 1) {
                    NetworkUtil.formatTemplate(
                        "ack.group",
                        "n" to names.size,
                        "total" to dLen
                    )
                } else {
                    val one = names.firstOrNull()

                    if (one == null) {
                        NetworkUtil.formatTemplate(
                            "ack.waiting_other"
                        )
                    } else {
                        val key = if (
                            one.how == "reply"
                        ) {
                            "ack.reply_at"
                        } else {
                            "ack.by_at"
                        }

                        NetworkUtil.formatTemplate(
                            key,
                            "name" to LanguageManager
                                .localizeUserName(
                                    one.name
                                ),
                            "time" to MainActivity
                                .ackTime(one.at)
                        )
                    }
                }

                ackText.text = "$prefix$body"

                // The text color switches between two resources depending on whether any
                // acknowledgement exists yet.
                ackText.setTextColor(
                    b_2.a(
                        activity,
                        if (m.acks.isEmpty()) {
                            2131034868
                        } else {
                            2131034882
                        }
                    )
                )

                // A click listener is attached only in a group that already has at least one
                // acknowledgement. In every other case the listener stays null, as cleared above.
                if (dLen > 1 && m.acks.isNotEmpty()) {
                    ackText.setOnClickListener(
                        ActionClickListener8(
                            activity,
                            8,
                            m
                        )
                    )
                }

                ackText.setPadding(
                    0,
                    ViewHelpers.dpToPx(activity, 4),
                    0,
                    ViewHelpers.dpToPx(activity, 2)
                )
            } else {
                // A recipient who has not confirmed gets a padded, rounded, white-text button
                // wired to AckClickListener. After confirming, the line becomes plain text with
                // the time of their own entry.
                if (mine == null) {
                    ackText.text =
                        "✓ ${
                            NetworkUtil.formatTemplate(
                                "ack.confirm"
                            )
                        }"

                    ackText.setTextColor(Color.WHITE)

                    ackText.background =
                        ViewHelpers.createRoundedDrawable(
                            activity,
                            b_2.a(activity, 2131034137),
                            14,
                            null
                        )

                    ackText.setPadding(
                        ViewHelpers.dpToPx(activity, 12),
                        ViewHelpers.dpToPx(activity, 6),
                        ViewHelpers.dpToPx(activity, 12),
                        ViewHelpers.dpToPx(activity, 6)
                    )

                    ackText.setOnClickListener(
                        AckClickListener(
                            9,
                            m
                        )
                    )
                } else {
                    ackText.text = "✓ ${
                        NetworkUtil.formatTemplate(
                            "ack.you_at",
                            "time" to MainActivity
                                .ackTime(mine.at)
                        )
                    }"

                    ackText.setTextColor(
                        b_2.a(
                            activity,
                            2131034882
                        )
                    )

                    ackText.setPadding(
                        0,
                        ViewHelpers.dpToPx(activity, 4),
                        0,
                        ViewHelpers.dpToPx(activity, 2)
                    )
                }
            }
        } else {
            ackText.visibility = View.GONE
        }

        // Card children are generated per message, so the box is emptied on every bind, including
        // for non-card items.
        val box = row.findViewById<LinearLayout>(16)
        box.removeAllViews()

        if (m.kind == "card" && m.card != null) {
            box.visibility = View.VISIBLE
            val act = activity
            val c = m.card

            if (c != null) {
                box.background =
                    ViewHelpers.createRoundedDrawable(
                        act,
                        0,
                        10,
                        b_2.a(act, 2131034212)
                    )

                // The card's state object may be missing, in which case pending is false and
                // chosen is empty. expires_at is read with optLong, so a missing value gives 0,
                // which the code treats as no expiry.
                val st = c.optJSONObject("state")

                val pending =
                    st?.optBoolean("pending") ?: false

                val chosen =
                    st?.optString("chosen").orEmpty()

                val exp =
                    c.optLong("expires_at")

                ViewHelpers.addChild(
                    box,
                    ViewHelpers.createDefaultTextView(
                        act,
                        c.optString("title"),
                        15f,
                        0,
                        8
                    ),
                    null
                )

                val lines = c.optJSONArray("lines")

                // insetW is the card box width from f() minus 24 dp. Each label and value pair is
                // measured against it.
                val insetW = minOf(
                    ViewHelpers.dpToPx(act, 260),
                    act.resources.displayMetrics.widthPixels -
                        ViewHelpers.dpToPx(act, 136)
                ) - ViewHelpers.dpToPx(act, 24)

                for (i in 0 until (lines?.length() ?: 0)) {
                    val l = lines?.optJSONObject(i)
                        ?: continue

                    val lk = ViewHelpers.createDefaultTextView(
                        act,
                        l.optString("label"),
                        13f,
                        2131034868,
                        4
                    )

                    val lv = ViewHelpers.createDefaultTextView(
                        act,
                        l.optString("value"),
                        13f,
                        0,
                        8
                    )

                    // The row width is the measured label, an 8 dp gap and the measured value. For
                    // example, with insetW at 600 px, a 200 px label, a 24 px gap and a 350 px
                    // value make 574 px, which fits on one line, while a 400 px value makes 624 px
                    // and stacks them.
                    val rowW =
                        lk.paint.measureText(
                            lk.text.toString()
                        ) +
                            ViewHelpers.dpToPx(act, 8) +
                            lv.paint.measureText(
                                lv.text.toString()
                            )

                    // Label and value share one line when both fit, otherwise they are stacked
                    if (rowW <= insetW) {
                        val lineRow =
                            ViewHelpers.createDefaultHorizontalLayout(
                                act,
                                0,
                                null,
                                3
                            )

                        ViewHelpers.addChild(
                            lineRow,
                            lk,
                            ViewHelpers.createLayoutParams(
                                -2,
                                0,
                                6
                            ).apply {
                                setMarginEnd(
                                    ViewHelpers.dpToPx(act, 8)
                                )
                            }
                        )

                        // On a shared line the value takes the remaining width and is aligned to
                        // the end, so values line up along the right edge.
                        lv.gravity = Gravity.END

                        ViewHelpers.addChild(
                            lineRow,
                            lv,
                            ViewHelpers.createLayoutParams(
                                0,
                                0,
                                2
                            )
                        )

                        ViewHelpers.addChild(
                            box,
                            lineRow,
                            ViewHelpers.createLayoutParams(
                                0,
                                0,
                                7
                            ).apply {
                                topMargin =
                                    ViewHelpers.dpToPx(act, 3)
                            }
                        )
                    } else {
                        // A stacked label drops from 13 to 12 sp so it reads as a caption above
                        // its value.
                        lk.textSize = 12f

                        ViewHelpers.addChild(
                            box,
                            lk,
                            ViewHelpers.createLayoutParams(
                                0,
                                0,
                                7
                            ).apply {
                                topMargin =
                                    ViewHelpers.dpToPx(act, 6)
                            }
                        )

                        ViewHelpers.addChild(
                            box,
                            lv,
                            ViewHelpers.createLayoutParams(
                                0,
                                0,
                                7
                            )
                        )
                    }
                }

                // An empty or missing note adds nothing to the box.
                val note = c.optString("note")

                if (note.isNotEmpty()) {
                    ViewHelpers.addChild(
                        box,
                        ViewHelpers.createDefaultTextView(
                            act,
                            c.optString("note"),
                            12f,
                            2131034868,
                            4
                        ),
                        ViewHelpers.createLayoutParams(
                            0,
                            0,
                            7
                        ).apply {
                            topMargin =
                                ViewHelpers.dpToPx(act, 6)
                        }
                    )
                }

                // The status lines below are added to the box through this TaskCallback, each with
                // a color resource.
                val status = TaskCallback(
                    box,
                    2,
                    act
                )

                // The status checks run in this order: a settled choice, then pending, then
                // expired. Only a card in none of these states shows the error text and action
                // buttons.
                when {
                    chosen.isNotEmpty() &&
                        !pending -> {
                        status.addLine(
                            NetworkUtil.formatTemplate(
                                "card.chosen",
                                "label" to st!!.optString(
                                    "label"
                                )
                            ) +
                                if (
                                    st.optString("text")
                                        .isEmpty()
                                ) {
                                    ""
                                } else {
                                    " · ${
                                        st.optString(
                                            "text"
                                        )
                                    }"
                                },
                            2131034211
                        )
                    }

                    pending -> {
                        status.addLine(
                            NetworkUtil.formatTemplate(
                                "card.pending"
                            ),
                            2131034868
                        )
                    }

                    exp > 0 &&
                        System.currentTimeMillis() > exp -> {
                        status.addLine(
                            NetworkUtil.formatTemplate(
                                "card.expired"
                            ),
                            2131034868
                        )
                    }

                    else -> {
                        // This is the only branch that adds action buttons, so chosen, pending or
                        // expired cards show their status without them.
                        val st2 = st

                        if (
                            st2 != null &&
                            st2.optString("error")
                                .isNotEmpty()
                        ) {
                            val e =
                                st2.optString("code")
                                    .orEmpty()

                            // Prefer the localized text for a known error code
                            val t = if (e.isNotEmpty()) {
                                if (
                                    LanguageManager
                                        .hasKey(
                                            "err.$e"
                                        )
                                ) {
                                    NetworkUtil.formatTemplate(
                                        "err.$e"
                                    )
                                } else {
                                    st2.optString(
                                        "error"
                                    )
                                }
                            } else {
                                st2.optString(
                                    "error"
                                )
                            }

                            ViewHelpers.addChild(
                                box,
                                ViewHelpers.createDefaultTextView(
                                    act,
                                    t,
                                    13f,
                                    0,
                                    12
                                ).apply {
                                    setTextColor(
                                        Color.parseColor(
                                            "#C0392B"
                                        )
                                    )
                                },
                                ViewHelpers.createLayoutParams(
                                    0,
                                    0,
                                    7
                                ).apply {
                                    topMargin =
                                        ViewHelpers.dpToPx(act, 8)
                                }
                            )
                        }

                        // Only the addressed user may press the buttons, if one is set
                        val actor = if (
                            m.forUid != 0L
                        ) {
                            m.forUid ==
                                (
                                    parseMe()?.optLong(
                                        "id",
                                        0L
                                    ) ?: 0L
                                    )
                        } else {
                            true
                        }

                        val buts = c.optJSONArray(
                            "buttons"
                        )

                        var needHint = false

                        for (i in 0 until
                            (buts?.length() ?: 0)
                        ) {
                            val b = buts?.optJSONObject(i)
                                ?: continue

                            // Buttons with a url key are left to the link loop below and never
                            // become action buttons here.
                            if (b.has("url")) {
                                continue
                            }

                            // has records whether the button declares a confirm object at all. ct
                            // is that object's text, which is empty when the object or its text is
                            // missing.
                            val has =
                                b.has("confirm")

                            val co = b.optJSONObject(
                                "confirm"
                            )

                            val ct =
                                co?.optString("text")
                                    .orEmpty()

                            if (has) {
                                needHint = true
                            }

                            // A confirm text is shown as a bordered note just above its button and
                            // tagged "card-confirm-text:" plus the button id, so the matching
                            // views can be found by tag.
                            if (ct.isNotEmpty()) {
                                ViewHelpers.addChild(
                                    box,
                                    ViewHelpers.createDefaultTextView(
                                        act,
                                        ct,
                                        14f,
                                        0,
                                        8
                                    ).apply {
                                        background =
                                            ViewHelpers.createRoundedDrawable(
                                                activity,
                                                0,
                                                8,
                                                b_2.a(
                                                    activity,
                                                    2131034211
                                                )
                                            )

                                        setPadding(
                                            ViewHelpers.dpToPx(
                                                activity,
                                                10
                                            ),
                                            ViewHelpers.dpToPx(
                                                activity,
                                                8
                                            ),
                                            ViewHelpers.dpToPx(
                                                activity,
                                                10
                                            ),
                                            ViewHelpers.dpToPx(
                                                activity,
                                                8
                                            )
                                        )

                                        tag =
                                            "card-confirm-text:${
                                                b.optString(
                                                    "id"
                                                )
                                            }"
                                    },
                                    ViewHelpers.createLayoutParams(
                                        0,
                                        0,
                                        7
                                    ).apply {
                                        topMargin =
                                            ViewHelpers.dpToPx(
                                                act,
                                                8
                                            )
                                    }
                                )
                            }

                            ViewHelpers.addChild(
                                box,
                                ViewHelpers.createButton(
                                    act,
                                    b.optString("label"),
                                    has,
                                    ActionLambda2(
                                        act,
                                        m,
                                        b,
                                        4
                                    )
                                ).apply {
                                    // The button is enabled only for the allowed user, and only if
                                    // it needs no confirmation or has confirm text to show. For
                                    // example, a button with a confirm object but no text stays
                                    // disabled at half opacity even for the addressed user.
                                    isEnabled =
                                        actor &&
                                            (
                                                !has ||
                                                    ct.isNotEmpty()
                                                )

                                    alpha = if (isEnabled) {
                                        1f
                                    } else {
                                        .5f
                                    }

                                    tag =
                                        "card-btn:${
                                            b.optString(
                                                "id"
                                            )
                                        }"
                                },
                                ViewHelpers.createLayoutParams(
                                    0,
                                    0,
                                    7
                                ).apply {
                                    topMargin =
                                        ViewHelpers.dpToPx(act, 6)
                                }
                            )
                        }

                        // If any button declared a confirm object, one hint line is added after
                        // all the buttons.
                        if (needHint) {
                            status.addLine(
                                NetworkUtil.formatTemplate(
                                    "card.confirm_hint"
                                ),
                                2131034868
                            )
                        }
                    }
                }

                // Link buttons stay available until the card expires
                if (
                    exp == 0L ||
                    System.currentTimeMillis() <= exp
                ) {
                    val buts = c.optJSONArray(
                        "buttons"
                    )

                    for (i in 0 until
                        (buts?.length() ?: 0)
                    ) {
                        val b = buts?.optJSONObject(i)
                            ?: continue

                        val url = b.optString("url")

                        if (
                            url.startsWith(
                                "https://"
                            )
                        ) {
                            ViewHelpers.addChild(
                                box,
                                ViewHelpers.createButton(
                                    act,
                                    "${b.optString(
                                        "label"
                                    )} ↗",
                                    false,
                                    AgentActionCallback(
                                        act,
                                        m,
                                        url,
                                        0
                                    )
                                ).apply {
                                    tag =
                                        "card-link:${
                                            b.optString(
                                                "id"
                                            )
                                        }"
                                },
                                ViewHelpers.createLayoutParams(
                                    0,
                                    0,
                                    7
                                ).apply {
                                    topMargin =
                                        ViewHelpers.dpToPx(act, 6)
                                }
                            )
                        }
                    }
                }
            }
        } else {
            box.visibility = View.GONE
        }

        // An expired item's play control is dimmed to 30% opacity. It stays visible if the earlier
        // rules made it visible.
        play.alpha = if (m.expired) {
            .3f
        } else {
            1f
        }

        // Both bubble listeners are set on every normal bind, which restores them after the
        // recalled branch cleared them. The click listener receives isBot and the long-click
        // listener receives isMe.
        bubble.setOnClickListener(
            ImageItemClickListener(
                m,
                activity,
                isBot
            )
        )

        bubble.setOnLongClickListener(
            MessageLongClickListener(
                m,
                activity,
                isMe
            )
        )
    }

    // Fills a conversation row from activity.conversations at position. It sets the avatar, the
    // activity ring, the assistant badge, a name line with pin and team tags, a status subtitle
    // with its color, the pending count, and the row's click and long-click listeners.
    private fun bindConversation(
        holder: ItemHolder,
        position: Int
    ) {
        val c = activity.conversations[position]
        val row = holder.a

        val label = c.displayName()
        val conv = c.conv

        // The row is pinned when this conversation's id equals the one stored under "pin_conv" in
        // HeadsetAudio.prefs.
        val pinned =
            conv == HeadsetAudio.prefs.getString(
                "pin_conv",
                null
            )

        // The type character sets the avatar kind: 'a' is an assistant, 'g' a group, and anything
        // else a person.
        val pk = when (c.type) {
            'a' -> PartyKind.ASSISTANT
            'g' -> PartyKind.GROUP
            else -> PartyKind.PERSON
        }

        // The avatar uses the conversation's stored name unless NameLookup.labelMap has an entry
        // for the contact, in which case it uses displayName().
        AvatarHelper.bind(
            row.findViewById(1),
            c.contactId,
            if (
                NameLookup.labelMap[c.contactId] == null
            ) {
                c.name
            } else {
                label
            },
            pk
        )

        val ring = row.findViewById<FlowRingView>(5)
        // Only assistant conversations animate the ring. A cooldown on this conversation gives
        // THINK, otherwise any active count in TimeUtil gives WORK, and every other case,
        // including all non-assistant rows, gets OFF.
        var mode = ReasoningMode.OFF

        if (c.type == 'a') {
            val cd =
                PttEngine.isCoolingDown(conv)

            val ncd = TimeUtil.activeCount

            mode = when {
                cd -> ReasoningMode.THINK
                ncd > 0 -> ReasoningMode.WORK
                else -> ReasoningMode.OFF
            }
        }

        ring.setMode(mode)

        val badge = row.findViewById<TextView>(6)

        // The badge is filled by MainActivity.bindBadge only for assistant rows. Other rows hide
        // it so a reused row shows no badge.
        if (c.type == 'a') {
            MainActivity.bindBadge(badge, conv)
        } else {
            badge.visibility = View.GONE
        }

        val name = row.findViewById<TextView>(2)

        val st = SpannableStringBuilder(
            if (pinned) {
                "📌 $label"
            } else {
                label
            }
        )

        if (c.type == 'a') {
            AudioUtil.applyTextStyle(st, false)
        }

        // A nonzero team adds a white, bold, smaller channel tag on a filled background. As in
        // e(), the two-space gap before it stays unstyled.
        if (c.team != 0L) {
            st.append("  ")
            val g0 = st.length

            st.append(
                " ${
                    NetworkUtil.formatTemplate(
                        "team.channel_tag"
                    )
                } "
            )

            st.setSpan(
                BackgroundColorSpan(
                    Color.parseColor("#0F766E")
                ),
                g0,
                st.length,
                33
            )

            st.setSpan(
                ForegroundColorSpan(Color.WHITE),
                g0,
                st.length,
                33
            )

            st.setSpan(
                RelativeSizeSpan(0.75f),
                g0,
                st.length,
                33
            )

            st.setSpan(
                StyleSpan(Typeface.BOLD),
                g0,
                st.length,
                33
            )
        }

        name.text = st

        // who is the name PttEngine lists as speaking in this conversation. When someone is
        // speaking, the cooldown is not checked and cd stays false.
        val who = PttEngine.busyConvs[conv]

        val cd = if (who == null) {
            PttEngine.isCoolingDown(conv)
        } else {
            false
        }

        val sub = row.findViewById<TextView>(3)

        val status = when {
            who != null -> NetworkUtil.formatTemplate(
                "ptt.speaking_dots",
                "name" to LanguageManager.localizeUserName(
                    who
                )
            )

            // When someone is speaking, that wins over everything else. A cooldown shows thinking
            // or typing, and otherwise the subtitle depends on the conversation type.
            cd -> {
                // In a non-assistant chat the assistant may be the one composing
                val thinker =
                    if (c.type != 'a') {
                        // In a non-assistant chat, thinking is shown when the usage counter stored
                        // for this conversation equals the contact id of the first assistant
                        // conversation. Otherwise typing is shown.
                        PttEngine.usageCounters[
                            conv
                        ] ==
                            activity.conversations.find {
                                it.type == 'a'
                            }?.contactId
                    } else {
                        true
                    }

                NetworkUtil.formatTemplate(
                    if (thinker) {
                        "msg.thinking"
                    } else {
                        "msg.typing"
                    }
                )
            }

            else -> when {
                // An assistant row shows TimeUtil's upcoming label, or the default assistant
                // subtitle when that label is empty.
                c.type == 'a' -> {
                    TimeUtil.upcomingLabel().ifEmpty {
                        NetworkUtil.formatTemplate(
                            "assistant.sub"
                        )
                    }
                }

                // Groups are checked in this order: team channel first, then project, then plain
                // group. Each shows member and online counts, so a group with both team and
                // project set uses the team wording.
                c.type == 'g' && c.team != 0L -> {
                    NetworkUtil.formatTemplate(
                        "team.channel_sub",
                        "members" to c.members,
                        "online" to c.onlineCount
                    )
                }

                c.type == 'g' && c.project != 0L -> {
                    NetworkUtil.formatTemplate(
                        "conv.project_sub",
                        "members" to c.members,
                        "online" to c.onlineCount
                    )
                }

                c.type == 'g' -> {
                    NetworkUtil.formatTemplate(
                        "conv.group_sub",
                        "members" to c.members,
                        "online" to c.onlineCount
                    )
                }

                else -> {
                    if (c.device) {
                        "${
                            NetworkUtil.formatTemplate(
                                "group.device_tag"
                            )
                        } · ${
                            NetworkUtil.formatTemplate(
                                if (c.online) {
                                    "conv.online"
                                } else {
                                    "conv.offline"
                                }
                            )
                        }"
                    } else {
                        NetworkUtil.formatTemplate(
                            if (c.online) {
                                "conv.online"
                            } else {
                                "conv.offline"
                            }
                        )
                    }
                }
            }
        }

        sub.text = status

        // The pin tag is put in front of the subtitle only when no one is speaking, so a live
        // speaker line is shown unchanged.
        if (pinned && who == null) {
            sub.text = "${
                NetworkUtil.formatTemplate(
                    "pin.tag"
                )
            } · ${sub.text}"
        }

        // The subtitle color follows the same priority: speaking first, then pinned or cooldown,
        // then the default.
        sub.setTextColor(
            b_2.a(
                activity,
                when {
                    who != null -> 2131034882
                    pinned || cd -> 2131034137
                    else -> 2131034868
                }
            )
        )

        // The count adds PttEngine.pendingRecords entries and PttEngine.convNames entries whose
        // value is this conversation. For example, 2 pending records and 1 name entry show "● 3".
        // A count of 0 leaves the text empty.
        val bcount =
            PttEngine.pendingRecords.count {
                it.value == conv
            } +
                PttEngine.convNames.count {
                    it.value == conv
                }

        row.findViewById<TextView>(4).text =
            if (bcount > 0) {
                "● $bcount"
            } else {
                ""
            }

        // The click and long-click listeners are rebuilt on each bind, so they always carry the
        // conversation now at this position.
        row.setOnClickListener(
            MainClickListener(activity, c, 1)
        )

        row.setOnLongClickListener(
            ConversationLongClickListener(
                activity,
                c,
                1
            )
        )
    }

    /**
     * The names the callers use for d(): the whole list changed.
     */
    fun notifyChanged() = d()

    // Does the same as notifyChanged: both delegate to d() with no arguments.
    fun refresh() = d()
}
