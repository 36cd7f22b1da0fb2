package xin.ymgymg.ptt

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import e.e_2
import e.g
import app.net.http.NetworkUtil
import org.json.JSONObject
import ui.AckManager
import app.ui.AvatarHelper
import app.ui.CallState2
import app.ui.Contact
import app.ui.ConversationAdapter
import ui.FlowHome
import app.ui.FlowPanel
import app.ui.ReasoningMode as FlowRingMode
import app.ui.FlowRingView
import app.ui.FriendHelper
import app.ui.HeadsetAudio
import app.ui.LanguageManager
import app.ui.PartyKind
import app.ui.PttEngine
import app.ui.TransportListener
import app.ui.ViewHelpers
import app.broadcast.b_2
import k1.to

class MainActivity : g(), TransportListener {

    // 会话列表抽屉
    lateinit var keyboardRow: LinearLayout
    lateinit var meName: TextView
    lateinit var meCode: TextView
    @JvmField val conversations = ArrayList<Contact>()
    lateinit var contactAdapter: ConversationAdapter
    lateinit var historyAdapter: ConversationAdapter

    lateinit var adminBadge: TextView
    lateinit var pinHint: TextView
    lateinit var boardRow: LinearLayout
    lateinit var emptyText: TextView
    lateinit var groupInfo: TextView
    lateinit var convTitle: TextView
    lateinit var avatarView: ImageView
    lateinit var convSub: TextView
    lateinit var codeCopy: TextView
    lateinit var aiInfo: TextView
    lateinit var membersBtn: Button
    lateinit var headAva: FrameLayout

    // 聊天页顶栏：头像 + 呼吸环 + 角标
    lateinit var headAvatar: ImageView
    lateinit var headRing: FlowRingView
    lateinit var headBadge: TextView

    /** 聊天页流程板块；未打开时为 null。 */
    @JvmField var pagerController: FlowPanel? = null

    lateinit var flowBar: TextView
    lateinit var status: TextView
    lateinit var ptt: TextView
    lateinit var ackToggle: TextView  // 「请求结果反馈」开关（单聊用）
    lateinit var level: ProgressBar

    lateinit var keyHint: TextView
    lateinit var bottomSheet: e_2
    lateinit var textInput: EditText

    /** 界面刷新 */
    fun refreshAll() {
        // Callbacks can arrive before the views exist; ptt stands in for every lateinit view, so
        // all of them must be assigned before ptt is.
        if (!::ptt.isInitialized) return // 界面尚未建立
        // Stored profile JSON that fails to parse becomes null instead of throwing, so the name
        // and an empty pair code are shown.
        val meJson = HeadsetAudio.sp.getString("me", null)?.let {
            runCatching { JSONObject(it) }.getOrNull()
        }
        meName.text = LanguageManager.localizeUserName(meJson?.optString("name"))
        meCode.text = NetworkUtil.formatTemplate("main.pair_code", "code" to (meJson?.optString("code") ?: ""))
        keyHint.text = NetworkUtil.formatPttKey("ptt.volume_key_hint")
        emptyText.visibility = if (conversations.isEmpty()) View.VISIBLE else View.GONE
        pinHint.visibility = if (conversations.size > 1) View.VISIBLE else View.GONE
        // Sort before the adapter refresh so the drawer shows the new order. sel is looked up by
        // conv, not position, so it does not depend on the order.
        sortConversations()
        refreshHome()
        refreshMeProfile()
        contactAdapter.d()
        // 当前会话：标题 / 副标 / 按钮
        val target = PttEngine.targetConv
        // sel is null when no loaded conversation matches the engine's target; every sel-based
        // view below then falls back to hidden or empty.
        val sel = conversations.firstOrNull { it.conv == target?.conv }
        convTitle.text = target?.let { LanguageManager.localizeUserName(it.name) } ?: ""
        // 群聊：显示成员按钮
        membersBtn.visibility = if (sel?.type == 'g') View.VISIBLE else View.GONE
        // A non-empty result marks a friend. It wins over the group code for the copy button's
        // description.
        val groupCodeBucket = FriendHelper.userIdOf(sel)
        // 有群码或好友码时显示「复制」
        codeCopy.visibility = if ((sel?.type == 'g' && sel.code.isNotEmpty()) || groupCodeBucket.isNotEmpty()) View.VISIBLE else View.GONE
        codeCopy.contentDescription = NetworkUtil.formatTemplate(if (groupCodeBucket.isNotEmpty()) "friend.copy_code" else "group.copy_code")
        // True only for assistant conversations ('a'); it gates the avatar ring, the flow bar and
        // the AI notice.
        val backgroundImage = sel?.type == 'a'
        headAva.visibility = if (backgroundImage) View.VISIBLE else View.GONE
        flowBar.visibility = if (backgroundImage) View.VISIBLE else View.GONE
        // 助手会话且后台发了告示时显示 AI 提示
        aiInfo.visibility = if (backgroundImage && (HeadsetAudio.sp.getString("ai_notice", "") ?: "").isNotEmpty()) View.VISIBLE else View.GONE
        // 流程快报栏：快报计数
        flowBar.text = "📋  " + (if (FlowHome.activeCount > 0)
            NetworkUtil.formatTemplate("flow.open_n", "n" to FlowHome.activeCount)
        else NetworkUtil.formatTemplate("flow.open")) + "  ›"
        // 助手会话的流程圈：头像 + 流态 + 角标
        var ringMode = FlowRingMode.OFF
        if (sel != null && backgroundImage) {
            AvatarHelper.loadAvatar(headAvatar, sel.contactId, sel.name, PartyKind.ASSISTANT)
            // THINK outranks WORK. WORK needs at least one active flow; otherwise the ring stays
            // OFF.
            val aKey = PttEngine.isCoolingDown(sel.conv)
            if (aKey) ringMode = FlowRingMode.THINK
            else if (FlowHome.activeCount > 0) ringMode = FlowRingMode.WORK
            headRing.mode = ringMode
            bindFlowBadge(headBadge, sel.conv)
        } else {
            // Reset here as well, so leaving an assistant conversation turns the ring OFF.
            headRing.mode = ringMode
        }
        // 离开助手会话时收起流程板块
        if (!backgroundImage) {
            pagerController?.let { if (it.shown) it.close() }
        }
        val assistant = conversations.firstOrNull { it.type == 'a' }
        // 输入框提示：团队会话里提示向助手提问
        textInput.hint = if (sel != null && sel.team != 0L && assistant != null)
            NetworkUtil.formatTemplate("team.ask_ph", "name" to assistant.name)
        else NetworkUtil.formatTemplate("msg.placeholder")
        val showTalking = sel != null && PttEngine.isCoolingDown(sel.conv)
        var talkingText = if (sel != null && showTalking)
            // "thinking" is used for the assistant itself, or when this conversation's usage
            // counter holds the assistant's contactId; otherwise "typing".
            NetworkUtil.formatTemplate(if (sel.type != 'a' && PttEngine.usageCounters[sel.conv] != assistant?.contactId) "msg.typing" else "msg.thinking")
        else ""
        var sub = ""
        if (sel != null) {
            sub = if (groupCodeBucket.isNotEmpty()) {  // 好友：显示好友码与在线状态
                val codePair = "code" to FriendHelper.formatCode(groupCodeBucket)
                if (!showTalking) {
                    // For friends with no activity, the status slot gets online/offline instead of
                    // staying empty.
                    talkingText = if (sel.online) NetworkUtil.formatTemplate("conv.online") else NetworkUtil.formatTemplate("conv.offline_queued")
                }
                NetworkUtil.formatTemplate("conv.friend_sub_code", codePair, "status" to talkingText)
            } else if (showTalking) {
                talkingText
            } else when {
                // 助手显示日程标签，无则回退默认副标
                sel.type == 'a' -> {
                    val sched = FlowHome.upcomingLabel()
                    if (sched.isEmpty()) NetworkUtil.formatTemplate("assistant.sub") else sched
                }
                // Order matters. A team channel with no code is checked before project groups, and
                // both before the generic group line.
                sel.type == 'g' && sel.team != 0L && sel.code.isEmpty() ->
                    NetworkUtil.formatTemplate("team.channel_sub", "members" to sel.members, "online" to sel.onlineCount)
                sel.type == 'g' && sel.project != 0L ->
                    NetworkUtil.formatTemplate("conv.project_sub", "members" to sel.members, "online" to sel.onlineCount)
                sel.type == 'g' -> NetworkUtil.formatTemplate(if (sel.team != 0L) "conv.team_sub_code" else "conv.group_sub_code", "code" to sel.code, "members" to sel.members, "online" to sel.onlineCount)
                else -> if (sel.online) NetworkUtil.formatTemplate("conv.online") else NetworkUtil.formatTemplate("conv.offline_queued")
            }
        }
        convSub.text = sub
        // Never true for assistant conversations, so the ack styling below applies only to chats
        // where the toggle is visible.
        val waitingConfirmation = sel != null && sel.type != 'a' && PttEngine.ackConv == sel.conv
        // 非助手会话显示「请求结果反馈」开关
        ackToggle.visibility = if (sel != null && sel.type != 'a') View.VISIBLE else View.GONE
        ackToggle.text = ((if (waitingConfirmation) "☑ " else "☐ ") + NetworkUtil.formatTemplate("ack.ask"))
        ackToggle.setTextColor(b_2.a(this, if (waitingConfirmation) R.color.pc_blue else R.color.pc_text_dim))
        // A fill of 0 leaves the background transparent when the toggle is off; only the border
        // changes colour.
        ackToggle.background = ViewHelpers.createRoundedDrawable(this, if (waitingConfirmation) b_2.a(this, R.color.pb_blue) else 0, 20, b_2.a(this, if (waitingConfirmation) R.color.pc_blue else R.color.pc_border))
        ackToggle.contentDescription = NetworkUtil.formatTemplate("ack.ask")
        // 音量键提示只在开启音量键对讲且当前为非助手会话时显示
        keyHint.visibility = if (HeadsetAudio.sp.getBoolean("volume_ptt", false) && sel != null && sel.type != 'a') View.VISIBLE else View.GONE
        // Reset on every refresh, because the idle branch below may hide it.
        status.visibility = View.VISIBLE
        val spk = target?.let { PttEngine.busyConvs[it.conv] }
        when {
          PttEngine.talkState != CallState2.IDLE -> {  // 自己正在说话 / 连接中
            status.text = if (PttEngine.talkState == CallState2.TALKING) NetworkUtil.formatTemplate("ptt.talking") else NetworkUtil.formatTemplate("ptt.connecting")
            status.setTextColor(b_2.a(this, R.color.pc_status_talking))
            ptt.text = NetworkUtil.formatTemplate("ptt.release"); ptt.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, R.color.pc_status_talking), 10, null)
          }
          spk != null -> {                             // 有人在说话
            status.text = NetworkUtil.formatTemplate("ptt.speaking", "name" to LanguageManager.localizeUserName(spk))
            status.setTextColor(b_2.a(this, R.color.pc_status_incoming))
            ptt.text = NetworkUtil.formatTemplate("ptt.hold"); ptt.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, R.color.pc_status_incoming), 10, null)
          }
          !PttEngine.connected -> {                    // 未连上服务器
            status.text = NetworkUtil.formatTemplate("ptt.connecting_server")
            status.setTextColor(b_2.a(this, R.color.pc_text_dim))
            ptt.text = NetworkUtil.formatTemplate("ptt.hold"); ptt.background = ViewHelpers.createRoundedDrawable(this, Color.parseColor("#94A3B8"), 10, null)
          }
          // The "ack_on" preference defaults to true when never set.
          AckManager.pendingCount > 0 && HeadsetAudio.sp.getBoolean("ack_on", true) -> {
            status.text = NetworkUtil.formatTemplate("ack.status", "n" to AckManager.pendingCount)
            status.setTextColor(b_2.a(this, R.color.pc_blue))
            ptt.text = NetworkUtil.formatTemplate("ptt.hold"); ptt.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, R.color.pc_blue), 10, null)
          }
          else -> {                                    // 空闲：仅在开启反馈请求时显示状态行
            status.text = NetworkUtil.formatTemplate("ack.ask_on")
            status.setTextColor(b_2.a(this, R.color.pc_blue))
            // When idle, the status line stays visible only while a result reply is requested for
            // this chat.
            if (!waitingConfirmation) status.visibility = View.GONE
            ptt.text = NetworkUtil.formatTemplate("ptt.hold"); ptt.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, R.color.pc_blue), 10, null)
          }
        }
        level.visibility = if (PttEngine.talkState != CallState2.IDLE) View.VISIBLE else View.GONE  // 说话中显示音量条
        historyAdapter.d()
    }
}
