package xin.ymgymg.ptt

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import e.e_2
import java.util.regex.Pattern
import org.json.JSONObject
import app.ui.AppExecutors
import ui.AppGlobals
import ui.AppPrefs
import app.ui.AuthFlow
import ui.ClickListener
import app.ui.Contact
import app.ui.DialogActionListener
import app.ui.DialogClickHandler
import ui.Flags
import app.ui.FlowPanel
import ui.HistoryAdapter
import ui.LanguageItem
import app.ui.LanguageManager
import app.ui.MsgItem
import app.ui.NameLookup
import ui.SendCallback
import app.ui.SettingsValueSupplier
import app.ui.TimeUtil
import app.ui.TransportListener
import app.ui.ViewHelpers
import app.net.http.AudioUtil
import app.net.http.NetworkUtil
import k1.to

/**
 * 主界面
 */
class MainActivity : AppCompatActivity(), TransportListener {

    lateinit var pagerController: FlowPanel

    var avatarView: ImageView? = null

    lateinit var historyAdapter: HistoryAdapter
    val historyItems: ArrayList<MsgItem> = ArrayList()

    lateinit var bottomSheet: e_2
    lateinit var actionButton: Button
    lateinit var level: ProgressBar

    lateinit var convPanel: LinearLayout
    lateinit var boardRow: LinearLayout
    lateinit var convStatus: TextView
    lateinit var headBadge: TextView
    lateinit var summaryText: TextView

    var convBanner: LinearLayout? = null

    lateinit var contentFrame: FrameLayout
    lateinit var dataSource: Flags
    var lastRefreshTime: Long = 0

    override fun onHangup() { refreshViews() }

    override fun onClose() {
        // 600ms 后执行，重复触发时重新计时
        val handler = AppExecutors.mainHandler
        handler.removeCallbacks(TimeUtil.lock)
        handler.postDelayed(TimeUtil.lock, 600)
    }

    override fun onVolume(percent: Float) {
        // Scales input by 160 and clamps to 0..100, so 0.5 gives 80 and anything at or above 0.625
        // shows a full bar.
        level.progress = AudioUtil.clamp((percent * 160).toInt(), 0, 100)
    }

    override fun onMemberUpdate(callId: Long, conv: String, text: String) {
        // An unknown id is ignored; only the text of the matching item is replaced.
        val pos = historyItems.indexOfFirst { it.id == callId }
        if (pos >= 0) {
            historyItems.set(pos, historyItems.get(pos).copy(text = text))
            historyAdapter.notifyItemChanged(pos)
        }
    }

    override fun onRoleChanged(item: MsgItem) {
        val pos = historyItems.indexOfFirst { it.id == item.id }
        if (pos >= 0) {
            historyItems.set(pos, item)
            historyAdapter.notifyItemChanged(pos)
        }
    }

    /** 处理待确认的邀请（加好友 / 入群） */
    fun handlePendingInvite() {
        // Expected form is "kind:code:name", for example "add:12345678:x", which gives code
        // "12345678" and name "x".
        val pending = AppPrefs.sp.getString("pending_invite", null) ?: return
        // Cleared before any check, so a malformed, self-issued or undisplayable invite is dropped
        // rather than offered again.
        AppPrefs.sp.edit().putString("pending_invite", null).apply()
        val code = pending.substringAfter(":").substringBefore(':')
        // With no second colon the name is empty, and the code is everything after the first
        // colon.
        val fromName = pending.substringAfter(":").substringAfter(":", "")

        // code 须为 8 位数字
        if (!Pattern.compile("\\d{8}").matcher(code).matches()) return
        // Unparsable stored profile JSON counts as absent, so the self-invite check is skipped.
        val obj: JSONObject? = AppPrefs.sp.getString("me", null)
            ?.let { runCatching { JSONObject(it) }.getOrNull() }
        if (code == obj?.optString("code")) return // 自己的邀请码
        // Reached only after the invite was cleared, so an invite arriving while the activity is
        // not alive is lost.
        if (!ViewHelpers.isActivityAlive(this)) return

        // Any prefix other than "add:" is treated as a group join.
        val register = pending.startsWith("add:")
        MaterialAlertDialogBuilder(this).apply {
            setTitle(NetworkUtil.formatTemplate("app.name"))
            setMessage(
                if (register)
                    NetworkUtil.formatTemplate("invite.add_confirm", "code" to code)
                else
                    NetworkUtil.formatTemplate("invite.join_confirm", "code" to code)
            )
            setPositiveButton(
                if (register) NetworkUtil.formatTemplate("friend.add_btn") else NetworkUtil.formatTemplate("group.join_btn"),
                DialogActionListener(register, this@MainActivity, code, fromName)
            )
            setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null)
            show()
        }
    }

    /** 显示对讲按键说明 */
    fun showPinInfo() {
        if (!ViewHelpers.isActivityAlive(this)) return
        val body = ViewHelpers.createDefaultVerticalLayout(this, 20, null, 2)
        val session = AppGlobals.session()

        ViewHelpers.addChildView(
            body,
            ViewHelpers.createTextView(
                this,
                if (session != null)
                    NetworkUtil.formatTemplate("pin.info_now", "name" to LanguageManager.localizeUserName(session.name))
                else
                    NetworkUtil.formatTemplate("pin.info_none"),
                15f,
                true,
                2131034137,
            ).also { tv ->
                tv.setBackground(
                    ViewHelpers.createRoundedDrawable(
                        this,
                        ContextCompat.getColor(this, 2131034140),
                        10,
                        null,
                    )
                )
                tv.setPadding(
                    ViewHelpers.dpToPx(this, 12),
                    ViewHelpers.dpToPx(this, 10),
                    ViewHelpers.dpToPx(this, 12),
                    ViewHelpers.dpToPx(this, 10),
                )
            },
            null,
        )

        // Each pair is a heading key and its body key. Bodies go through formatPttKey, headings
        // through formatTemplate.
        for ((titleRes, keyRes) in listOf(
            "pin.info_talk_h" to "pin.info_talk",
            "pin.info_listen_h" to "pin.info_listen",
            "pin.info_change_h" to "pin.info_change",
        )) {
            val titleView = ViewHelpers.createDefaultTextView(
                this,
                NetworkUtil.formatTemplate(titleRes),
                15f,
                0,
                8,
            )
            ViewHelpers.addChildView(body, titleView, null)
            ViewHelpers.setTopMargin(titleView, ViewHelpers.dpToPx(this, 14))
            val bodyView = ViewHelpers.createDefaultTextView(
                this,
                NetworkUtil.formatPttKey(keyRes),
                14f,
                2131034868,
                4,
            )
            bodyView.setLineSpacing(0f, 1.15f)
            ViewHelpers.addChildView(body, bodyView, null)
            ViewHelpers.setTopMargin(bodyView, ViewHelpers.dpToPx(this, 2))
        }

        MaterialAlertDialogBuilder(this).apply {
            setTitle(NetworkUtil.formatTemplate("pin.info_title"))
            // Wrapped in a ScrollView so the text can scroll on short screens.
            setView(ScrollView(this@MainActivity).apply { addView(body) })
            setPositiveButton(NetworkUtil.formatTemplate("dlg.got_it"), null)
            show()
        }
    }

    fun showChoiceDialog(title: String, participants: ArrayList<Contact>, emptyHint: String) {
        if (!ViewHelpers.isActivityAlive(this)) return
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(title)
        builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.close"), null)
        // An empty list shows the hint instead of an empty item list.
        if (participants.isEmpty()) {
            builder.setMessage(emptyHint)
        } else {
            // Names keep the list order, so a clicked index maps to the same position in
            // participants.
            val options = participants.map { it.displayName }
            builder.setItems(options.toTypedArray(), ClickListener(this, 6, participants))
        }
        builder.show()
    }

    fun createBadgeView(): TextView {
        val tv = ViewHelpers.createDefaultTextView(
            this,
            "",
            10f,
            0,
            8,
        )
        tv.setTextColor(Color.WHITE)
        tv.setBackground(
            ViewHelpers.createRoundedDrawable(this, ContextCompat.getColor(this, 2131034893), 9, null)
        )
        tv.setGravity(Gravity.CENTER)
        tv.setMinWidth(ViewHelpers.dpToPx(this, 18))
        tv.setPadding(ViewHelpers.dpToPx(this, 4), 0, ViewHelpers.dpToPx(this, 4), 0)
        // Starts hidden; callers must make it visible once it has text.
        tv.visibility = View.GONE
        return tv
    }

    fun fetchIfStale(ttlMs: Long) {
        // Does nothing until the banner exists.
        if (convBanner == null) return
        val callback = SendCallback(this, 12)
        // token 变化时清空缓存结果
        val tokenNow = AppPrefs.sp.getString("token", null)
        // A token change discards the cached result and zeroes the poll time, which forces a fresh
        // fetch below.
        if (AuthFlow.pendingUrl != tokenNow) {
            AuthFlow.pendingUrl = AppPrefs.sp.getString("token", null)
            AuthFlow.pendingResult = emptyList()
            AuthFlow.lastPollTime = 0L
        }
        val now = System.currentTimeMillis()
        // With ttlMs 30000 and a poll 10 s ago, the cached result is delivered synchronously. A
        // ttlMs of 0 or less always fetches.
        if (now - AuthFlow.lastPollTime < ttlMs) {
            // 未过期 → 直接用上次结果
            callback.invoke(AuthFlow.pendingResult)
            return
        }
        // Stamped before the async run starts, so calls within the TTL reuse the old result
        // instead of starting a second fetch.
        AuthFlow.lastPollTime = now
        // 重新发起拉取
        AppExecutors.runAsync(SettingsValueSupplier(9), LanguageItem(2, callback))
    }

    fun showRemarkDialog(targetIndex: Long, currentLabel: String) {
        if (!ViewHelpers.isActivityAlive(this)) return
        // The hint shows the current display label; the field holds only a saved remark.
        val field = ViewHelpers.createHintEditText(
            this,
            LanguageManager.localizeUserName(currentLabel),
            false,
            20
        )
        val initial = NameLookup.labelMap.get(targetIndex)
        // With no saved remark the field starts empty.
        field.setText(initial ?: "")
        val body = ViewHelpers.createDefaultVerticalLayout(this, 20, null, 2)
        ViewHelpers.addChildView(
            body,
            ViewHelpers.createDefaultTextView(
                this,
                NetworkUtil.formatTemplate("remark.hint"),
                13f,
                2131034868,
                4,
            ),
            null,
        )
        ViewHelpers.addChildView(body, field, null)
        MaterialAlertDialogBuilder(this).apply {
            setTitle(NetworkUtil.formatTemplate("remark.title"))
            setView(body)
            setPositiveButton(NetworkUtil.formatTemplate("settings.save"), DialogClickHandler(field, targetIndex, this@MainActivity))
            setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null)
            show()
        }
    }
}
