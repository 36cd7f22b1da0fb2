package xin.ymgymg.ptt

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.AckBy
import app.ui.ActionCallback
import app.ui.AdConfig
import app.ui.AppExecutors
import app.ui.BackgroundCheck
import app.ui.BotState
import app.ui.ButtonsStyle
import app.ui.ChoiceClickListener
import app.ui.Contact
import app.ui.ContactTask
import app.ui.ConvMatcher
import app.ui.DeepLinks
import app.ui.GroupActions
import app.ui.GuideGate
import app.ui.HeaderStyle
import app.ui.HeadsetAudio
import app.ui.HwDeviceLink
import app.ui.MainCallback
import app.ui.MsgItem
import app.ui.NameFormatter
import app.ui.PredicateAdapter
import app.ui.Preferences
import app.ui.PttSession
import app.ui.RefreshTask
import app.ui.RowAdapter
import app.ui.SortComparator
import app.ui.Target
import app.ui.TaskRunner
import app.ui.TransportListener
import app.ui.ViewUtils
import compat.AppDialog
import compat.DialogParams
import compat.UiContext
import dialogs.AlertBuilder
import i18n.Lang
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class MainActivity : UiContext(), TransportListener {
    var closeCallback: (() -> Unit)? = null
    lateinit var panel: LinearLayout
    lateinit var contactAdapter: RowAdapter
    lateinit var historyAdapter: RowAdapter
    var pendingConvKey: String? = null
    lateinit var historyView: RecyclerView
    lateinit var adminBadge: TextView
    var selectedTab = 0
    lateinit var adminCap: LinearLayout
    lateinit var actionLayout: LinearLayout
    lateinit var emptyAppsText: TextView
    lateinit var unheardRow: LinearLayout
    lateinit var statusText: TextView
    lateinit var boardRow: LinearLayout
    lateinit var adFreeBox: LinearLayout
    lateinit var alertText: TextView
    var bgKey: String? = null
    lateinit var boardBadge: TextView
    lateinit var convTitle: TextView
    lateinit var avatarView: ImageView
    lateinit var convSub: TextView
    lateinit var convStatus: TextView
    lateinit var feedbackDot: TextView
    var alertCount = 0
    var cameraUri: Uri? = null
    lateinit var codeCopy: TextView
    var lastRefreshTime: Long = 0L
    var friendDialogOpen = false
    var friendDialogUid: Long = 0L
    var friendDialog: AppDialog? = null
    lateinit var listPanel: LinearLayout
    lateinit var convPanel: LinearLayout
    val conversations = ArrayList<Contact>()
    val historyItems = ArrayList<MsgItem>()
    val cameraLauncher: ActivityResultLauncher<Uri>
    val galleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    val refreshTask: RefreshTask
    val lastSeenTimes = HashMap<String, Long>()

    fun showGroupSettings(group: Contact) {
        // Avoids showing a dialog on an activity that is finishing or destroyed.
        if (!ViewUtils.isAlive(this)) {
            return
        }
        val actions = ArrayList<Pair<String, GroupActions>>()
        actions.add(Pair(Lang.tr("group.rename"), GroupActions(this, group, 0)))
        val ownerId = group.ownerId
        val meRaw = Preferences.sp.getString("me", null)
        val me = if (meRaw != null) runCatching { JSONObject(meRaw) }.getOrNull() else null
        // Only the group owner may upgrade it.
        if (ownerId == (me?.optLong("id", 0L) ?: 0L)) {
            actions.add(Pair(Lang.tr("group.upgrade"), GroupActions(this, group, 1)))
        }
        actions.add(Pair(Lang.tr("group.copy_code"), GroupActions(this, group, 2)))
        actions.add(Pair(Lang.tr("group.add_device"), GroupActions(this, group, 3)))
        actions.add(Pair(Lang.tr("conv.leave_group"), GroupActions(this, group, 4)))
        val builder = AlertBuilder(this)
        (builder.params as DialogParams).title = "${Lang.tr("group.settings")} \u00b7 ${group.displayName()}"
        val labels = actions.map { it.first }
        builder.setItems(labels.toTypedArray<CharSequence>(), ChoiceClickListener(actions, 1))
        builder.setNegativeButton(Lang.tr("dlg.close"), null)
        builder.show()
    }

    fun smallButton(text: String, description: String, onClick: (View) -> Unit): Button {
        val button = ViewUtils.button(this, text, false, onClick)
        // TextView.minWidth and View.minimumWidth are separate constraints. Both must be zeroed
        // for the button to shrink to its text.
        button.minWidth = 0
        button.minimumWidth = 0
        button.setPadding(ViewUtils.dp(this, 12), 0, ViewUtils.dp(this, 12), 0)
        button.contentDescription = description
        return button
    }

    fun takePhoto() {
        val dir = File(cacheDir, "shots")
        dir.mkdirs()
        val file = File(dir, "shot.jpg")
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws. The same file is reused, so each shot overwrites the last.
        val uri = FileProvider.getUriForFile(this, "$packageName.files", file)
        // Saved before launching so the camera result can find the photo.
        cameraUri = uri
        val result = runCatching { cameraLauncher.launch(uri) }
        if (result.exceptionOrNull() != null) {
            toast(Lang.tr("img.camera_denied"))
        }
    }

    fun loadConversations() {
        AppExecutors.runAsync(TaskRunner(5), MainCallback(this, 10))
    }

    fun handleScannedLink(uri: Uri, open: Boolean): Boolean {
        // A hardware-device link counts as handled even when open is false. Only links that are
        // neither kind return false.
        if (HwDeviceLink.parse(uri) != null) {
            if (open) {
                toast(Lang.tr("hwdev.scan_in_app"))
                return true
            }
        } else {
            val code = DeepLinks.extractCode(uri) ?: return false
            if (open) {
                DeepLinks.open(this, code, "link")
            }
        }
        return true
    }

    fun maybeShowGuide() {
        if (!Preferences.sp.getBoolean("guide_shown", false) && GuideGate.shouldShow() && !BackgroundCheck.isAllowed(this)) {
            openGuide()
        }
    }

    override fun onRelationChanged(uid: Long, kind: String, added: Boolean) {
        // Only a removed friend relation for the uid whose dialog is open closes that dialog.
        if (!added && kind == "friend" && uid == friendDialogUid) {
            val dialog = friendDialog?.takeIf { it.isShowing }
            if (dialog != null) {
                dialog.dismiss()
                friendDialogOpen = false
            }
        }
    }

    fun maybeShowSplash(intent: Intent?) {
        // Only a cold launcher start with nothing queued in the session may show the splash. Opens
        // from links or notifications skip it.
        if (intent != null && intent.action == "android.intent.action.MAIN"
            && intent.hasCategory("android.intent.category.LAUNCHER") && PttSession.queue.isEmpty()) {
            var count = 1
            if (!AdConfig.loaded) {
                // The cached ad config is used when none is loaded yet. A corrupt cache is
                // ignored, and AdConfig keeps its current flags.
                val cached = Preferences.sp.getString("ads_cache", null)
                if (cached != null) {
                    try {
                        AdConfig.load(JSONObject(cached), true)
                    } catch (e: Throwable) {
                    }
                }
            }
            if (AdConfig.enabled && AdConfig.splashEnabled && AdConfig.adFreeRemaining() <= 0L) {
                val locale = Locale.US
                val today = SimpleDateFormat("yyyy-MM-dd", locale).format(Date())
                val shownToday = if ((Preferences.sp.getString("splash_day", "") ?: "") == today) {
                    Preferences.sp.getInt("splash_count", 0)
                } else {
                    0
                }
                // Splash is limited per day and by a minimum interval between shows.
                if (shownToday < AdConfig.splashMaxPerDay) {
                    // With splashIntervalMinutes = 30, at least 1,800,000 ms must pass since
                    // "splash_last". An absent key counts as 0, so the first show is never
                    // blocked.
                    if (System.currentTimeMillis() - Preferences.sp.getLong("splash_last", 0L) >= AdConfig.splashIntervalMinutes * 60000L) {
                        val day = SimpleDateFormat("yyyy-MM-dd", locale).format(Date())
                        // The counter carries on only within the same day. On a new day it
                        // restarts at 1.
                        if ((Preferences.sp.getString("splash_day", "") ?: "") == day) {
                            count = 1 + Preferences.sp.getInt("splash_count", 0)
                        }
                        Preferences.sp.edit().putInt("splash_count", count).apply()
                        Preferences.sp.edit().putString("splash_day", day).apply()
                        Preferences.sp.edit().putLong("splash_last", System.currentTimeMillis()).apply()
                        startActivity(Intent(this, SplashAdActivity::class.java))
                        overridePendingTransition(0, 0)
                        // Returning here skips nothing else now, but it keeps the splash launch
                        // last.
                        return
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier ack from the same sender, so each sender holds at most one entry. The
     * toast fires only when someone else acks my own message by a means other than a reply.
     */
    override fun onAck(msgId: Long, conv: String, ack: AckBy) {
        val idx = historyItems.indexOfFirst { it.msgId == msgId }
        if (idx >= 0) {
            val item = historyItems[idx]
            val merged = item.acks.filterNot { it.from == ack.from } + ack
            historyItems[idx] = item.copy(acks = merged)
            historyAdapter.observers.notifyChanged(idx)
            if (item.from == Preferences.myUid() && ack.from != Preferences.myUid() && ack.how != "reply") {
                toast(Lang.tr("ack.by_at", Pair("name", NameFormatter.localize(ack.name)), Pair("time", formatTime(ack.at))))
            }
        }
    }

    fun openPendingConversation() {
        val pending = Lang.pendingConv
        if (pending != null) {
            Lang.pendingConv = null
            openConvByKey(pending)
        }
        // The AI-chat flag is cleared only when an 'a' contact exists. Otherwise the request stays
        // pending for a later call.
        if (Lang.pendingAiChat) {
            val contact = conversations.firstOrNull { it.kind == 'a' }
            if (contact != null) {
                Lang.pendingAiChat = false
                openConversation(contact)
            }
        }
    }

    fun openConversation(contact: Contact) {
        PttSession.setTalkTarget(Target(contact.conv, contact.displayName()))
        PttSession.viewing = Target(contact.conv, contact.displayName())
        val conv = contact.conv
        // Opening a conversation clears its unread entries.
        PttSession.unread.entries.removeIf(PredicateAdapter(ConvMatcher(conv, 1), 1))
        listPanel.visibility = View.GONE
        convPanel.visibility = View.VISIBLE
        // Old history is cleared before the async load so the previous conversation never shows
        // under the new header.
        historyItems.clear()
        historyAdapter.refresh()
        refreshConvHeader()
        AppExecutors.runAsync(ContactTask(contact, 1), ActionCallback(contact, this, 3))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val isVolumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
        val headsetPtt = keyCode == KeyEvent.KEYCODE_VOLUME_UP && HeadsetAudio.isActive(true)
        // Volume keys act as push-to-talk when enabled; otherwise they adjust the volume.
        if ((Preferences.sp.getBoolean("volume_ptt", false) || headsetPtt) && isVolumeKey) {
            val action = event.action
            if (action == KeyEvent.ACTION_DOWN) {
                // Auto-repeats of the configured PTT key are swallowed, so holding it sends a
                // single press-down. The matching ACTION_UP still ends the talk.
                if (event.repeatCount != 0 && keyCode == Preferences.sp.getInt("ptt_key", KeyEvent.KEYCODE_VOLUME_DOWN)) {
                    return true
                }
                PttSession.onPttKey(keyCode, "activity", true)
                return true
            }
            if (action == KeyEvent.ACTION_UP) {
                PttSession.onPttKey(keyCode, "activity", false)
                return true
            }
        }
        // Volume keys are consumed here in every case. Only ACTION_DOWN changes the volume, so the
        // key-up and repeat actions do nothing.
        if (!isVolumeKey) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            PttSession.adjustVolume(if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) 1 else -1)
        }
        return true
    }

    fun openGuide() {
        // The flag is set when the guide opens, so maybeShowGuide shows it at most once.
        Preferences.sp.edit().putBoolean("guide_shown", true).apply()
        startActivity(Intent(this, BgGuideActivity::class.java))
    }

    override fun onSessionClosed() {
        closeCallback?.invoke()
    }

    fun openConvByKey(key: String) {
        val contact = conversations.firstOrNull { it.conv == key }
        if (contact != null) {
            openConversation(contact)
            return
        }
        // The conversation list may not be loaded yet. The key is kept so the conversation can be
        // opened once the list arrives.
        pendingConvKey = key
    }

    override fun onTransportReady() {
        val handler = AppExecutors.mainHandler
        // Same debounce: repeated transport-ready calls collapse into one refresh 600 ms after the
        // last.
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, 600L)
    }

    fun titleBar(title: TextView, vararg actions: View): LinearLayout {
        val bar = ViewUtils.linearLayout(this, 0, HeaderStyle(this, 4), 1)
        title.gravity = Gravity.CENTER
        val slot = ViewUtils.dp(this, 46)
        // Both sides get the same width so the title stays centred.
        val sideWidth = maxOf(1, actions.size) * slot
        ViewUtils.addChild(bar, View(this), LinearLayout.LayoutParams(sideWidth, ViewUtils.dp(this, 48)))
        ViewUtils.addChild(bar, title, ViewUtils.weightParams(0, 0, 2))
        val buttons = ViewUtils.linearLayout(this, 0, ButtonsStyle(2), 1)
        for (action in actions) {
            ViewUtils.addChild(buttons, action, LinearLayout.LayoutParams(ViewUtils.dp(this, 46), ViewUtils.dp(this, 48)))
        }
        ViewUtils.addChild(bar, buttons, LinearLayout.LayoutParams(sideWidth, ViewUtils.dp(this, 48)))
        return bar
    }

    override fun onNotice(text: String) {
        toast(text)
    }

    fun createLabel(text: String): TextView {
        val label = ViewUtils.text(this, text, 17f, 0, 8)
        // Keeps the label to one line and cuts long text with an ellipsis at the end.
        label.maxLines = 1
        label.ellipsize = TextUtils.TruncateAt.END
        return label
    }

    override fun onStateChanged(state: MsgItem) {
        if (state.bot) {
            val handler = AppExecutors.mainHandler
            val task = BotState.refreshTask
            // Removing the pending task first means a burst of bot updates triggers one refresh,
            // 600 ms after the last.
            handler.removeCallbacks(task)
            handler.postDelayed(task, 600L)
        }
        if (state.convId == PttSession.viewing?.conv) {
            PttSession.unread.entries.removeIf(PredicateAdapter(ConvMatcher(state.convId, 1), 1))
            if (PttSession.inForeground) {
                PttSession.emit("seen", "screen", ViewUtils.seenPayload(state))
            }
        }
        // Drops a message already in the history by msgId and ignores messages for other
        // conversations. The list is re-sorted after adding, then scrolled to the newest entry.
        if (state.convId == PttSession.talkTarget?.conv && (historyItems.isEmpty() || historyItems.none { it.msgId == state.msgId })) {
            historyItems.add(state)
            if (historyItems.size > 1) historyItems.sortWith(SortComparator(6))
            historyAdapter.refresh()
            historyView.scrollToPosition(historyItems.size - 1)
        }
        // A missing timestamp (0 or less) falls back to now. The per-conversation time only moves
        // forward, so the re-sort runs only when it advances.
        val ts = if (state.at > 0) state.at else System.currentTimeMillis()
        if (ts > (lastSeenTimes[state.convId] ?: 0L)) {
            lastSeenTimes[state.convId] = ts
            sortConversations()
        }
        contactAdapter.refresh()
    }

}
