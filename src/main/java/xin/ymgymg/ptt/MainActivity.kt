package xin.ymgymg.ptt

import E.k_2
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.c_2
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.B_2
import androidx.recyclerview.widget.RecyclerView
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.ScanContract
import core.Async
import core.ChatPanel
import core.CodeReply
import app.ui.Contact
import core.Controller
import core.DeviceClick
import core.DeviceDialogShow
import core.DeviceJob
import core.DeviceReply
import core.Host
import core.ImageJob
import core.ImageReply
import core.InviteKey
import core.ItemAdapter
import core.JsonJob
import core.MenuItemClick
import core.MiniApp
import core.MiniAppReply
import core.Prefs
import core.PromptClick
import core.PttController
import core.ReplyAdapter
import core.ResultHandler
import core.RowClick
import core.Session
import core.StaticJob
import core.TabItem
import core.TextJob
import core.Ui
import core.UiAction
import core.UiCallback
import core.UiReply
import core.Unread
import e.e_2
import e.g
import i18n.Strings
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import org.json.JSONObject
import task.ActivityTask
import app.broadcast.b_2

class MainActivity : g(), Host {
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var pendingAction: () -> Unit
    lateinit var statusView: TextView
    lateinit var controller: Controller
    lateinit var headerRow: LinearLayout
    lateinit var searchRow: LinearLayout
    lateinit var searchHintView: TextView
    lateinit var contactAdapter: ItemAdapter
    lateinit var loadingBar: ProgressBar
    lateinit var historyAdapter: ItemAdapter
    lateinit var loadingView: TextView
    var searchQuery: String? = null
    lateinit var emptyView: TextView
    lateinit var historyList: RecyclerView
    lateinit var adminRow: LinearLayout
    lateinit var bannerRow: LinearLayout
    lateinit var studioRow: LinearLayout
    lateinit var bannerView: TextView
    lateinit var studioView: TextView
    lateinit var bannerActionView: TextView
    lateinit var adminView: TextView
    lateinit var bannerCloseView: TextView
    lateinit var adminPagesRow: LinearLayout
    lateinit var pulseAnimator: ObjectAnimator
    var unreadTotal = 0
    var currentTab = 0
    lateinit var contentFrame: FrameLayout
    lateinit var showTitleView: TextView
    lateinit var headerBar: LinearLayout
    lateinit var cardList: LinearLayout
    lateinit var groupCountView: TextView
    lateinit var accountView: TextView
    lateinit var groupRow: LinearLayout
    lateinit var debugRow: LinearLayout
    lateinit var deviceCountView: TextView
    lateinit var logoutRow: LinearLayout
    lateinit var deviceRow: LinearLayout
    lateinit var railView: TextView
    lateinit var meScroll: NestedScrollView
    lateinit var accountRow: LinearLayout
    lateinit var discoverPage: LinearLayout
    lateinit var muteHintView: TextView
    lateinit var muteRow: LinearLayout
    var userName: String? = null
    lateinit var mePage: LinearLayout
    lateinit var nameView: TextView
    lateinit var discoverView: TextView
    lateinit var idView: TextView
    lateinit var avatarImage: ImageView
    lateinit var codeView: TextView
    lateinit var meView: TextView
    lateinit var versionView: TextView
    var badgeContacts = 0
    lateinit var proView: TextView
    var badgeGroups = 0
    lateinit var logoutButton: Button
    var badgeDiscover = 0
    lateinit var qrFrame: FrameLayout
    var badgeMe = 0
    lateinit var qrImage: ImageView
    lateinit var chatPanel: ChatPanel
    lateinit var convTitleView: TextView
    lateinit var convSubtitleView: TextView
    lateinit var pttController: PttController
    var pendingImageUri: Uri? = null
    lateinit var convStatusView: TextView
    lateinit var pttStateView: TextView
    lateinit var pttHintView: TextView
    var lastPressTime = 0L
    lateinit var pttProgress: ProgressBar
    var contactsLoading = false
    lateinit var progressView: TextView
    var lastSyncTime = 0L
    lateinit var inputRow: LinearLayout
    var activeDialog: e_2? = null
    lateinit var textInput: EditText
    var groupsLoading = false
    lateinit var textSend: Button
    var progressDialog: e_2? = null
    lateinit var listPanel: LinearLayout
    lateinit var textPic: TextView
    lateinit var convPanel: LinearLayout
    lateinit var inputHintView: TextView

    val refreshAction = UiAction(this, 15)
    val activityTask = ActivityTask(5, this)
    /**
     * This is read once when the activity is constructed, so later changes to "guide_shown" are
     * not seen by this instance.
     */
    val guideShown = Prefs.sp.getBoolean("guide_shown", false)
    val mainCallback = UiCallback(this, 1)
    val openAction = UiAction(this, 3)
    val syncAction = UiAction(this, 4)
    val scrollAction = UiAction(this, 5)
    val pollAction = UiAction(this, 6)
    val tickAction = UiAction(this, 7)
    val contacts = ArrayList<Contact>()
    val groups = ArrayList<Any>()
    val panelLazy = lazy(UiAction(this, 8))
    var filterText = ""
    val pageViews = ArrayList<Any>()
    val pageItems = ArrayList<Any>()
    val pickLauncher: c_2 = v(ResultHandler(this, 0), B_2(5))
    val scanLauncher: c_2 = v(ResultHandler(this, 1), ScanContract())
    val permissionLauncher: c_2 = v(ResultHandler(this, 2), B_2(4))
    val documentLauncher: c_2 = v(ResultHandler(this, 4), B_2(2))
    val mediaLauncher: c_2 = v(ResultHandler(this, 5), B_2(8))
    val exportLauncher: c_2 = v(ResultHandler(this, 6), B_2(6))
    val storeLazy = lazy(StaticJob(6))
    val seenIds = HashSet<Any>()
    val closeAction = UiAction(this, 1)
    val backCallback = UiCallback(this, 0)
    val avatarCache = HashMap<Any, Any>()

    companion object {
        @JvmField
        val INITIAL_TAB = 0

        @JvmStatic
        fun formatTime(l: Long): String {
            // A new formatter is built per call because SimpleDateFormat is not thread-safe. It
            // uses the device's default locale and time zone.
            return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(l))
        }

        // Shows the count, capped at 99+, and hides the badge when it is zero.
        @JvmStatic
        fun setBadge(view: TextView, i: Int) {
            view.text = if (i > 99) "99+" else i.toString()
            view.visibility = if (i > 0) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun submitDeviceAdd(dialogRef: D1.g, groupId: Long, activity: MainActivity, gname: String, body: JSONObject) {
            (dialogRef.b as e_2).dismiss()
            Async.run(DeviceJob(body, groupId), DeviceReply(activity, gname, 1))
        }

        // An open chat shows no unread badge.
        @JvmStatic
        fun setChatBadge(view: TextView, chatId: String) {
            val count = if (Session.isOpen(chatId)) 0 else Unread.count
            view.text = count.toString()
            view.visibility = if (count <= 0) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun showQrCode(view: ImageView, s: String) {
            try {
                // Any encoding failure is swallowed, which leaves whatever bitmap the view already
                // had. The output is 640×640 px.
                view.setImageBitmap(BarcodeEncoder().encodeBitmap(s, H0.a_2.QR_CODE, 640, 640))
            } catch (ignored: Throwable) {
            }
        }

        @JvmStatic
        fun buildTabs(): List<TabItem> {
            return listOf(
                TabItem("\ud83d\udcac", Strings.get("app.name"), 2131231160),
                TabItem("\ud83d\udc65", Strings.get("tab.contacts"), 2131231161),
                TabItem("\ud83e\udde9", Strings.get("yapp.rail"), 2131231159),
                TabItem("\u2728", Strings.get("tab.discover"), 2131231162),
                TabItem("\ud83d\udc64", Strings.get("tab.me"), 2131231163)
            )
        }

        @JvmStatic
        fun addSpacer(activity: MainActivity, layout: LinearLayout) {
            // An 8dp-high gap inserted between blocks of a layout.
            Ui.add(layout, View(activity), Ui.params(0, Ui.dp(activity, 8), 5))
        }

        @JvmStatic
        fun addMenuItem(layout: LinearLayout, activity: MainActivity, window: PopupWindow, icon: String, title: String,
                        itemId: Int, action: () -> Unit) {
            Ui.add(layout, Ui.row(activity, 0, MenuItemClick(itemId, activity, title, icon, window, action), 1), null)
        }

        // Stores an "add:" or "join:" invite from the link until it can be handled.
        @JvmStatic
        fun savePendingInvite(uri: Uri) {
            val add = uri.getQueryParameter("add")
            if (add != null) {
                val key = uri.getQueryParameter("k") ?: ""
                // The key is appended only when it matches InviteKey.rule; otherwise just the id
                // is kept. For example, add=42 with a matching k=abc stores "add:42:abc", and with
                // a non-matching key stores "add:42".
                val value = "add:" + add + (if (InviteKey.rule.matches(key)) ":$key" else "")
                Prefs.sp.edit().putString("pending_invite", value).apply()
            }
            // When a link carries both "add" and "join", this write comes second, so the stored
            // value is the "join:" one.
            val join = uri.getQueryParameter("join")
            if (join != null) {
                Prefs.sp.edit().putString("pending_invite", "join:$join").apply()
            }
        }
    }

    // A tappable settings row; valueView and badgeView are optional extras on the right.
    fun menuRow(icon: String, title: String, rowId: Int, valueView: TextView? = null, badgeView: TextView? = null,
                action: () -> Unit): LinearLayout {
        val layout = Ui.row(this, 0, RowClick(rowId, this, title, action, 0), 1)
        val iconView = Ui.label(this, icon, 18.0f, 0, 12)
        iconView.gravity = Gravity.CENTER
        Ui.add(layout, iconView, LinearLayout.LayoutParams(Ui.dp(this, 28), -2))
        val titleView = Ui.label(this, title, 16.0f, 0, 12)
        // Titles wrap to two lines at most, then end with an ellipsis.
        titleView.maxLines = 2
        val at = TextUtils.TruncateAt.END
        titleView.ellipsize = at
        val titleParams = Ui.params(0, 0, 2)
        titleParams.leftMargin = Ui.dp(this, 12)
        Ui.add(layout, titleView, titleParams)
        if (valueView != null) {
            valueView.textSize = 13.0f
            valueView.setTextColor(b_2.a(this, 2131034868))
            valueView.maxLines = 1
            valueView.ellipsize = at
            // Long values are capped at 140dp and cut with an ellipsis, so they cannot push the
            // title and arrow off the row.
            valueView.maxWidth = Ui.dp(this, 140)
            val params = Ui.params(-2, 0, 6)
            params.leftMargin = Ui.dp(this, 8)
            Ui.add(layout, valueView, params)
        }
        if (badgeView != null) {
            val params = Ui.params(-2, 0, 6)
            params.leftMargin = Ui.dp(this, 8)
            Ui.add(layout, badgeView, params)
        }
        val arrow = Ui.label(this, "\u203a", 18.0f, 2131034868, 4)
        val arrowParams = Ui.params(-2, 0, 6)
        arrowParams.leftMargin = Ui.dp(this, 8)
        Ui.add(layout, arrow, arrowParams)
        return layout
    }

    fun sectionHeader(s: String): TextView {
        val view = Ui.label(this, s, 12.0f, 2131034868, 4)
        view.setPadding(Ui.dp(this, 16), Ui.dp(this, 12), Ui.dp(this, 16), Ui.dp(this, 6))
        return view
    }

    fun selectableBackground(): Drawable {
        val value = TypedValue()
        theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        return x.a_2.b(this, value.resourceId)
    }

    fun sendImage(uri: Uri) {
        val chat = Session.activeChat
        // With no active chat the image is silently dropped.
        if (chat != null) {
            val chatId = chat.id
            // The typed text is sent as the caption, trimmed. The input is not cleared here.
            val caption = textInput.text.toString().trim()
            // The picture button stays disabled from here on, so a second tap cannot start another
            // upload while this one is pending.
            textPic.isEnabled = false
            showMessage(Strings.get("img.sending"))
            Async.run(ImageJob(this, 7, uri), ImageReply(this, chatId, caption, 5))
        }
    }

    fun submitMiniAppAction(app: MiniApp, button: String, text: String, proof: JSONObject?) {
        val reply = MiniAppReply(this, 4, app)
        val manifest = app.manifest
        val body = JSONObject().put("id", app.id)
            .put("version", manifest?.optInt("version", 1) ?: 1)
            .put("button", button)
            .put("text", text)
        // With no proof the key is left out rather than sent as null.
        if (proof != null) {
            body.put("proof", proof)
        }
        Async.run(JsonJob(body, 11), ReplyAdapter(8, reply))
    }

    fun sendText() {
        val chat = Session.activeChat
        if (chat != null) {
            val chatId = chat.id
            val text = textInput.text.toString().trim()
            // Text that is empty or only whitespace sends nothing and leaves the send button
            // enabled.
            if (text.length != 0) {
                // Disabled before the job starts so a double tap cannot send the same text twice.
                textSend.isEnabled = false
                val reply = ResultHandler(this, 3)
                Async.run(TextJob(chatId, text, 2), ReplyAdapter(10, reply))
            }
        }
    }

    fun showAddDevice(groupId: Long, gname: String) {
        // If the activity is finishing or gone, no dialog is built.
        if (!Ui.isAlive(this)) {
            return
        }
        val devices = ArrayList<Contact>()
        for (contact in contacts) {
            // Only user contacts ('u') marked as devices are offered; other kinds are skipped.
            if (contact.kind == 'u' && contact.isDevice) {
                devices.add(contact)
            }
        }
        val layout = Ui.column(this, 20, null, 2)
        Ui.add(layout, Ui.label(this, Strings.get("group.add_device_desc"), 14.0f, 0, 12), null)
        // Holds the dialog so the buttons and the show listener can reach it once it is created.
        val dialogRef = D1.g()
        for (device in devices) {
            val tag = if (device.isMine) Strings.get("hwdev.mine_device") else Strings.get("group.device_tag")
            // Button text reads "<label> · <tag>", where the tag marks the user's own devices
            // apart from the others.
            val button = Ui.button(this, device.label() + " \u00b7 " + tag, false,
                DeviceClick(device, dialogRef, groupId, this, gname))
            val params = Ui.params(0, 0, 7)
            params.topMargin = Ui.dp(this, 8)
            Ui.add(layout, button, params)
        }
        // With no devices the dialog still opens, showing this note plus the code field.
        if (devices.isEmpty()) {
            val view = Ui.label(this, Strings.get("group.add_device_none"), 14.0f, 2131034868, 4)
            Ui.add(layout, view, null)
            Ui.topMargin(view, Ui.dp(this, 8))
        }
        val codeInput = Ui.input(this, Strings.get("group.add_device_code"), true, 9)
        val params = Ui.params(0, 0, 7)
        params.topMargin = Ui.dp(this, 10)
        Ui.add(layout, codeInput, params)
        val builder = k_2(this)
        val title = Strings.get("group.add_device") + " \u00b7 " + gname
        val alertParams = builder.c as e.b_2
        alertParams.d = title
        val scroll = ScrollView(this)
        scroll.addView(layout)
        alertParams.s = scroll
        // The confirm button gets no listener here. DeviceDialogShow is handed the dialog, the
        // code input and the group once the dialog is shown.
        builder.l(Strings.get("friend.add_btn"), null)
        builder.j(Strings.get("dlg.cancel"), null)
        val dialog = builder.e()
        // The dialog must be in dialogRef before show(). The device buttons and the show listener
        // only read it from there, and submitDeviceAdd casts dialogRef.b without a null check.
        dialogRef.b = dialog
        dialog.setOnShowListener(DeviceDialogShow(groupId, dialogRef, codeInput, gname, this))
        (dialogRef.b as e_2).show()
    }

    fun lookupCode(code: String, key: String) {
        val body = JSONObject().put("code", code).put("ask", true)
        // An empty key is left out of the request instead of being sent as "".
        if (key.length > 0) {
            body.put("k", key)
        }
        Async.run(JsonJob(body, 14), CodeReply(this, 1))
    }

    fun refreshGroups() {
        // Groups are not refreshed while contacts are loading either, so at most one of the two
        // loads runs at a time. The flag is set before the job starts, so repeated calls in the
        // meantime do nothing.
        if (!groupsLoading && !contactsLoading && Ui.isAlive(this)) {
            groupsLoading = true
            Async.run(StaticJob(8), UiReply(this, 6))
        }
    }

    fun showAddFriend() {
        val title = Strings.get("main.add_friend")
        val hint = Strings.get("friend.add_prompt")
        val reply = UiReply(this, 4)
        // The strings and reply are prepared first, but nothing is shown once the activity is no
        // longer alive.
        if (!Ui.isAlive(this)) {
            return
        }
        val input = Ui.input(this, hint, true, 20)
        val layout = Ui.column(this, 20, null, 2)
        Ui.add(layout, input, null)
        val builder = k_2(this)
        val alertParams = builder.c as e.b_2
        alertParams.d = title
        alertParams.s = layout
        builder.l(Strings.get("dlg.ok"), PromptClick(reply, 8, input))
        builder.j(Strings.get("dlg.cancel"), null)
        builder.m()
    }

    fun refreshContacts() {
        // Setting the flag before Async.run keeps a second call from starting a duplicate load.
        if (!contactsLoading && Ui.isAlive(this)) {
            contactsLoading = true
            Async.run(StaticJob(7), UiReply(this, 5))
        }
    }

    fun showAiNotice() {
        val notice = Prefs.sp.getString("ai_notice", "")
        // A missing or empty notice shows nothing.
        if ((notice ?: "").length == 0 || !Ui.isAlive(this)) {
            return
        }
        val builder = k_2(this)
        val title = Strings.get("ai.notice_title")
        val alertParams = builder.c as e.b_2
        alertParams.d = title
        // The preference is read again here, so the dialog shows the value current at this moment.
        alertParams.f = Prefs.sp.getString("ai_notice", "") ?: ""
        builder.l(Strings.get("dlg.close"), null)
        builder.m()
    }

    fun closeConversation() {
        convPanel.visibility = View.GONE
        listPanel.visibility = View.VISIBLE
        // The open conversation is cleared before refreshList so the list is rebuilt with no
        // conversation open.
        Session.openConversation = null
        refreshList()
    }
}
