package xin.ymgymg.ptt

import E.k_2
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import e.e_2
import e.g
import task.ActivityTask
import app.ui.ActionCallback2
import ui.ActiveSession
import app.ui.AppExecutors
import app.ui.AutostartTask
import app.ui.BackgroundTask
import app.ui.ComparatorAdapter
import app.ui.TaskCallback as ComparatorInput
import app.ui.ConfirmClickListener
import app.ui.ConfirmClickListener3
import app.ui.ConfirmExitClickListener
import app.ui.Contact
import ui.ContactTask
import app.ui.ConversationMenuListener
import app.ui.FriendHelper
import app.ui.MainActions
import app.ui.MainCallback
import app.ui.NameLookup
import ui.Prefs
import app.ui.ServiceState
import app.ui.TeamActions
import ui.TileClickListener
import app.ui.TransportListener
import ui.ViewUtils
import app.ui.VoiceSetup
import app.net.http.NetworkUtil
import app.broadcast.b_2
import k1.to

class MainActivity : g(), TransportListener {
    lateinit var meName: TextView
    lateinit var meCode: TextView
    var pendingHideTask: BackgroundTask? = null
    lateinit var adminRow: LinearLayout
    lateinit var updateBar: LinearLayout
    lateinit var badgeView: TextView
    lateinit var adminDesc: TextView
    lateinit var updateIcon: TextView
    lateinit var adminBadge: TextView
    lateinit var countView: TextView
    var pulseAnimator: ObjectAnimator? = null
    var contactCount = 0
    var selectedTab = 0
    lateinit var pages: FrameLayout
    lateinit var pinHint: TextView
    lateinit var actionLayout: LinearLayout
    lateinit var feedbackDot: TextView
    lateinit var panel: LinearLayout
    lateinit var addFriendButton: LinearLayout
    lateinit var avatarView: ImageView
    lateinit var pinValue: TextView
    var alertCount = 0
    lateinit var headBadge: TextView
    lateinit var convBanner: TextView
    lateinit var groupBadge: TextView
    lateinit var loadingBar: ProgressBar
    var bottomSheet: e_2? = null
    lateinit var convPanel: LinearLayout
    val refreshAction: MainActions = MainActions(this, 15)
    val pollTask: ActivityTask = ActivityTask(5, this)
    val guideShown: Boolean
    val autostartTask: AutostartTask
    val bindToggle: MainActions
    val conversations: ArrayList<Contact>
    val sessionHolder: Lazy<TeamActions>
    var lastLocale: String? = null
    val rowLayouts: ArrayList<LinearLayout>
    val lastSeenTimes: HashMap<String, Long>

    fun blockUser(userId: Long, displayName: String) {
        // Dialogs are built only while the activity is alive, so no dialog is attached to a
        // finishing activity.
        if (!ViewUtils.isActivityAlive(this)) {
            return
        }
        val builder = k_2(this)
        val label = NameLookup.lookupLabel(userId, displayName)
        (builder.c as e.b_2).f = NetworkUtil.formatTemplate("mod.block_confirm", "name" to label)
        builder.l(NetworkUtil.formatTemplate("mod.block"), ConfirmClickListener(userId, this))
        builder.j(NetworkUtil.formatTemplate("dlg.cancel"), null)
        builder.m()
    }

    fun openConversation() {
        // Nothing happens without an active session or when its conversation is not in the list.
        val session = ActiveSession.session ?: return
        val contact = conversations.firstOrNull { it.conv == session.conv } ?: return
        // For type 'a' a stored notice takes priority and the conversation is not opened. A null
        // preference counts as empty.
        if (contact.type == 'a') {
            val notice = Prefs.sp.getString("ai_notice", "")
            if ((notice ?: "").length > 0) {
                showAiNotice()
                return
            }
        }
        // Only groups go further. Team groups open their team, other groups load the contact off
        // the main thread.
        if (contact.type != 'g') {
            return
        }
        if (contact.team != 0L) {
            getSession().openTeam(contact.team)
            return
        }
        AppExecutors.runAsync(ContactTask(contact, 2), ActionCallback2(this, contact, 4))
    }

    fun buildMePage(): LinearLayout {
        val page = ViewUtils.createDefaultVerticalLayout(this, 0, null, 3)
        val content = ViewUtils.createDefaultVerticalLayout(this, 0, null, 3)
        val header = ViewUtils.createDefaultHorizontalLayout(this, 0, MainCallback(this, 28), 1)
        avatarView = ImageView(this)
        ViewUtils.addChildView(
            header, avatarView,
            LinearLayout.LayoutParams(ViewUtils.dpToPx(this, 62), ViewUtils.dpToPx(this, 62))
        )
        val nameBox = ViewUtils.createDefaultVerticalLayout(this, 0, null, 3)
        val nameView = ViewUtils.createDefaultTextView(this, "", 20.0f, 0, 8)
        nameView.maxLines = 1
        nameView.ellipsize = TextUtils.TruncateAt.END
        // meName and meCode are lateinit, so anything updating them must run after this page is
        // built.
        meName = nameView
        meCode = ViewUtils.createDefaultTextView(this, "", 14.0f, 2131034868, 4)
        ViewUtils.addChildView(nameBox, meName, null)
        val codeParams = ViewUtils.createLayoutParams(0, 0, 7)
        codeParams.topMargin = ViewUtils.dpToPx(this, 4)
        ViewUtils.addChildView(nameBox, meCode, codeParams)
        val nameBoxParams = ViewUtils.createLayoutParams(0, 0, 2)
        nameBoxParams.leftMargin = ViewUtils.dpToPx(this, 14)
        ViewUtils.addChildView(header, nameBox, nameBoxParams)
        val qrButton = ViewUtils.createButton(this, NetworkUtil.formatTemplate("main.my_qr"), false, MainCallback(this, 29))
        qrButton.id = 2131230905
        ViewUtils.addChildView(header, qrButton, null)
        ViewUtils.addChildView(content, header, null)
        addSpacer(this, content)
        pinValue = ViewUtils.createDefaultTextView(this, "", 0.0f, 0, 14)
        val pinLabel = NetworkUtil.formatTemplate("me.pin_row")
        val pinRow = buildRow(this, "\ud83d\udccc", pinLabel, 2131230907, pinValue, null, MainActions(this, 12), 16)
        val pinRowParams = ViewUtils.createLayoutParams(0, 0, 7)
        pinRowParams.bottomMargin = ViewUtils.dpToPx(this, 1)
        ViewUtils.addChildView(content, pinRow, pinRowParams)
        val deviceRow = buildRow(this, "\ud83d\udcdf", NetworkUtil.formatTemplate("hwdev.title"), 2131230904, null, null, MainActions(this, 13), 24)
        val deviceRowParams = ViewUtils.createLayoutParams(0, 0, 7)
        deviceRowParams.bottomMargin = ViewUtils.dpToPx(this, 1)
        ViewUtils.addChildView(content, deviceRow, deviceRowParams)
        ViewUtils.addChildView(
            content,
            buildRow(this, "\ud83d\udce4", NetworkUtil.formatTemplate("me.invite"), 2131230913, null, null, MainActions(this, 14), 24),
            null
        )
        addSpacer(this, content)
        // The badge must exist before the settings row, which embeds it.
        feedbackDot = createBadgeView()
        val settingsLabel = NetworkUtil.formatTemplate("main.settings")
        actionLayout = buildRow(this, "\u2699", settingsLabel, 2131230912, null, feedbackDot, MainActions(this, 16), 8)
        ViewUtils.addChildView(content, actionLayout, null)
        // The content scrolls while the page keeps its own layout params.
        val scrollView = NestedScrollView(this, null)
        scrollView.addView(content)
        ViewUtils.addChildView(page, scrollView, ViewUtils.createLayoutParams(0, 0, 1))
        return page
    }

    fun confirmLeaveOrRemove(contact: Contact) {
        if (!ViewUtils.isActivityAlive(this)) {
            return
        }
        val isGroup = contact.type == 'g'
        val name = contact.displayName()
        val builder = k_2(this)
        // Title, message and confirm button all use the group keys or all use the friend keys.
        val title = if (isGroup) NetworkUtil.formatTemplate("conv.leave_group") else NetworkUtil.formatTemplate("conv.remove_friend")
        val params = builder.c as e.b_2
        params.d = title
        params.f = if (isGroup) NetworkUtil.formatTemplate("conv.leave_confirm", "name" to name)
        else NetworkUtil.formatTemplate("conv.remove_confirm", "name" to name)
        builder.l(
            if (isGroup) NetworkUtil.formatTemplate("conv.leave_group") else NetworkUtil.formatTemplate("conv.remove_friend"),
            ConfirmClickListener3(isGroup, contact, this)
        )
        builder.j(NetworkUtil.formatTemplate("dlg.cancel"), null)
        builder.m()
    }

    fun selectTab(n: Int) {
        selectedTab = n
        val childCount = pages.childCount
        for (i in 0 until childCount) {
            // Only the page at index n is shown (0 is VISIBLE, 8 is GONE); an n outside the page
            // range hides every page.
            pages.getChildAt(i).visibility = if (i == n) 0 else 8
        }
        for ((position, row) in rowLayouts.withIndex()) {
            val selected = position == n
            row.isSelected = selected
            (row.getChildAt(0) as FrameLayout).getChildAt(0).alpha = if (selected) 1.0f else 0.5f
            val label = row.getChildAt(1) as TextView
            label.setTextColor(b_2.a(this, if (selected) 2131034137 else 2131034868))
            label.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        // Tab 1 reloads contacts, tab 2 refetches only if its data is older than 60000 ms (one
        // minute), and tab 4 reloads the profile. Other tabs only switch view.
        when (n) {
            1 -> refreshContacts()
            2 -> fetchIfStale(60000L)
            4 -> refreshMeProfile()
        }
    }

    fun showConversationMenu(contact: Contact) {
        if (!ViewUtils.isActivityAlive(this)) {
            return
        }
        // Only one conversation id is stored as pinned, so this is true for at most one
        // conversation.
        val pinned = Prefs.sp.getString("pin_conv", null) == contact.conv
        val type = contact.type
        val isGroup = type == 'g'
        val name = contact.displayName()
        val items = arrayListOf(if (pinned) NetworkUtil.formatTemplate("pin.unset") else NetworkUtil.formatTemplate("pin.set"))
        if (type == 'u') {
            items.add(NetworkUtil.formatTemplate("remark.set"))
        }
        if (FriendHelper.userIdOf(contact).length > 0) {
            items.add(NetworkUtil.formatTemplate("friend.copy_code"))
        }
        val project = contact.project
        // Copying a group code needs a group with a non-empty code and no project.
        if (isGroup && contact.code.length > 0 && project == 0L) {
            items.add(NetworkUtil.formatTemplate("group.copy_code"))
        }
        val team = contact.team
        // Team conversations get team management instead of group settings.
        if (team != 0L) {
            items.add(NetworkUtil.formatTemplate("team.manage"))
        } else if (isGroup && project == 0L) {
            items.add(NetworkUtil.formatTemplate("group.settings"))
        }
        // Leave or remove is offered only outside a team, only when there is no project or it has
        // ended, and never for type 'a'.
        if (team == 0L && (project == 0L || contact.ended) && type != 'a') {
            items.add(if (isGroup) NetworkUtil.formatTemplate("conv.leave_group") else NetworkUtil.formatTemplate("conv.remove_friend"))
        }
        if (type == 'a') {
            val notice = Prefs.sp.getString("ai_notice", "")
            if ((notice ?: "").length > 0) {
                items.add(NetworkUtil.formatTemplate("ai.notice_title"))
            }
        }
        val builder = k_2(this)
        (builder.c as e.b_2).d = name
        // The same list builds the shown array and goes to the listener, so both see identical
        // entries in identical order.
        builder.i(items.toTypedArray(), ConversationMenuListener(items, pinned, this, contact, name))
        builder.j(NetworkUtil.formatTemplate("dlg.cancel"), null)
        builder.m()
    }

    fun sortConversations() {
        val pinnedConv = Prefs.sp.getString("pin_conv", null)
        // The pin is read on each sort, so pinning or unpinning takes effect on the next sort.
        conversations.sortWith(ComparatorAdapter(ComparatorInput(lastSeenTimes, 0, pinnedConv)))
    }

    fun copyFriendCode(contact: Contact) {
        val code = FriendHelper.userIdOf(contact)
        // With no user id there is nothing to copy and no toast is shown.
        if (code.length == 0) {
            return
        }
        getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("code", code))
        val name = contact.displayName()
        val formatted = FriendHelper.formatCode(code)
        showToast(NetworkUtil.formatTemplate("friend.code_copied", "name" to name, "code" to formatted))
    }

    fun copyGroupInvite(groupName: String, inviteCode: String) {
        val namePair = "name" to groupName
        val codePair = "code" to inviteCode
        val server = Prefs.sp.getString("server", "https://server.example")!!
        val link = server.trimEnd('/') + "/?join=" + inviteCode
        val text = NetworkUtil.formatTemplate("group.invite_text", namePair, codePair, "link" to link)
        getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("group", text))
        showToast(NetworkUtil.formatTemplate("group.code_copied"))
    }

    fun buildGridItem(icon: String, label: String, id: Int, badge: TextView?, action: () -> Unit): LinearLayout {
        val item = ViewUtils.createDefaultVerticalLayout(this, 0, TileClickListener(id, this, label, action, 1), 1)
        val iconFrame = FrameLayout(this)
        val iconView = ViewUtils.createDefaultTextView(this, icon, 26.0f, 0, 12)
        // 17 is Gravity.CENTER.
        iconView.gravity = 17
        iconView.background = ViewUtils.createRoundedDrawable(this, b_2.a(this, 2131034140), 14, null)
        iconFrame.addView(iconView, FrameLayout.LayoutParams(ViewUtils.dpToPx(this, 54), ViewUtils.dpToPx(this, 54), 17))
        if (badge != null) {
            // Badge sits in the top-right corner of the icon
            iconFrame.addView(badge, FrameLayout.LayoutParams(-2, -2, 8388661))
        }
        ViewUtils.addChildView(item, iconFrame, LinearLayout.LayoutParams(ViewUtils.dpToPx(this, 62), ViewUtils.dpToPx(this, 60)))
        val labelView = ViewUtils.createDefaultTextView(this, label, 12.0f, 0, 12)
        labelView.gravity = 17
        labelView.maxLines = 2
        labelView.ellipsize = TextUtils.TruncateAt.END
        val labelParams = ViewUtils.createLayoutParams(0, 0, 7)
        labelParams.topMargin = ViewUtils.dpToPx(this, 4)
        ViewUtils.addChildView(item, labelView, labelParams)
        return item
    }

    fun copyMessage(content: String) {
        val clipboard = getSystemService(ClipboardManager::class.java)
        // With no clipboard service nothing is copied, though the toast still shows below API 33.
        clipboard?.setPrimaryClip(ClipData.newPlainText("message", content))
        // From API 33 the system shows its own confirmation when the clipboard changes, so the
        // toast is shown only on older versions.
        if (Build.VERSION.SDK_INT < 33) {
            showToast(NetworkUtil.formatTemplate("msg.copied"))
        }
    }

    // Lays the views out four per row; the last row is padded with empty views.
    fun addInRowsOfFour(layout: LinearLayout, views: List<View>) {
        for (row in views.chunked(4)) {
            val rowLayout = ViewUtils.createDefaultHorizontalLayout(this, 0, MainCallback(this, 3), 1)
            for (view in row) {
                ViewUtils.addChildView(rowLayout, view, ViewUtils.createLayoutParams(0, 0, 2))
            }
            // Short last rows are padded with empty views using the same params, so columns stay
            // aligned. Six views give a full row and a row of 2 views plus 2 blanks. An empty list
            // adds no rows.
            val missing = 4 - row.size
            for (i in 0 until missing) {
                ViewUtils.addChildView(rowLayout, View(this), ViewUtils.createLayoutParams(0, 0, 2))
            }
            ViewUtils.addChildView(layout, rowLayout, null)
        }
    }

    fun createCountBadge(): TextView {
        val textView = ViewUtils.createDefaultTextView(this, "", 11.0f, 0, 8)
        // -1 is opaque white. The badge starts GONE (8) until a count is set.
        textView.setTextColor(-1)
        textView.gravity = 17
        textView.minWidth = ViewUtils.dpToPx(this, 18)
        textView.setPadding(ViewUtils.dpToPx(this, 5), 0, ViewUtils.dpToPx(this, 5), 0)
        textView.background = ViewUtils.createRoundedDrawable(this, b_2.a(this, 2131034137), 9, -1)
        textView.visibility = 8
        return textView
    }

    fun showToast(text: String) {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, text, 0).show()
    }

    fun showVoiceSetupDialog(fromButton: Boolean) {
        if (!ViewUtils.isActivityAlive(this)) {
            return
        }
        // The flag is saved before the dialog is shown, so it stays set even if the dialog is
        // dismissed.
        Prefs.sp.edit().putBoolean("voice_setup_told", true).apply()
        val wifiNotReady = VoiceSetup.state() == ServiceState.WAIT_WIFI
        var metered = ""
        val intro = if (fromButton) {
            NetworkUtil.formatTemplate("voicesetup.intro", "mb" to VoiceSetup.downloadSizeMb())
        } else {
            ""
        }
        if (wifiNotReady) {
            if (fromButton) {
                // The blank-line separator is added only when an intro precedes the metered text.
                // Called without the button while not waiting for Wi-Fi, the message is empty.
                metered = "\n\n"
            }
            metered = metered + NetworkUtil.formatTemplate("voicesetup.metered", "mb" to VoiceSetup.downloadSizeMb())
        }
        val message = intro + metered
        val builder = k_2(this)
        val title = NetworkUtil.formatTemplate("voicesetup.title")
        val params = builder.c as e.b_2
        params.d = title
        params.f = message
        // While waiting for Wi-Fi the user can choose mobile data or wait; otherwise a single
        // acknowledgement is offered.
        if (wifiNotReady) {
            builder.l(NetworkUtil.formatTemplate("voicesetup.use_data"), ConfirmExitClickListener())
            builder.j(NetworkUtil.formatTemplate("voicesetup.wait"), null)
        } else {
            builder.l(NetworkUtil.formatTemplate("dlg.got_it"), null)
        }
        builder.m()
    }

    fun getSession(): TeamActions {
        // The session actions are created on first access and reused afterwards.
        return sessionHolder.value
    }
}
