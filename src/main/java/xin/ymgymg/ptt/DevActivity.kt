/*
 * Builds the remote development screen entirely in code, with a pairing panel shown until
 * ChannelState holds credentials and a chat panel shown after that. onResume attaches this
 * screen's listeners to the shared ChannelState and connects, and onPause detaches them and
 * disconnects, so the channel reports to this screen only while it is in the foreground. refreshUi
 * rebuilds the status line, the progress card and the message list each time it runs, from
 * ChannelState's state, devEnabled, statusText, sentinel and logs. Pairing checks a scanned QR
 * string, makes an EC key pair and posts the public key off the main thread. Recorded microphone
 * chunks are joined and sent for transcription when listening stops.
 */
package xin.ymgymg.ptt

import app.base.UiContext
import app.broadcast.Colors
import app.input.MicTouchListener
import E.c_2 as PairingKeys
import app.net.http.NetworkUtil
import app.ui.ActionHandler2
import app.ui.ActionLambda2
import app.ui.ApiRequest
import app.ui.AppExecutors
import app.ui.AsrModelManager
import app.ui.DevBridge as ChannelState
import app.ui.ConnectionState2
import app.ui.CryptoUtil
import app.ui.DevScreenAction
import app.ui.DeviceRefreshTask
import app.ui.LanguageManager
import app.ui.Prefs
import app.ui.PttRecorder
import app.ui.ViewHelpers
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.journeyapps.barcodescanner.ScanContract
import java.security.KeyPairGenerator
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import org.json.JSONObject

/**
 * 远程开发通道：扫码配对后，在这里与 Mac 上的 Claude 收发消息。
 */
class DevActivity : UiContext() {

    /**
     * onResume adds this same instance to ChannelState.listeners and onPause removes it, so it is
     * created once and kept rather than rebuilt per registration.
     */
    val listener = DeviceRefreshTask(this, 0)
    /**
     * These lateinit views are set only in onCreate, and refreshUi reads them, so refreshUi must
     * not run before onCreate has finished.
     */
    lateinit var pairBox: LinearLayout
    lateinit var chatBox: LinearLayout
    lateinit var status: TextView
    lateinit var progress: LinearLayout
    lateinit var list: LinearLayout
    lateinit var scroll: ScrollView
    lateinit var input: EditText
    lateinit var sendBtn: Button
    lateinit var stopBtn: Button
    lateinit var micBtn: Button
    lateinit var speakBtn: Button
    lateinit var inputRow: LinearLayout
    /**
     * Non-null only while listening; stopListening uses null as the "not listening" guard, so a
     * second call returns at once.
     */
    @JvmField var recorder: PttRecorder? = null

    /**
     * Registered as a field initializer, which meets the AndroidX rule that result launchers are
     * registered before the activity starts; a cancelled scan has null contents and never reaches
     * pairFromQr.
     */
    @JvmField
    val scanLauncher =
        registerForActivityResult(ScanContract()) { it.contents?.let(::pairFromQr) }

    // ---- 界面搭建 ----

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        LanguageManager.applyLayoutDirection(this)
        val root = ViewHelpers.createVerticalLayout(this, 0, DevScreenAction(this, 5))

        // 顶栏
        val bar = ViewHelpers.createDefaultHorizontalLayout(this, 10, null, 2)
        ViewHelpers.addChild(bar, ViewHelpers.createButton(this, "‹ " + NetworkUtil.localize("main.back"), false, DevScreenAction(this, 7)), null)
        val title = ViewHelpers.createDefaultTextView(this, "\uD83E\uDDD1\u200D\uD83D\uDCBB " + NetworkUtil.localize("dev.row"), 18f, 0, 8)
        ViewHelpers.addChild(bar, title, ViewHelpers.createLayoutParams(0, 0, 2).apply { leftMargin = ViewHelpers.dpToPx(this@DevActivity, 8) })
        // Created with empty text because refreshUi sets both its icon and its accessibility
        // description from the dev_speak preference.
        speakBtn = ViewHelpers.createButton(this, "", false, DevScreenAction(this, 8))
        ViewHelpers.addChild(bar, speakBtn, null)
        val more = ViewHelpers.createButton(this, "⋯", false, DevScreenAction(this, 9))
        ViewHelpers.addChild(bar, more, ViewHelpers.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 6).apply { leftMargin = ViewHelpers.dpToPx(this@DevActivity, 6) })
        ViewHelpers.addChild(root, bar, null)

        // 状态行
        status = ViewHelpers.createDefaultTextView(this, "", 13f, R.color.ptt_gray, 4).apply {
            setPadding(ViewHelpers.dpToPx(this@DevActivity, 14), 0, ViewHelpers.dpToPx(this@DevActivity, 14), ViewHelpers.dpToPx(this@DevActivity, 6))
        }
        ViewHelpers.addChild(root, status, null)

        // 配对区（未配对时显示）
        pairBox = ViewHelpers.createDefaultVerticalLayout(this, 20, null, 2)
        ViewHelpers.addChild(pairBox, ViewHelpers.createDefaultTextView(this, NetworkUtil.localize("dev.pair_intro"), 15f, 0, 12), null)
        ViewHelpers.addChild(pairBox, ViewHelpers.createButton(this, "📷 " + NetworkUtil.localize("dev.scan"), true, DevScreenAction(this, 10)),
            ViewHelpers.createLayoutParams(0, 0, 7).apply { topMargin = ViewHelpers.dpToPx(this@DevActivity, 16) })
        ViewHelpers.addChild(pairBox, ViewHelpers.createButton(this, NetworkUtil.localize("dev.manual"), false, DevScreenAction(this, 11)),
            ViewHelpers.createLayoutParams(0, 0, 7).apply { topMargin = ViewHelpers.dpToPx(this@DevActivity, 8) })
        ViewHelpers.addChild(root, pairBox, ViewHelpers.createLayoutParams(0, 0, 1))

        // 对话区（已配对后显示）
        chatBox = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        // Claude 进度卡片（在对话区顶部）
        progress = ViewHelpers.createVerticalLayout(this, 12, DevScreenAction(this, 1))
        ViewHelpers.addChild(chatBox, progress, ViewHelpers.createLayoutParams(0, 0, 7).apply {
            setMargins(ViewHelpers.dpToPx(this@DevActivity, 10), 0, ViewHelpers.dpToPx(this@DevActivity, 10), ViewHelpers.dpToPx(this@DevActivity, 6))
        })
        list = ViewHelpers.createDefaultVerticalLayout(this, 10, null, 2)
        // The message list sits inside a ScrollView, which holds a single child; refreshUi reads
        // this ScrollView to decide whether to follow new messages.
        scroll = ScrollView(this).apply { addView(list) }
        ViewHelpers.addChild(chatBox, scroll, ViewHelpers.createLayoutParams(0, 0, 1))
        ViewHelpers.addChild(root, chatBox, ViewHelpers.createLayoutParams(0, 0, 1))

        // 底部输入条（已配对后显示）
        inputRow = ViewHelpers.createHorizontalLayout(this, 8, DevScreenAction(this, 2))
        micBtn = ViewHelpers.createButton(this, "🎙", false, ActionHandler2(7))
        micBtn.setOnTouchListener(MicTouchListener(1, this))
        ViewHelpers.addChild(inputRow, micBtn, null)
        input = EditText(this).apply {
            hint = NetworkUtil.localize("dev.input_hint")
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            maxLines = 5
            // The length filter caps typed or pasted text at 4000 characters, while maxLines only
            // limits the visible height to five lines.
            filters = arrayOf(InputFilter.LengthFilter(4000))
        }
        ViewHelpers.addChild(inputRow, input, ViewHelpers.createLayoutParams(0, 0, 2).apply {
            leftMargin = ViewHelpers.dpToPx(this@DevActivity, 6); rightMargin = ViewHelpers.dpToPx(this@DevActivity, 6)
        })
        // Send and the mic button start enabled here, but refreshUi disables both unless the
        // channel is ONLINE and no run is active.
        sendBtn = ViewHelpers.createButton(this, NetworkUtil.localize("dev.send"), true, DevScreenAction(this, 6))
        ViewHelpers.addChild(inputRow, sendBtn, null)
        // Visibility is left to refreshUi, which shows this button only while
        // ChannelState.devEnabled is true.
        stopBtn = ViewHelpers.createButton(this, NetworkUtil.localize("dev.stop"), false, ActionHandler2(12)).apply {
            setTextColor(Colors.getColor(this@DevActivity, R.color.ptt_orange))
        }
        ViewHelpers.addChild(inputRow, stopBtn, ViewHelpers.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 6).apply { leftMargin = ViewHelpers.dpToPx(this@DevActivity, 6) })
        ViewHelpers.addChild(root, inputRow, null)

        setContentView(root)
        ViewHelpers.setupEdgeToEdge(this, root)
    }

    override fun onResume() {
        super.onResume()
        // The listener and bridge listener are set before connect() is called, so callbacks raised
        // while connecting already find this screen.
        ChannelState.listeners.add(listener)
        ChannelState.bridgeListener = ActionHandler2(this)
        // Without credentials nothing connects and the pairing panel stays visible; the
        // application context, not the activity, is handed to ChannelState before connecting.
        if (ChannelState.hasCredentials()) {
            ChannelState.appContext = applicationContext
            ChannelState.connectRequested = true
            ChannelState.connect()
        }
        refreshUi()
    }

    /**
     * Leaving the screen always drops the connection, and stopListening(false) ends any recording
     * without transcribing it.
     */
    override fun onPause() {
        ChannelState.listeners.remove(listener)
        ChannelState.bridgeListener = null
        ChannelState.disconnect()
        stopListening(false)
        super.onPause()
    }

    fun refreshUi() {
        val paired = ChannelState.hasCredentials()
        pairBox.visibility = if (paired) View.GONE else View.VISIBLE
        chatBox.visibility = if (paired) View.VISIBLE else View.GONE
        inputRow.visibility = if (paired) View.VISIBLE else View.GONE
        // A missing dev_speak key counts as true, so a fresh install shows the speaker-on icon and
        // description.
        speakBtn.text = if (Prefs.sp.getBoolean("dev_speak", true)) "🔊" else "🔇"
        speakBtn.contentDescription = NetworkUtil.localize(if (Prefs.sp.getBoolean("dev_speak", true)) "dev.speak_on" else "dev.speak_off")

        // Branch order matters: unpaired wins over any state, and ONLINE with devEnabled shows
        // busy before plain online. For example, paired, ONLINE and devEnabled gives the busy text
        // in green, with send and mic disabled and stop shown.
        status.text = when {
            !paired -> NetworkUtil.localize("dev.status_unpaired")
            ChannelState.state == ConnectionState2.REGION -> NetworkUtil.localize("dev.status_region")
            ChannelState.state == ConnectionState2.FAILED -> NetworkUtil.localize("dev.status_failed")
            ChannelState.state == ConnectionState2.MAC_OFFLINE -> NetworkUtil.localize("dev.status_offline")
            ChannelState.state == ConnectionState2.ONLINE && ChannelState.devEnabled -> NetworkUtil.localize("dev.status_busy")
            ChannelState.state == ConnectionState2.ONLINE -> NetworkUtil.localize("dev.status_online")
            else -> NetworkUtil.localize("dev.status_connecting")
        }
        // The colour depends only on the connection state, so it is computed even on the unpaired
        // path, where the text ignores the state.
        val color = when (ChannelState.state) {
            ConnectionState2.ONLINE -> R.color.ptt_green
            ConnectionState2.REGION, ConnectionState2.MAC_OFFLINE -> R.color.ptt_orange
            else -> R.color.ptt_gray
        }
        status.setTextColor(Colors.getColor(this, color))

        // When unpaired, the chat widgets are hidden, so their buttons, card and list are left as
        // they were.
        if (!paired) return
        // 仅 online 且未运行时可发送；运行中禁发并露出停止键
        val online = ChannelState.state == ConnectionState2.ONLINE
        sendBtn.isEnabled = online && !ChannelState.devEnabled
        micBtn.isEnabled = online && !ChannelState.devEnabled
        stopBtn.visibility = if (ChannelState.devEnabled) View.VISIBLE else View.GONE

        // 进度卡片：登录提醒、正在做的事、步骤列表；没有内容时隐藏
        progress.removeAllViews()
        // The login warning is added whenever ChannelState.autoReconnect is false, independent of
        // the connection state.
        if (!ChannelState.autoReconnect) {
            ViewHelpers.addChild(progress, ViewHelpers.createDefaultTextView(this, "\u26A0\uFE0F " + NetworkUtil.localize("dev.claude_login"), 13f, R.color.ptt_orange, 4), null)
        }
        if (ChannelState.devEnabled) {
            // An empty statusText becomes "…" and also drops the full-width colon, so "" renders
            // as the doing label plus "…", while "build" renders as the doing label, the colon and
            // "build".
            val doing = ChannelState.statusText.ifEmpty { "…" }
            ViewHelpers.addChild(progress, ViewHelpers.createDefaultTextView(this, "⏳ ${NetworkUtil.localize("dev.doing")}${"：".takeIf { ChannelState.statusText.isNotEmpty() } ?: ""}$doing", 14f, 0, 8), null)
        }
        // Each sentinel entry is a tool name and its status: "completed" gets a check in gray,
        // "in_progress" an arrow in blue, and any other value a circle in blue.
        for ((tool, st) in ChannelState.sentinel) {
            val mark = when (st) { "completed" -> "✓"; "in_progress" -> "▸"; else -> "○" }
            ViewHelpers.addChild(progress, ViewHelpers.createDefaultTextView(this, "$mark $tool", 13f, if (st == "completed") R.color.ptt_gray else R.color.ptt_blue, 4), null)
        }
        // The card hides itself when none of the three sections above added a row.
        progress.visibility = if (progress.childCount > 0) View.VISIBLE else View.GONE

        // 聊天列表：自己的消息靠右气泡、Claude 回复气泡、工具/状态小字
        val nearBottom = scroll.canScrollVertically(1).not() // 已在底部才自动贴底
        // nearBottom is read before the list is cleared, because clearing and rebuilding changes
        // the scroll extent; canScrollVertically(1) being false means the view is already at the
        // bottom.
        list.removeAllViews()
        val data = ChannelState.logs
        // With no logs only this placeholder is added, and the loop below adds nothing.
        if (data.isEmpty()) ViewHelpers.addChild(list,
            ViewHelpers.createDefaultTextView(this, NetworkUtil.localize("dev.empty"), 14f, R.color.ptt_gray, 4).apply {
                setGravity(Gravity.CENTER); setPadding(0, ViewHelpers.dpToPx(this@DevActivity, 40), 0, 0)
            }, null)
        // Only the newest 150 entries are drawn; with 400 logs, entries 251 through 400 appear.
        for (m in data.takeLast(150)) {
            val view: View = when (m.label) {
                "me" -> ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3).also {
                    // The empty View is added ahead of the bubble in the same horizontal row,
                    // which is how the user's own messages sit apart from the left-aligned
                    // replies.
                    ViewHelpers.addChild(it, View(this), ViewHelpers.createLayoutParams(0, 0, 2))
                    ViewHelpers.addChild(it, ViewHelpers.createDefaultTextView(this, m.text, 15f, 0, 12).apply {
                        setTextIsSelectable(true)
                        setBackground(ViewHelpers.createRoundedDrawable(this@DevActivity, Colors.getColor(this@DevActivity, R.color.ptt_bubble_me), 12, null))
                        setPadding(ViewHelpers.dpToPx(this@DevActivity, 12), ViewHelpers.dpToPx(this@DevActivity, 8), ViewHelpers.dpToPx(this@DevActivity, 12), ViewHelpers.dpToPx(this@DevActivity, 8))
                        // The bubble is capped at 80% of the display width, for example 864 px on
                        // a 1080 px wide screen.
                        maxWidth = (resources.displayMetrics.widthPixels * 0.8).toInt()
                    }, null)
                }
                "claude" -> ViewHelpers.createDefaultTextView(this, m.text, 15f, 0, 12).apply {
                    setTextIsSelectable(true)
                    setBackground(ViewHelpers.createRoundedDrawable(this@DevActivity, Colors.getColor(this@DevActivity, R.color.ptt_gray_bg), 12, Colors.getColor(this@DevActivity, R.color.ptt_bubble_stroke)))
                    setPadding(ViewHelpers.dpToPx(this@DevActivity, 12), ViewHelpers.dpToPx(this@DevActivity, 8), ViewHelpers.dpToPx(this@DevActivity, 12), ViewHelpers.dpToPx(this@DevActivity, 8))
                }
                "tool" -> ViewHelpers.createDefaultTextView(this, "🔧 " + m.text, 12f, R.color.ptt_gray, 4).apply { setPadding(ViewHelpers.dpToPx(this@DevActivity, 8), 0, 0, 0) }
                "error" -> ViewHelpers.createDefaultTextView(this, "\u26A0\uFE0F " + m.text, 14f, R.color.ptt_orange, 4)
                else -> ViewHelpers.createDefaultTextView(this, m.text, 13f, R.color.ptt_gray, 4)
            }
            ViewHelpers.addChild(list, view, ViewHelpers.createLayoutParams(0, 0, 7).apply { topMargin = ViewHelpers.dpToPx(this@DevActivity, 6) })
        }
        // post delays the scroll until the new children have been laid out; scrolling at once
        // would use the old content height.
        if (nearBottom) scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
    }

    // ---- 配对 ----

    fun pairFromQr(qr: String) {
        // Every rejection below goes through this handler with a localized message, and the same
        // handler is passed on to the async callback.
        val fail = DevScreenAction(this, 3)
        // 格式：yuzai-dev|1|<server>|<id>|<code>|…
        val p = qr.trim().split("|")
        // Exactly six fields are required, with the tag, version "1" and a 32-character id; for
        // example, a string with only five fields is rejected. The code in p[4] and the sixth
        // field are not checked here.
        if (p.size != 6 || p[0] != "yuzai-dev" || p[1] != "1" || p[3].length != 32) {
            fail(NetworkUtil.localize("dev.bad_qr")); return
        }
        // Trailing slashes are stripped on both sides, so a server written with or without a final
        // "/" still matches the configured one.
        val server = p[2].trimEnd('/')
        if (server != Prefs.sp.getString("server", "https://ptt-test.example")!!.trimEnd('/')) {
            fail(NetworkUtil.localize("dev.other_server")); return
        }
        // 生成设备 EC 密钥对；公钥连同二维码里的 code 发给服务端
        val generator = KeyPairGenerator.getInstance("EC")
        // The key is generated on the named curve secp256r1, with CryptoUtil.random as the random
        // source.
        generator.initialize(ECGenParameterSpec("secp256r1"), CryptoUtil.random)
        val pair = generator.generateKeyPair()
        // A BigInteger's own byte form can carry a sign byte or drop leading zeros, so the scalar
        // goes through CryptoUtil.toFixed32Bytes before it is encoded.
        val priv = CryptoUtil.enc.encodeToString(CryptoUtil.toFixed32Bytes((pair.private as ECPrivateKey).s))
        val point = (pair.public as ECPublicKey).w
        // 未压缩点格式：0x04 + X + Y
        val pub = CryptoUtil.enc.encodeToString(byteArrayOf(4) + CryptoUtil.toFixed32Bytes(point.affineX) + CryptoUtil.toFixed32Bytes(point.affineY))
        // Both encoded keys go only to the request's callback; the request body below carries the
        // public key but not the private one.
        val keys = PairingKeys(8, priv, pub)
        // The body carries the id and code from the QR string, the new public key, and the country
        // value from ChannelState.getNetworkCountry.
        val body = JSONObject().put("id", p[3]).put("code", p[4]).put("pub", pub).put("cc", ChannelState.getNetworkCountry(this))
        // The request runs through AppExecutors.runAsync, and its completion lambda receives the
        // split QR fields, the failure handler and the key holder.
        AppExecutors.runAsync(ApiRequest(body, 8), ActionLambda2(p, fail, keys, 1))
    }

    // ---- 麦克风录音转文字 ----

    @JvmField val micChunks = ArrayList<ShortArray>()

    /**
     * The recorder is cleared and its recording flag set false before any transcription, so later
     * audio callbacks see recording as stopped.
     */
    fun stopListening(transcribe: Boolean) {
        val rec = recorder ?: return
        recorder = null; rec.recording = false
        micBtn.text = "🎙"; micBtn.setTextColor(Colors.getColor(this, R.color.ptt_blue))
        if (transcribe) {
            // 把录到的各段拼成一整段再转文字
            val buffered = synchronized(micChunks) { micChunks.toList() }
            // The joined array is sized to the total sample count; chunks of 1600 and 800 samples
            // give 2400, with the second copied at offset 1600. The copy works on a snapshot taken
            // under the micChunks lock, so appends made under that lock cannot change the list
            // mid-copy.
            val toSend = ShortArray(buffered.sumOf { it.size })
            var p = 0; for (c in buffered) { c.copyInto(toSend, p); p += c.size }
            AsrModelManager.transcribe(toSend, 16000, null, DevScreenAction(this, 0))
        }
    }

    // The names the Java callers use for refreshUi.
    fun refresh() = refreshUi()

    /**
     * A second alias that also just calls refreshUi.
     */
    fun refreshState() = refreshUi()

    /**
     * All three are compile-time constants equal to 0, which Kotlin exposes to Java as static
     * final fields on DevActivity.
     */
    companion object {
        // The statics the Java callers read (and drop) before they use the screen.
        const val NONE = 0
        const val REQUEST_CODE = 0
        const val instanceId = 0
    }

}
