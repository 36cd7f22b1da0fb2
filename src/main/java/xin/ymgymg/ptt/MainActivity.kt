/*
 * Runs the app's main screen. onCreate builds the whole view tree in code: five tab pages stacked
 * in one FrameLayout, in the order buildTabs fixes, plus a conversation panel laid over them.
 * onResume adds the activity, as a TransportListener, and a set of listener objects to shared
 * singletons such as PttEngine, TimeUtil, AckManager, VoiceSetup, AdConfig and AppUpdater, and
 * onPause removes the same ones, so those callbacks stop once the screen leaves the front. Work
 * runs as background jobs through AppExecutors, and their replies come back to refreshAll,
 * refreshHome, refreshContacts and similar methods, which recompute texts, badges and visibility
 * from this class's lists and counters and from the singletons' state. The views are lateinit and
 * exist only after onCreate gets past its login check, which is why several refresh methods test
 * isInitialized first. Many members are second names that forward straight to one implementation.
 */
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
import app.ui.AppExecutors as Async
import core.ChatPanel
import app.ui.ActionCallback as CodeReply
import app.ui.Contact
import core.Controller
import app.ui.GroupJoinAction as DeviceClick
import app.ui.ConfirmButtonBinder as DeviceDialogShow
import app.ui.GroupInviteTask as DeviceJob
import app.ui.PairingCallback as DeviceReply
import app.ui.ActionTask2 as ImageJob
import app.ui.ActionLambda2 as ImageReply
import core.InviteKey
import app.ui.ConversationAdapter as ItemAdapter
import app.ui.ApiRequest as JsonJob
import app.ui.RowLayoutInitializer as MenuItemClick
import app.ui.MsgItem as MiniApp
import app.ui.TaskCallback as MiniAppReply
import app.ui.HeadsetAudio as Prefs
import app.ui.DialogActionListener as PromptClick
import core.PttController
import app.ui.CallbackRouter as ReplyAdapter
import app.ui.ActivityResultHandler as ResultHandler
import app.ui.BoxLayoutInit as RowClick
import app.ui.ChatSession as Session
import app.ui.TaskRunner as StaticJob
import app.ui.RowItem as TabItem
import app.ui.ApiRequestCall as TextJob
import app.ui.ViewUtils as Ui
import app.ui.MainActions as UiAction
import app.ui.AutostartTask as UiCallback
import app.ui.MainCallback as UiReply
import app.ui.UnreadCount as Unread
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
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ActionLambda
import app.ui.HeadsetAudio as AppState
import app.ui.CallbackHolder as BackCallback
import app.ui.ActionCallback as ContactsAction
import app.ui.ConversationAdapter
import app.ui.FlowPanel
import app.ui.FlowRingView
import app.ui.GuideHelper
import app.ui.LanguageManager
import app.ui.MainCallback
import app.ui.ActionClickListener5 as MainClickListener
import app.ui.PttTouchListener
import app.ui.MainInitializer as RowCallback
import app.ui.GuideHelper as SetupCheck
import app.ui.ActionLambda as SideIndexAction
import app.ui.MainClickListener2 as StatusClickListener
import app.ui.SubmitOnDoneListener
import app.ui.VBoxInitializer as TabClickAction
import app.ui.TransportListener
import app.ui.ViewHelpers
import app.net.http.NetworkUtil
import task.ActivityTask as D_2
import M1.d_2
import app.ui.AckManager
import app.ui.ActionRunnable
import app.ui.AdConfig
import app.ui.AppExecutors
import app.ui.AppUpdater
import app.ui.AutostartManager
import app.ui.AutostartTask
import app.ui.AvatarHelper
import app.ui.BackgroundTask as BgSentHideTask
import app.ui.HeadsetAudio
import app.ui.MainActions
import app.ui.PttEngine
import app.ui.ActionHandler2
import app.ui.ServiceState
import app.ui.SettingsValueSupplier
import app.ui.TalkTask
import app.ui.TimeUtil
import app.ui.TtsPlayer as VoiceBot
import app.ui.VoiceSetup
import android.app.ActivityManager
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import l1.i_2
import app.ui.CallState2
import app.ui.TimeUtil as FlowHome
import app.ui.ReasoningMode as FlowRingMode
import app.ui.FriendHelper
import app.ui.PartyKind
import k1.to
import k1.a_2 as Pair
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import app.ui.ActionCallback2
import app.ui.ChatSession as ActiveSession
import app.ui.BackgroundTask
import app.ui.ComparatorAdapter
import app.ui.TaskCallback as ComparatorInput
import app.ui.ConfirmClickListener
import app.ui.ConfirmClickListener3
import app.ui.ConfirmExitClickListener
import app.ui.ContactTask
import app.ui.ConversationMenuListener
import app.ui.NameLookup
import app.ui.TeamActions
import app.ui.BoxLayoutInit as TileClickListener
import app.ui.ViewUtils
import android.view.KeyEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.content.FileProvider
import app.ui.AckBy
import app.ui.ActionCallback
import app.ui.BackgroundCheck
import app.ui.BotState
import app.ui.ActionLambda as ButtonsStyle
import app.ui.ChoiceClickListener
import app.ui.ConvMatcher
import app.ui.DeepLinks
import app.ui.GroupActions
import app.ui.GuideGate
import app.ui.ActionCallback as HeaderStyle
import app.ui.DeviceDialogs as HwDeviceLink
import app.ui.MsgItem
import app.ui.NameFormatter
import app.ui.PredicateAdapter
import app.ui.Preferences
import app.ui.PttEngine as PttSession
import app.ui.RefreshTask
import app.ui.ConversationAdapter as RowAdapter
import app.ui.SortComparator
import app.ui.Target
import app.ui.TaskRunner
import compat.AppDialog
import compat.DialogParams
import compat.UiContext
import dialogs.AlertBuilder
import i18n.Lang
import java.io.File
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.regex.Pattern
import app.ui.AppGlobals
import app.ui.HeadsetAudio as AppPrefs
import app.ui.AuthFlow
import app.ui.DialogActionListener as ClickListener
import app.ui.ModelDialogConfirmListener as DialogActionListener
import app.ui.DialogClickHandler
import app.ui.FlowRingView as Flags
import app.ui.ConversationAdapter as HistoryAdapter
import app.ui.CallbackRouter as LanguageItem
import app.ui.MainCallback as SendCallback
import app.net.http.AudioUtil
import android.icu.text.Transliterator
import app.net.http.NetworkUtil.t
import android.animation.ValueAnimator
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import com.journeyapps.barcodescanner.ScanOptions
import app.ui.Contact as Attachment3
import app.ui.DownloadState
import app.ui.ActionClickListener as ReportClickListener
import app.ui.SearchWatcher
import holders.DialogHolder

/**
 * 主界面
 */
class MainActivity : g(), TransportListener {
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var pendingAction: () -> Unit
    lateinit var statusView: TextView
    lateinit var controller: Controller
    lateinit var headerRow: LinearLayout
    lateinit var searchRow: LinearLayout
    lateinit var searchHintView: TextView
    lateinit var loadingBar: ProgressBar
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
    /**
     * Another name for friendDialogShown, so the contacts-load flag and the friend-dialog flag are
     * one boolean. loadContacts sets it before its job, refreshGroups will not start while it is
     * set, and onSpeakerStart clears it when it dismisses the friend dialog.
     */
    var contactsLoading: Boolean get() = friendDialogShown; set(value) { friendDialogShown = value }
    lateinit var progressView: TextView
    var lastSyncTime = 0L
    lateinit var inputRow: LinearLayout
    @JvmField
    var activeDialog: e_2? = null
    lateinit var textInput: EditText
    /**
     * Another name for deviceDialogShown. refreshGroups sets it before starting its job and will
     * not start while either this or contactsLoading is set, so a groups refresh asked for during
     * a load is dropped, not queued.
     */
    var groupsLoading: Boolean get() = deviceDialogShown; set(value) { deviceDialogShown = value }
    /**
     * The send button under the name sendText uses. Reading or writing it goes to sendButton,
     * which onCreate fills, so it can't be touched before the conversation panel is built.
     */
    var textSend: Button get() = sendButton; set(value) { sendButton = value }
    var progressDialog: e_2? = null
    lateinit var listPanel: LinearLayout
    lateinit var textPic: TextView
    lateinit var convPanel: LinearLayout
    lateinit var inputHintView: TextView

    /**
     * onResume adds this to AdConfig.listeners and onPause removes it again.
     */
    val refreshAction = UiAction(this, 15)
    val activityTask = ActivityTask(5, this)
    /**
     * Read from the preferences once, while the activity is constructed. openGuide later writes
     * the same key, but this value keeps what was stored at construction.
     */
    @JvmField
    val guideShown = Prefs.sp.getBoolean("guide_shown", false)
    /**
     * Posted on the main handler 2500 ms after each resume and removed in onPause. startTask and
     * autostartTask are this same object, so removing either name cancels the one pending post.
     */
    val mainCallback = UiCallback(this, 1)
    /**
     * Also known as updateListener and bindToggle. onResume adds it to AppUpdater.listeners and
     * onPause removes it.
     */
    val openAction = UiAction(this, 3)
    /**
     * Also known as bindPrimary; it sits in TimeUtil.listeners between onResume and onPause.
     */
    val syncAction = UiAction(this, 4)
    /**
     * Also known as statusListener, the AckManager listener added in onResume.
     */
    val scrollAction = UiAction(this, 5)
    /**
     * Also known as bindSecondary, the VoiceBot listener added in onResume.
     */
    val pollAction = UiAction(this, 6)
    val tickAction = UiAction(this, 7)
    val groups = ArrayList<Any>()
    /**
     * Created on first use. sessionHolder casts this same lazy to Lazy<TeamActions> and getSession
     * reads its value, so what UiAction index 8 yields must be a TeamActions, or the first
     * getSession call throws ClassCastException.
     */
    val panelLazy = lazy(UiAction(this, 8))
    var filterText = ""
    val pageViews = ArrayList<Any>()
    val pageItems = ArrayList<Any>()
    /**
     * Each launcher pairs a ResultHandler, told apart by its index, with a contract object. They
     * are property initializers, so they exist before onCreate runs. permissionLauncher is this
     * same object and onCreate hands it the missing permission names, so ResultHandler index 0 is
     * where the permission outcome arrives.
     */
    val pickLauncher: c_2 = v(ResultHandler(this, 0), B_2(5))
    /**
     * startQrScan launches this with ScanOptions; the scan result arrives at ResultHandler index
     * 1.
     */
    val scanLauncher: c_2 = v(ResultHandler(this, 1), ScanContract())
    @JvmField
    val permissionLauncher2: c_2 = v(ResultHandler(this, 2), B_2(4))
    /**
     * Also reachable as filePicker and filePickerLauncher; the three names are one launcher that
     * feeds ResultHandler index 4.
     */
    val documentLauncher: c_2 = v(ResultHandler(this, 4), B_2(2))
    // The file picker under the names the Java callers use.
    @JvmField
    val filePicker: c_2 = documentLauncher
    @JvmField
    val filePickerLauncher: c_2 = documentLauncher
    /**
     * Cast to ActivityResultLauncher<Uri> as cameraLauncher. takePhoto launches it with the output
     * file's URI, and ResultHandler index 5 gets the outcome.
     */
    val mediaLauncher: c_2 = v(ResultHandler(this, 5), B_2(8))
    /**
     * The same object as galleryLauncher, feeding ResultHandler index 6.
     */
    val exportLauncher: c_2 = v(ResultHandler(this, 6), B_2(6))
    val storeLazy = lazy(StaticJob(6))
    /**
     * One set under three names: seenRequests and pendingRequests point at it too, so an id added
     * through any name shows through the others.
     */
    val seenIds = HashSet<Any>()
    val closeAction = UiAction(this, 1)
    /**
     * Also known as refreshTask. onReady removes any earlier post and posts it 600 ms out, so a
     * burst of ready events leads to one run; onPause removes it.
     */
    val backCallback = UiCallback(this, 0)
    val avatarCache = HashMap<Any, Any>()

    companion object {
        // Zero. Each alias in this companion copies it, so REQUEST_CODE, MODE, FLAGS and the rest
        // are zero as well.
        @JvmField
        val INITIAL_TAB = 0

        @JvmStatic
        fun formatTime(l: Long): String {
            // A fresh SimpleDateFormat on each call, in the device's default locale and time zone,
            // precise to the minute.
            return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(l))
        }

        // formatTime under the name the history rows call it by.
        @JvmStatic
        fun ackTime(l: Long): String = formatTime(l)

        // Shows the count, capped at 99+, and hides the badge when it is zero.
        @JvmStatic
        fun setBadge(view: TextView, i: Int) {
            // For 150 the text is 99+, and for 7 it is 7. For 0 or a negative count the text is
            // still set, but the view is gone.
            view.text = if (i > 99) "99+" else i.toString()
            view.visibility = if (i > 0) View.VISIBLE else View.GONE
        }

        // dialogRef.b must already hold the e_2 stored by showAddDevice, or the cast fails. The
        // dialog is dismissed first. Then DeviceJob runs in the background with the request body
        // and group id, and DeviceReply is built with the activity and the group name.
        @JvmStatic
        fun submitDeviceAdd(dialogRef: D1.g, groupId: Long, activity: MainActivity, gname: String, body: JSONObject) {
            (dialogRef.b as e_2).dismiss()
            Async.run(DeviceJob(body, groupId), DeviceReply(activity, gname, 1))
        }

        // An open chat shows no unread badge.
        @JvmStatic
        fun setChatBadge(view: TextView, chatId: String) {
            // Unlike setBadge, there is no 99+ cap: the count is shown as is. The count comes from
            // Unread.count without the chat id; chatId only decides whether it is replaced by
            // zero.
            val count = if (Session.isOpen(chatId)) 0 else Unread.count
            view.text = count.toString()
            view.visibility = if (count <= 0) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun showQrCode(view: ImageView, s: String) {
            try {
                // Encodes the string as a 640 by 640 QR bitmap. Any exception from the encoder
                // leaves the image view as it was.
                view.setImageBitmap(BarcodeEncoder().encodeBitmap(s, H0.a_2.QR_CODE, 640, 640))
            } catch (ignored: Throwable) {
            }
        }

        @JvmStatic
        fun buildTabs(): List<TabItem> {
            // Five tabs in a fixed order, and the position of each entry is its tab index
            // everywhere else. onCreate adds the pages in the same order, selectTab shows page n
            // for tab n, and refreshHome fills badges 0 to 3 from counters and badge 4 from
            // feedCount. Reordering this list without the pages and the counts would put them out
            // of step.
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
            // Adds an 8 dp high blank view to separate groups of rows.
            Ui.add(layout, View(activity), Ui.params(0, Ui.dp(activity, 8), 5))
        }

        @JvmStatic
        fun addMenuItem(layout: LinearLayout, activity: MainActivity, window: PopupWindow, icon: String, title: String,
                        itemId: Int, action: () -> Unit) {
            // The row's click goes to MenuItemClick, which gets the popup window and the action
            // along with the id, title and icon.
            Ui.add(layout, Ui.row(activity, 0, MenuItemClick(itemId, activity, title, icon, window, action), 1), null)
        }

        // Stores an "add:" or "join:" invite from the link until it can be handled.
        @JvmStatic
        fun savePendingInvite(uri: Uri) {
            // An add link stores add:CODE and appends :KEY only when the k parameter matches
            // InviteKey.rule; a missing k is checked as an empty string. A join link stores
            // join:CODE. Both write the same preference, so a link carrying both ends up with the
            // join value, which is written second. handlePendingInvite reads and clears it.
            val add = uri.getQueryParameter("add")
            if (add != null) {
                val key = uri.getQueryParameter("k") ?: ""
                // Example: add=12345678 with k=abc stores add:12345678:abc when abc passes the
                // rule, and add:12345678 when it does not.
                val value = "add:" + add + (if (InviteKey.rule.matches(key)) ":$key" else "")
                Prefs.sp.edit().putString("pending_invite", value).apply()
            }
            val join = uri.getQueryParameter("join")
            if (join != null) {
                Prefs.sp.edit().putString("pending_invite", "join:$join").apply()
            }
        }

        // The Java callers' names for the members above.
        @JvmStatic
        fun handleInviteLink(uri: Uri) = savePendingInvite(uri)

        @JvmStatic
        fun savePendingLink(uri: Uri) = savePendingInvite(uri)

        // Same as addMenuItem, with the action's return value dropped, so a lambda that returns
        // something can be passed.
        @JvmStatic
        fun addPopupItem(layout: LinearLayout, activity: MainActivity, window: PopupWindow, icon: String, title: String,
                         itemId: Int, action: () -> Any?) = addMenuItem(layout, activity, window, icon, title, itemId) { action() }

        // Identical to submitDeviceAdd.
        @JvmStatic
        fun submitUserPick(dialogRef: D1.g, groupId: Long, activity: MainActivity, gname: String, body: JSONObject) =
            submitDeviceAdd(dialogRef, groupId, activity, gname, body)

        // The TextPattern argument is cast to D1.g, so it must really be one; anything else throws
        // ClassCastException before the dialog is touched.
        @JvmStatic
        fun submitDeviceCode(dialogRef: app.text.TextPattern, groupId: Long, activity: MainActivity, gname: String, body: JSONObject) =
            submitDeviceAdd(dialogRef as D1.g, groupId, activity, gname, body)

        @JvmStatic
        fun bindBadge(view: TextView, chatId: String) = setChatBadge(view, chatId)

        // The Java callers read INITIAL_TAB under these names.
        @JvmField
        val REQUEST_CODE = INITIAL_TAB
        @JvmField
        val DEFAULT_STATE = INITIAL_TAB
        @JvmField
        val DEFAULT_INDEX = INITIAL_TAB
        @JvmField
        val DEFAULT_MODE = INITIAL_TAB
        @JvmField
        val DEFAULT_ORDINAL = INITIAL_TAB
        @JvmField
        val DEFAULT_PAGE = INITIAL_TAB
        @JvmField
        val INIT_FLAG = INITIAL_TAB
        @JvmField
        val DEBUG_FLAG = INITIAL_TAB
        @JvmField
        val CLASS_MARKER = INITIAL_TAB
        @JvmField
        val MARKER = INITIAL_TAB
        @JvmField
        val MODE = INITIAL_TAB
        @JvmField
        val FLAGS = INITIAL_TAB
        @JvmField
        val NO_FLAGS = INITIAL_TAB
        @JvmField
        val initMarker = INITIAL_TAB
        @JvmField
        val initToken = INITIAL_TAB
        @JvmField
        val lastMode = INITIAL_TAB
        @JvmField
        val stateCode = INITIAL_TAB
        @JvmField
        val stateFlag = INITIAL_TAB
        @JvmField
        val companionState = INITIAL_TAB
    }

    // A tappable settings row; valueView and badgeView are optional extras on the right.
    fun menuRow(icon: String, title: String, rowId: Int, valueView: TextView? = null, badgeView: TextView? = null,
                action: () -> Unit): LinearLayout {
        // Children in order: a 28 dp icon, the weighted title of at most two lines, the optional
        // value (one line, at most 140 dp wide), the optional badge, then a chevron. RowClick
        // receives rowId, title and action for the click. All three buildRow overloads end up
        // here.
        val layout = Ui.row(this, 0, RowClick(rowId, this, title, action, 0), 1)
        val iconView = Ui.label(this, icon, 18.0f, 0, 12)
        iconView.gravity = Gravity.CENTER
        Ui.add(layout, iconView, LinearLayout.LayoutParams(Ui.dp(this, 28), -2))
        val titleView = Ui.label(this, title, 16.0f, 0, 12)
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
        // A 12 sp label padded 16 dp at the sides, 12 dp above and 6 dp below.
        val view = Ui.label(this, s, 12.0f, 2131034868, 4)
        view.setPadding(Ui.dp(this, 16), Ui.dp(this, 12), Ui.dp(this, 16), Ui.dp(this, 6))
        return view
    }

    fun selectableBackground(): Drawable {
        val value = TypedValue()
        // Resolves the theme's selectableItemBackground attribute to its resource id and passes
        // that id, with this activity, to x.a_2.b.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        return x.a_2.b(this, value.resourceId)
    }

    fun sendImage(uri: Uri) {
        // With no active chat, nothing happens. Otherwise the trimmed input text goes along as the
        // caption, the image button (textPic) is disabled and a sending notice is shown before
        // ImageJob reads the URI in the background. ImageReply gets the chat id and caption as
        // they are now, not as they are when the job finishes.
        val chat = Session.activeChat
        if (chat != null) {
            val chatId = chat.id
            val caption = textInput.text.toString().trim()
            textPic.isEnabled = false
            showMessage(Strings.get("img.sending"))
            Async.run(ImageJob(this, 7, uri), ImageReply(this, chatId, caption, 5))
        }
    }

    fun submitMiniAppAction(app: MiniApp, button: String, text: String, proof: JSONObject?) {
        val reply = MiniAppReply(this, 4, app)
        val manifest = app.manifest
        // Example: an app with id 42 whose manifest has version 3, pressed with button ok and text
        // hi, gives {id:42, version:3, button:ok, text:hi}. With no manifest, or no version in it,
        // version is 1. proof is added only when it is not null.
        val body = JSONObject().put("id", app.id)
            .put("version", manifest?.optInt("version", 1) ?: 1)
            .put("button", button)
            .put("text", text)
        if (proof != null) {
            body.put("proof", proof)
        }
        // JsonJob index 11 sends the body; its reply passes through ReplyAdapter 8 to
        // MiniAppReply, which was built with the app.
        Async.run(JsonJob(body, 11), ReplyAdapter(8, reply))
    }

    fun sendText() {
        // Needs an active chat and text that is not blank after trimming; otherwise nothing
        // happens and the send button keeps its state. The input is not cleared here.
        val chat = Session.activeChat
        if (chat != null) {
            val chatId = chat.id
            val text = textInput.text.toString().trim()
            if (text.length != 0) {
                // The button is disabled before the job starts. ResultHandler index 3 receives the
                // outcome through ReplyAdapter 10.
                textSend.isEnabled = false
                val reply = ResultHandler(this, 3)
                Async.run(TextJob(chatId, text, 2), ReplyAdapter(10, reply))
            }
        }
    }

    fun showAddDevice(groupId: Long, gname: String) {
        // Lists the contacts of kind u that are marked as devices, one button each, adds a code
        // input, and builds a two-button dialog whose confirm listener is null. The show listener
        // DeviceDialogShow gets the code input, the group and dialogRef.
        if (!Ui.isAlive(this)) {
            return
        }
        val devices = ArrayList<Contact>()
        for (contact in conversations) {
            // Only user contacts flagged as devices are offered. Whether a device is the user's
            // own only changes its tag text.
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
            val button = Ui.button(this, device.label() + " \u00b7 " + tag, false,
                DeviceClick(device, dialogRef, groupId, this, gname))
            val params = Ui.params(0, 0, 7)
            params.topMargin = Ui.dp(this, 8)
            Ui.add(layout, button, params)
        }
        // With no device to offer, a note takes the place of the buttons; the code input is still
        // added below it.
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
        builder.l(Strings.get("friend.add_btn"), null)
        builder.j(Strings.get("dlg.cancel"), null)
        val dialog = builder.e()
        // The DeviceClick buttons were created with dialogRef while it was still empty. So b has
        // to be set here, before the show listener is attached and before show, for them and for
        // submitDeviceAdd to find the dialog.
        dialogRef.b = dialog
        dialog.setOnShowListener(DeviceDialogShow(groupId, dialogRef, codeInput, gname, this))
        (dialogRef.b as e_2).show()
    }

    fun lookupCode(code: String, key: String) {
        // Example: code 12345678 with key abc sends {code:12345678, ask:true, k:abc}; an empty key
        // leaves k out. The reply goes to CodeReply index 1.
        val body = JSONObject().put("code", code).put("ask", true)
        if (key.length > 0) {
            body.put("k", key)
        }
        Async.run(JsonJob(body, 14), CodeReply(this, 1))
    }

    fun refreshGroups() {
        // Starts only when neither load is running and the activity is alive. StaticJob 8 runs in
        // the background and UiReply index 6 handles the result.
        if (!groupsLoading && !contactsLoading && Ui.isAlive(this)) {
            groupsLoading = true
            Async.run(StaticJob(8), UiReply(this, 6))
        }
    }

    fun showAddFriend() {
        // The reply is created before the alive check; if the activity is gone the method returns
        // and nothing is shown. PromptClick index 8 gets the reply and the input field for the OK
        // button.
        val title = Strings.get("main.add_friend")
        val hint = Strings.get("friend.add_prompt")
        val reply = UiReply(this, 4)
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

    fun loadContacts() {
        // Skips when a load is already running or the activity is gone. The flag is set before the
        // job starts, StaticJob 7 loads in the background, and UiReply index 5 takes the result.
        if (!contactsLoading && Ui.isAlive(this)) {
            contactsLoading = true
            Async.run(StaticJob(7), UiReply(this, 5))
        }
    }

    fun showAiNotice() {
        // No dialog when the stored notice is missing or empty, or the activity is gone. Otherwise
        // the notice text is read from the preferences a second time for the message.
        val notice = Prefs.sp.getString("ai_notice", "")
        if ((notice ?: "").length == 0 || !Ui.isAlive(this)) {
            return
        }
        val builder = k_2(this)
        val title = Strings.get("ai.notice_title")
        val alertParams = builder.c as e.b_2
        alertParams.d = title
        alertParams.f = Prefs.sp.getString("ai_notice", "") ?: ""
        builder.l(Strings.get("dlg.close"), null)
        builder.m()
    }

    fun closeConversation() {
        // The list panel comes back, Session.openConversation is cleared and the list is reloaded
        // through loadConversations. historyItems and the PttEngine targets are not touched here.
        convPanel.visibility = View.GONE
        listPanel.visibility = View.VISIBLE
        Session.openConversation = null
        refreshList()
    }
    lateinit var adFreeTag: TextView
    lateinit var adCard: LinearLayout
    lateinit var adFreeBox: LinearLayout
    lateinit var adFreeTitle: TextView
    lateinit var adFreeProgress: ProgressBar
    lateinit var panelAction: TextView
    lateinit var panelClose: TextView
    lateinit var updateBar: LinearLayout
    lateinit var noticeText: TextView
    lateinit var updateIcon: TextView
    lateinit var updateText: TextView
    lateinit var pinHint: TextView
    lateinit var adminCap: LinearLayout
    lateinit var panel: LinearLayout
    lateinit var unheardRow: LinearLayout
    lateinit var unheardText: TextView
    lateinit var boardRow: LinearLayout
    lateinit var boardBadge: TextView
    lateinit var emptyText: TextView
    lateinit var convTitle: TextView
    lateinit var convSub: TextView
    lateinit var copyCodeView: TextView
    lateinit var aiNoticeView: TextView
    lateinit var membersButton: Button
    lateinit var headAva: FrameLayout
    // 聊天页顶栏：头像 + 呼吸环 + 角标
    lateinit var headAvatar: ImageView
    lateinit var headRing: FlowRingView
    lateinit var headBadge: TextView
    lateinit var convBanner: TextView
    /** 聊天页流程板块；未打开时为 null。 */
    lateinit var pagerController: FlowPanel
    lateinit var pttStatusText: TextView
    lateinit var pttButton: TextView
    lateinit var pttSideText: TextView
    lateinit var pttInfoText: TextView
    lateinit var textRow: LinearLayout
    lateinit var sendButton: Button
    lateinit var imageButton: TextView
    lateinit var fileButton: TextView
    /**
     * Adapter mode 0 serves the chats page's conversation list; historyAdapter is the same class
     * in mode 1 and serves the message history.
     */
    lateinit var contactAdapter: ConversationAdapter
    lateinit var historyAdapter: ConversationAdapter
    lateinit var adminDesc: TextView
    lateinit var adminBadge: TextView
    /**
     * The language in force when onCreate ran. onResume recreates the activity when
     * LanguageManager.currentLanguage no longer equals it.
     */
    var lastLocale: String? = null
    /**
     * Index of the shown tab. onSaveInstanceState saves it under the key tab and onCreate restores
     * it.
     */
    @JvmField
    var selectedTab = 0
    lateinit var pages: FrameLayout
    /**
     * rowLayouts and rowBadges are filled side by side in onCreate, one entry per tab in buildTabs
     * order, so index i in both lists is tab i.
     */
    val rowLayouts = ArrayList<LinearLayout>()
    val rowBadges = ArrayList<TextView>()
    lateinit var chatsTitle: TextView
    lateinit var bgBar: LinearLayout
    lateinit var bgText: TextView
    // 首页通讯录容器,refreshContacts() 全量重建
    lateinit var contactsBox: LinearLayout
    lateinit var contactsScroll: NestedScrollView
    lateinit var sideIndex: LinearLayout
    lateinit var flowRow: LinearLayout
    lateinit var companyAppsBox: LinearLayout
    lateinit var noAppsText: TextView

    /**
     * The same launcher as pickLauncher.
     */
    val permissionLauncher: c_2 = pickLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a stored token the login screen opens and this activity finishes before any view
        // exists, so every lateinit view stays unset for the rest of its life.
        if (AppState.sp.getString("token", null) == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        // Language setup comes first, so later Strings lookups use it, and its code is kept in
        // lastLocale for onResume's check. A restored state brings back the last tab; otherwise
        // tab 0 is shown.
        LanguageManager.initialize(this)
        lastLocale = LanguageManager.currentLanguage
        selectedTab = savedInstanceState?.getInt("tab", 0) ?: 0
        val screen = FrameLayout(this)
        screen.setBackgroundColor(b_2.a(this, 2131034147))
        // listPanel holds the tab pages, which take the remaining height, above a 1 dp divider and
        // the tab bar.
        listPanel = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val pageFrame = FrameLayout(this)
        pages = pageFrame
        ViewHelpers.addChildView(listPanel, pageFrame, ViewHelpers.createLayoutParams(0, 0, 1))
        val divider = View(this)
        divider.setBackgroundColor(b_2.a(this, 2131034212))
        ViewHelpers.addChildView(listPanel, divider, ViewHelpers.createLayoutParams(0, ViewHelpers.dpToPx(this, 1), 5))

        // Bottom tab bar: one column per tab with an icon, a badge and a label
        val tabRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, MainCallback(this, 13), 1)
        var tabIndex = 0
        for (item in buildTabs()) {
            // A separate val on each pass, so each TabClickAction keeps its own index from 0 to 4.
            val index = tabIndex
            tabIndex++
            val col = ViewHelpers.createDefaultVerticalLayout(this, 0, TabClickAction(item, this, index), 1)
            val frame = FrameLayout(this)
            val icon = ViewHelpers.createDefaultTextView(this, item.icon, 20.0f, 0, 12)
            icon.gravity = 17
            frame.addView(icon, FrameLayout.LayoutParams(ViewHelpers.dpToPx(this, 44), ViewHelpers.dpToPx(this, 28)))
            val badge = createBadgeView()
            // The badge sits on top of the icon in a shared frame. selectTab later reads this
            // frame's first child as the icon and the column's second child as the label, so the
            // order of these adds matters.
            frame.addView(badge, FrameLayout.LayoutParams(-2, -2, 8388661))
            ViewHelpers.addChildView(col, frame, LinearLayout.LayoutParams(ViewHelpers.dpToPx(this, 44), ViewHelpers.dpToPx(this, 28)))
            val text = ViewHelpers.createDefaultTextView(this, item.label, 11.0f, 0, 12)
            text.gravity = 17
            text.maxLines = 1
            text.ellipsize = TextUtils.TruncateAt.END
            ViewHelpers.addChildView(col, text, ViewHelpers.createLayoutParams(0, 0, 7))
            // Appended in the same order, so rowLayouts[i] and rowBadges[i] both belong to tab i.
            rowLayouts.add(col)
            rowBadges.add(badge)
            val colHeight = ViewHelpers.dpToPx(this, 56)
            ViewHelpers.addChildView(tabRow, col, LinearLayout.LayoutParams(0, colHeight, 1.0f))
        }
        ViewHelpers.addChildView(listPanel, tabRow, null)

        // Page 0, the chats page: a title bar, the update bar, notices, warnings, the unheard row,
        // the promotion panel and a scrolling conversation list.
        val top = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val appName = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("app.name"), 17.0f, 0, 8)
        appName.id = 2131230949
        appName.maxLines = 1
        val ellipsisEnd = TextUtils.TruncateAt.END
        appName.ellipsize = ellipsisEnd
        chatsTitle = appName
        val search: View = createActionButton("\ud83d\udd0d", NetworkUtil.formatTemplate("home.search"), MainCallback(this, 18))
        search.id = 2131230911
        val more = createActionButton("\u2295", NetworkUtil.formatTemplate("home.more"), MainCallback(this, 22))
        more.id = 2131230909
        more.textSize = 20.0f
        ViewHelpers.addChildView(top, buildActionRow(appName, search, more), null)

        // updateUpdateBar shows, hides and fills this bar. updateIcon is the arrow that pulses
        // while an update can be acted on.
        updateBar = ViewHelpers.createDefaultHorizontalLayout(this, 0, MainCallback(this, 24), 1)
        val updateArrow = ViewHelpers.createDefaultTextView(this, "\u2b06", 17.0f, 0, 8)
        updateArrow.setTextColor(-1)
        updateIcon = updateArrow
        ViewHelpers.addChildView(updateBar, updateArrow, null)
        val updateLabel = ViewHelpers.createDefaultTextView(this, "", 15.0f, 0, 8)
        updateLabel.setTextColor(-1)
        updateText = updateLabel
        val updateLabelParams = ViewHelpers.createLayoutParams(0, 0, 2)
        updateLabelParams.leftMargin = ViewHelpers.dpToPx(this, 10)
        ViewHelpers.addChildView(updateBar, updateLabel, updateLabelParams)
        val chevron = ViewHelpers.createDefaultTextView(this, "\u203a", 22.0f, 0, 8)
        chevron.setTextColor(-1)
        ViewHelpers.addChildView(updateBar, chevron, null)
        val updateBarParams = ViewHelpers.createLayoutParams(0, 0, 7)
        updateBarParams.setMargins(ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 10), 0)
        ViewHelpers.addChildView(top, updateBar, updateBarParams)

        // The same view as voiceBar. updateVoiceBar decides its visibility and text, and it starts
        // hidden.
        val notice = ViewHelpers.createDefaultTextView(this, "", 14.0f, 0, 8)
        notice.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, 2131034140), 12, b_2.a(this, 2131034137))
        notice.setTextColor(b_2.a(this, 2131034211))
        notice.setPadding(ViewHelpers.dpToPx(this, 14), ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 10))
        notice.visibility = View.GONE
        notice.setOnClickListener(MainClickListener(this, 12))
        noticeText = notice
        voiceBar = noticeText
        val noticeParams = ViewHelpers.createLayoutParams(0, 0, 7)
        noticeParams.setMargins(ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 10), 0)
        ViewHelpers.addChildView(top, notice, noticeParams)

        // refreshHome shows this only while bgKey is set and writes the warning into bgText.
        bgBar = ViewHelpers.createHorizontalLayout(this, 12, MainCallback(this, 25))
        val bgLabel = ViewHelpers.createDefaultTextView(this, "", 13.0f, 0, 12)
        bgLabel.setTextColor(Color.parseColor("#92400E"))
        bgText = bgLabel
        ViewHelpers.addChildView(bgBar, bgLabel, ViewHelpers.createLayoutParams(0, 0, 2))
        val fixBtn = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("panel.fix"), 13.0f, 0, 8)
        fixBtn.setTextColor(-1)
        fixBtn.background = ViewHelpers.createRoundedDrawable(this, Color.parseColor("#92400E"), 8, null)
        fixBtn.setPadding(ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 3), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 3))
        val fixParams = ViewHelpers.createLayoutParams(-2, 0, 6)
        fixParams.leftMargin = ViewHelpers.dpToPx(this, 8)
        ViewHelpers.addChildView(bgBar, fixBtn, fixParams)
        val bgBarParams = ViewHelpers.createLayoutParams(0, 0, 7)
        bgBarParams.topMargin = ViewHelpers.dpToPx(this, 1)
        ViewHelpers.addChildView(top, bgBar, bgBarParams)

        // The play-all row. refreshHome shows it while PttEngine holds unplayed records and writes
        // their count.
        unheardRow = ViewHelpers.createHorizontalLayout(this, 12, MainCallback(this, 26))
        val unheard = ViewHelpers.createTextView(this, "", 14.0f, true, 2131034137)
        unheardText = unheard
        ViewHelpers.addChildView(unheardRow, unheard, ViewHelpers.createLayoutParams(0, 0, 2))
        ViewHelpers.addChildView(unheardRow, ViewHelpers.createTextView(this, "\u203a", 18.0f, true, 2131034137), null)
        val unheardParams = ViewHelpers.createLayoutParams(0, 0, 7)
        unheardParams.topMargin = ViewHelpers.dpToPx(this, 1)
        ViewHelpers.addChildView(top, unheardRow, unheardParams)

        // Promotion panel: an ad card, an ad-free progress box, an action and a close button
        panel = ViewHelpers.createHorizontalLayout(this, 12, MainCallback(this, 27))
        // adCard and the ad-free box below both start hidden. refreshHome shows at most one of
        // them and hides the whole panel when neither applies.
        val card = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3)
        card.visibility = View.GONE
        adCard = card
        val thumb = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("ads.picture"), 10.0f, 2131034868, 4)
        thumb.gravity = 17
        val thumbFrame = GradientDrawable()
        thumbFrame.setCornerRadius(ViewHelpers.dpToPx(this, 8).toFloat())
        thumbFrame.setColor(Color.parseColor("#F8FAFC"))
        thumbFrame.setStroke(
            ViewHelpers.dpToPx(this, 1),
            Color.parseColor("#CBD5E1"),
            ViewHelpers.dpToPx(this, 4).toFloat(),
            ViewHelpers.dpToPx(this, 3).toFloat()
        )
        thumb.background = thumbFrame
        ViewHelpers.addChildView(card, thumb, LinearLayout.LayoutParams(ViewHelpers.dpToPx(this, 42), ViewHelpers.dpToPx(this, 42)))
        val meta = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val titleRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3)
        val adTag = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("ads.tag"), 10.0f, 2131034868, 4)
        adTag.background = ViewHelpers.createRoundedDrawable(this, 0, 4, Color.parseColor("#CBD5E1"))
        adTag.setPadding(ViewHelpers.dpToPx(this, 4), 0, ViewHelpers.dpToPx(this, 4), 0)
        ViewHelpers.addChildView(titleRow, adTag, null)
        val adTitle = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("ads.test_title"), 14.0f, 0, 8)
        adTitle.maxLines = 1
        adTitle.ellipsize = ellipsisEnd
        val adTitleParams = ViewHelpers.createLayoutParams(0, 0, 2)
        adTitleParams.leftMargin = ViewHelpers.dpToPx(this, 4)
        ViewHelpers.addChildView(titleRow, adTitle, adTitleParams)
        ViewHelpers.addChildView(meta, titleRow, null)
        val slot = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("ads.test_slot"), 12.0f, 2131034868, 4)
        slot.maxLines = 1
        slot.ellipsize = ellipsisEnd
        ViewHelpers.addChildView(meta, slot, null)
        ViewHelpers.setTopMargin(slot, ViewHelpers.dpToPx(this, 2))
        val metaParams = ViewHelpers.createLayoutParams(0, 0, 2)
        metaParams.leftMargin = ViewHelpers.dpToPx(this, 10)
        ViewHelpers.addChildView(adCard, meta, metaParams)
        ViewHelpers.addChildView(panel, adCard, ViewHelpers.createLayoutParams(0, 0, 2))

        val box = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        box.visibility = View.GONE
        adFreeBox = box
        val progressRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3)
        val tagView = ViewHelpers.createDefaultTextView(this, "", 11.0f, 0, 8)
        tagView.setPadding(ViewHelpers.dpToPx(this, 6), ViewHelpers.dpToPx(this, 1), ViewHelpers.dpToPx(this, 6), ViewHelpers.dpToPx(this, 1))
        adFreeTag = tagView
        adBadge = adFreeTag
        ViewHelpers.addChildView(progressRow, tagView, null)
        val titleView = ViewHelpers.createDefaultTextView(this, "", 14.0f, 0, 8)
        titleView.maxLines = 1
        titleView.ellipsize = ellipsisEnd
        adFreeTitle = titleView
        val titleViewParams = ViewHelpers.createLayoutParams(0, 0, 2)
        titleViewParams.leftMargin = ViewHelpers.dpToPx(this, 6)
        ViewHelpers.addChildView(progressRow, titleView, titleViewParams)
        ViewHelpers.addChildView(adFreeBox, progressRow, null)
        val progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        // A 0 to 100 bar. refreshHome sets it to the share of a 24 hour span that the remaining
        // ad-free time covers.
        progress.max = 100
        adFreeProgress = progress
        val progressParams = ViewHelpers.createLayoutParams(0, ViewHelpers.dpToPx(this, 4), 5)
        progressParams.topMargin = ViewHelpers.dpToPx(this, 8)
        ViewHelpers.addChildView(adFreeBox, progress, progressParams)
        ViewHelpers.addChildView(panel, adFreeBox, ViewHelpers.createLayoutParams(0, 0, 2))

        val action = ViewHelpers.createDefaultTextView(this, "", 13.0f, 0, 8)
        action.gravity = 17
        action.setTextColor(b_2.a(this, 2131034137))
        action.background = ViewHelpers.createRoundedDrawable(this, 0, 14, b_2.a(this, 2131034137))
        action.setPadding(ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 5), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 5))
        action.setOnClickListener(MainClickListener(this, 13))
        panelAction = action
        val actionParams = ViewHelpers.createLayoutParams(-2, 0, 6)
        actionParams.leftMargin = ViewHelpers.dpToPx(this, 6)
        ViewHelpers.addChildView(panel, action, actionParams)
        val close = ViewHelpers.createDefaultTextView(this, "\u2715", 15.0f, 2131034868, 4)
        close.gravity = 17
        close.contentDescription = NetworkUtil.formatTemplate("ads.close_label")
        close.setOnClickListener(MainClickListener(this, 14))
        panelClose = close
        ViewHelpers.addChildView(panel, close, LinearLayout.LayoutParams(ViewHelpers.dpToPx(this, 28), ViewHelpers.dpToPx(this, 40)))
        val panelParams = ViewHelpers.createLayoutParams(0, 0, 7)
        panelParams.topMargin = ViewHelpers.dpToPx(this, 1)
        ViewHelpers.addChildView(top, panel, panelParams)

        // The conversation RecyclerView sits inside a NestedScrollView with its own nested
        // scrolling turned off, so the empty text, the list and the pin hint scroll together as
        // one column.
        val tabContents = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val tabScroll = NestedScrollView(this, null)
        tabScroll.isFillViewport = true
        tabScroll.addView(tabContents)
        val tabScrollParams = ViewHelpers.createLayoutParams(0, 0, 1)
        tabScrollParams.topMargin = ViewHelpers.dpToPx(this, 1)
        ViewHelpers.addChildView(top, tabScroll, tabScrollParams)
        val emptyChatText = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("main.empty_app"), 14.0f, 2131034868, 4)
        emptyChatText.setPadding(ViewHelpers.dpToPx(this, 18), ViewHelpers.dpToPx(this, 18), ViewHelpers.dpToPx(this, 18), ViewHelpers.dpToPx(this, 18))
        emptyText = emptyChatText
        ViewHelpers.addChildView(tabContents, emptyChatText, null)
        contactAdapter = ConversationAdapter(this, 0)
        val convRecycler = RecyclerView(this, null)
        convRecycler.id = 2131230848
        convRecycler.layoutManager = LinearLayoutManager(this)
        convRecycler.adapter = contactAdapter
        convRecycler.isNestedScrollingEnabled = false
        ViewHelpers.addChildView(tabContents, convRecycler, null)
        // refreshAll shows this only when there are two or more conversations.
        val hint = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("rail.pin_hint"), 12.0f, 2131034868, 4)
        hint.id = 2131231083
        hint.gravity = 17
        hint.setPadding(ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 14), ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 18))
        hint.setOnClickListener(MainClickListener(this, 3))
        pinHint = hint
        ViewHelpers.addChildView(tabContents, hint, null)
        // The chats page is added first, so it is child 0 of pages and matches tab 0.
        pages.addView(top)

        // Page 1: a title with an add button, the contactsBox that refreshContacts rebuilds, and
        // the side index laid over the right edge.
        val contactsTab = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val contactsTitle = createPageTitle(NetworkUtil.formatTemplate("tab.contacts"))
        val add: View = createActionButton("\u2795", NetworkUtil.formatTemplate("main.add_friend"), ContactsAction(this, 2))
        add.id = 2131230894
        ViewHelpers.addChildView(contactsTab, buildActionRow(contactsTitle, add), null)
        val contactsFrame = FrameLayout(this)
        contactsBox = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val contactsScrollView = NestedScrollView(this, null)
        contactsScrollView.addView(contactsBox)
        contactsScroll = contactsScrollView
        contactsFrame.addView(contactsScrollView, FrameLayout.LayoutParams(-1, -1))
        sideIndex = ViewHelpers.createDefaultVerticalLayout(this, 0, SideIndexAction(1), 1)
        contactsFrame.addView(sideIndex, FrameLayout.LayoutParams(ViewHelpers.dpToPx(this, 24), -2, 8388629))
        val contactsFrameParams = ViewHelpers.createLayoutParams(0, 0, 1)
        contactsFrameParams.topMargin = ViewHelpers.dpToPx(this, 1)
        ViewHelpers.addChildView(contactsTab, contactsFrame, contactsFrameParams)
        pages.addView(contactsTab)

        // Page 2: the built-in tiles, the company apps box, a note for when there are no apps, and
        // two rows at the bottom.
        val appsTab = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        ViewHelpers.addChildView(appsTab, buildActionRow(createPageTitle(NetworkUtil.formatTemplate("yapp.rail"))), null)
        val appsList = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        ViewHelpers.addChildView(appsList, createSectionHeader(NetworkUtil.formatTemplate("apps.builtin")), null)
        boardBadge = createBadgeView()
        val boardTitle = NetworkUtil.formatTemplate("board.tile")
        boardRow = buildTileRow("\ud83d\udccb", boardTitle, 2131230900, boardBadge, MainActions(this, 27))
        val flow = buildTileRow("\ud83d\uddc2", NetworkUtil.formatTemplate("flow.title"), 2131230902, null, MainActions(this, 28))
        flowRow = flow
        // Two tiles, so they share one row padded with two blank cells.
        addRowGroup(appsList, listOf<View>(boardRow, flow))
        ViewHelpers.addChildView(appsList, createSectionHeader(NetworkUtil.formatTemplate("apps.company")), null)
        companyAppsBox = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        companyApps = companyAppsBox
        ViewHelpers.addChildView(appsList, companyAppsBox, null)
        val noApps = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("yapp.apps_none"), 13.0f, 2131034868, 4)
        noApps.gravity = 17
        noApps.setBackgroundColor(b_2.a(this, 2131034871))
        noApps.setPadding(ViewHelpers.dpToPx(this, 20), ViewHelpers.dpToPx(this, 18), ViewHelpers.dpToPx(this, 20), ViewHelpers.dpToPx(this, 18))
        noAppsText = noApps
        appsNoneText = noAppsText
        ViewHelpers.addChildView(appsList, noApps, null)
        // addCommonRows adds nothing, so nothing appears between the no-apps note and the computer
        // row.
        addCommonRows(this, appsList)
        val computerRow = buildRow(this, "\ud83d\udcbb", NetworkUtil.formatTemplate("apps.on_computer"), 2131230898, null, null, RowCallback(this, 1), 24)
        val computerParams = ViewHelpers.createLayoutParams(0, 0, 7)
        computerParams.bottomMargin = ViewHelpers.dpToPx(this, 1)
        ViewHelpers.addChildView(appsList, computerRow, computerParams)
        ViewHelpers.addChildView(
            appsList,
            buildRow(this, "\ud83d\udd10", NetworkUtil.formatTemplate("yapp.settings"), 2131230899, null, null, RowCallback(this, 0), 24),
            null
        )
        val appsScroll = NestedScrollView(this, null)
        appsScroll.addView(appsList)
        ViewHelpers.addChildView(appsTab, appsScroll, ViewHelpers.createLayoutParams(0, 0, 1))
        pages.addView(appsTab)

        val discoverTab = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        ViewHelpers.addChildView(discoverTab, buildActionRow(createPageTitle(NetworkUtil.formatTemplate("tab.discover"))), null)
        val discoverList = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        addCommonRows(this, discoverList)
        ViewHelpers.addChildView(
            discoverList,
            buildRow(this, "\ud83d\udcf7", NetworkUtil.formatTemplate("main.scan"), 2131230910, null, null, MainActions(this, 17), 24),
            null
        )
        // Page 3. adminCap holds only a section header and starts hidden; updateAdminCap shows it
        // once any of the three rows below becomes visible.
        val cap = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        cap.visibility = View.GONE
        adminCap = cap
        ViewHelpers.addChildView(cap, createSectionHeader(NetworkUtil.formatTemplate("discover.admin_only")), null)
        ViewHelpers.addChildView(discoverList, adminCap, null)
        studioRow = buildRow(this, "\ud83c\udf99", NetworkUtil.formatTemplate("studio.row"), 2131230914, null, null, MainActions(this, 18), 24)
        adminBadge = createBadgeView()
        adminDesc = ViewHelpers.createDefaultTextView(this, "", 12.0f, 0, 12)
        val adminTitle = NetworkUtil.formatTemplate("afb.title")
        adminRow = buildRow(this, "\ud83d\udcee", adminTitle, 2131230896, adminDesc, adminBadge, MainActions(this, 19), 0)
        val pagesRow = buildRow(this, "\ud83d\udee0", NetworkUtil.formatTemplate("admin.row"), 2131230895, null, null, MainActions(this, 20), 24)
        adminPagesRow = pagesRow
        // These rows start hidden until the account's roles are known
        for (row in listOf(studioRow, adminRow, pagesRow)) {
            row.visibility = View.GONE
            val rowParams = ViewHelpers.createLayoutParams(0, 0, 7)
            rowParams.bottomMargin = ViewHelpers.dpToPx(this, 1)
            ViewHelpers.addChildView(discoverList, row, rowParams)
        }
        val discoverScroll = NestedScrollView(this, null)
        discoverScroll.addView(discoverList)
        ViewHelpers.addChildView(discoverTab, discoverScroll, ViewHelpers.createLayoutParams(0, 0, 1))
        pages.addView(discoverTab)
        // The me page is the fifth child, at index 4.
        pages.addView(buildMinePage())
        // Runs once all five pages and tab columns exist. If the restored tab is 2, its
        // fetchIfStale call returns at once here, because convBanner is only set further down;
        // onResume calls fetchIfStale again later.
        selectTab(selectedTab)

        // Conversation panel: header, history, pinned banner, text row and push-to-talk area
        val conv = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        // The conversation panel starts hidden. openConversation shows it and closeConversation
        // hides it again.
        conv.visibility = View.GONE
        convPanel = conv
        val convHeader = ViewHelpers.createHorizontalLayout(this, 8, MainCallback(this, 14))
        val back = createActionButton("\u2039", NetworkUtil.formatTemplate("main.back"), MainCallback(this, 15))
        back.id = 2131230819
        back.textSize = 20.0f
        ViewHelpers.addChildView(convHeader, back, null)
        // The avatar frame stays hidden unless refreshAll finds an assistant conversation open. It
        // layers a 36 dp avatar, a 48 dp ring and a count badge.
        val ava = FrameLayout(this)
        ava.visibility = View.GONE
        ava.setOnClickListener(MainClickListener(this, 4))
        ava.contentDescription = NetworkUtil.formatTemplate("flow.title")
        headAva = ava
        val avatar = ImageView(this)
        headAvatar = avatar
        headAva.addView(avatar, FrameLayout.LayoutParams(ViewHelpers.dpToPx(this, 36), ViewHelpers.dpToPx(this, 36), 17))
        val ring = FlowRingView(this, "head")
        headRing = ring
        headAva.addView(ring, FrameLayout.LayoutParams(ViewHelpers.dpToPx(this, 48), ViewHelpers.dpToPx(this, 48), 17))
        val badge = createHeadBadge()
        headBadge = badge
        headAva.addView(badge, FrameLayout.LayoutParams(-2, ViewHelpers.dpToPx(this, 18), 8388661))
        val avaParams = LinearLayout.LayoutParams(ViewHelpers.dpToPx(this, 52), ViewHelpers.dpToPx(this, 48))
        avaParams.leftMargin = ViewHelpers.dpToPx(this, 6)
        ViewHelpers.addChildView(convHeader, headAva, avaParams)
        val titles = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val title = ViewHelpers.createDefaultTextView(this, "", 17.0f, 0, 8)
        title.id = 2131230830
        title.setSingleLine(true)
        title.ellipsize = ellipsisEnd
        convTitle = title
        val sub = ViewHelpers.createDefaultTextView(this, "", 12.0f, 2131034868, 4)
        sub.id = 2131230829
        sub.maxLines = 2
        sub.ellipsize = ellipsisEnd
        convSub = sub
        ViewHelpers.addChildView(titles, convTitle, null)
        val subRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3)
        ViewHelpers.addChildView(subRow, convSub, ViewHelpers.createLayoutParams(0, 0, 2))
        // The copy button and the info icon start hidden. refreshAll shows copy when a group code
        // or a friend code exists, and shows the icon for an assistant with a stored notice.
        val copy = ViewHelpers.createTextView(this, NetworkUtil.formatTemplate("msg.copy"), 12.0f, true, 2131034137)
        copy.id = 2131230820
        copy.visibility = View.GONE
        copy.setPadding(ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 3), ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 3))
        copy.background = ViewHelpers.createRoundedDrawable(this, 0, 12, b_2.a(this, 2131034212))
        copy.contentDescription = NetworkUtil.formatTemplate("group.copy_code")
        copy.setOnClickListener(MainClickListener(this, 5))
        copyCodeView = copy
        val copyParams = ViewHelpers.createLayoutParams(-2, 0, 6)
        copyParams.leftMargin = ViewHelpers.dpToPx(this, 4)
        ViewHelpers.addChildView(subRow, copy, copyParams)
        val info = ViewHelpers.createDefaultTextView(this, "\u2139\ufe0f", 15.0f, 0, 12)
        info.id = 2131230818
        info.visibility = View.GONE
        info.setPadding(ViewHelpers.dpToPx(this, 6), ViewHelpers.dpToPx(this, 2), ViewHelpers.dpToPx(this, 4), ViewHelpers.dpToPx(this, 2))
        info.contentDescription = NetworkUtil.formatTemplate("ai.notice_title")
        info.setOnClickListener(MainClickListener(this, 6))
        aiNoticeView = info
        ViewHelpers.addChildView(subRow, info, ViewHelpers.createLayoutParams(-2, 0, 6))
        ViewHelpers.addChildView(titles, subRow, null)
        titles.setOnClickListener(MainClickListener(this, 7))
        val titlesParams = ViewHelpers.createLayoutParams(0, 0, 2)
        titlesParams.leftMargin = ViewHelpers.dpToPx(this, 8)
        titlesParams.rightMargin = ViewHelpers.dpToPx(this, 4)
        ViewHelpers.addChildView(convHeader, titles, titlesParams)
        // refreshAll shows this only for group conversations.
        val members = createActionButton("\ud83d\udc65", NetworkUtil.formatTemplate("group.members"), MainCallback(this, 16))
        members.id = 2131230825
        membersButton = members
        val membersParams = ViewHelpers.createLayoutParams(-2, 0, 6)
        membersParams.rightMargin = ViewHelpers.dpToPx(this, 6)
        ViewHelpers.addChildView(convHeader, members, membersParams)
        convSub.setOnClickListener(MainClickListener(this, 8))
        val menu: View = createActionButton("\u22ef", NetworkUtil.formatTemplate("conv.menu"), MainCallback(this, 17))
        menu.id = 2131230826
        ViewHelpers.addChildView(convHeader, menu, ViewHelpers.createLayoutParams(-2, 0, 6))
        ViewHelpers.addChildView(convPanel, convHeader, null)

        historyAdapter = ConversationAdapter(this, 1)
        val history = RecyclerView(this, null)
        history.id = 2131230823
        val historyLayout = LinearLayoutManager(this)
        // stackFromEnd makes a short history sit at the bottom and makes a freshly filled list
        // start at the last message.
        historyLayout.stackFromEnd = true
        history.layoutManager = historyLayout
        history.adapter = historyAdapter
        history.setPadding(ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 8))
        history.clipToPadding = false
        historyList = history
        historyView = historyList
        ViewHelpers.addChildView(convPanel, history, ViewHelpers.createLayoutParams(0, 0, 1))

        // Also known as flowBar. refreshAll shows it only for assistant conversations and writes
        // the count of open flows into it.
        val banner = ViewHelpers.createTextView(this, "", 14.0f, true, 2131034137)
        banner.id = 2131230822
        banner.visibility = View.GONE
        banner.gravity = 16
        banner.setSingleLine(true)
        banner.ellipsize = ellipsisEnd
        banner.setPadding(ViewHelpers.dpToPx(this, 14), 0, ViewHelpers.dpToPx(this, 14), 0)
        banner.minHeight = ViewHelpers.dpToPx(this, 40)
        banner.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, 2131034140), 10, null)
        banner.setOnClickListener(MainClickListener(this, 9))
        convBanner = banner
        flowBar = convBanner
        val bannerParams = ViewHelpers.createLayoutParams(0, 0, 7)
        bannerParams.setMargins(ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 2), ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 6))
        ViewHelpers.addChildView(convPanel, banner, bannerParams)

        textRow = ViewHelpers.createHorizontalLayout(this, 8, MainCallback(this, 19))
        val input = EditText(this)
        input.id = 2131230824
        // With isSaveEnabled off, the framework does not restore the typed text when the activity
        // is recreated. Input is capped at 1000 characters and four visible lines.
        input.isSaveEnabled = false
        input.hint = NetworkUtil.formatTemplate("msg.placeholder")
        input.textSize = 15.0f
        input.maxLines = 4
        input.inputType = 147457
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000))
        input.imeOptions = 4
        // SubmitOnDoneListener handles the keyboard's action key for this field.
        input.setOnEditorActionListener(SubmitOnDoneListener(this))
        input.contentDescription = NetworkUtil.formatTemplate("msg.placeholder")
        textInput = input
        val image = ViewHelpers.createDefaultTextView(this, "\ud83d\udcf7", 22.0f, 0, 12)
        image.id = 2131230827
        image.gravity = 17
        image.contentDescription = NetworkUtil.formatTemplate("img.send")
        image.setPadding(ViewHelpers.dpToPx(this, 6), 0, ViewHelpers.dpToPx(this, 6), 0)
        image.setOnClickListener(MainClickListener(this, 10))
        imageButton = image
        textPic = imageButton
        ViewHelpers.addChildView(textRow, image, LinearLayout.LayoutParams(-2, -1))
        val file = ViewHelpers.createDefaultTextView(this, "\ud83d\udcce", 22.0f, 0, 12)
        file.id = 2131230821
        file.gravity = 17
        file.contentDescription = NetworkUtil.formatTemplate("file.send")
        file.setPadding(ViewHelpers.dpToPx(this, 4), 0, ViewHelpers.dpToPx(this, 6), 0)
        // This listener uses a different constructor, which takes the file view itself and the
        // activity.
        file.setOnClickListener(MainClickListener(file, this))
        fileButton = file
        fileSendButton = fileButton
        ViewHelpers.addChildView(textRow, file, LinearLayout.LayoutParams(-2, -1))
        ViewHelpers.addChildView(textRow, textInput, ViewHelpers.createLayoutParams(0, 0, 2))
        // The send button is known as sendButton, actionButton2 and textSend.
        val send = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("msg.send"), false, MainCallback(this, 20))
        send.id = 2131230828
        sendButton = send
        actionButton2 = sendButton
        val sendParams = ViewHelpers.createLayoutParams(-2, 0, 6)
        sendParams.leftMargin = ViewHelpers.dpToPx(this, 6)
        ViewHelpers.addChildView(textRow, send, sendParams)
        ViewHelpers.addChildView(convPanel, textRow, null)

        // The push-to-talk area: a status line, a side toggle and the hold button, a 0 to 100
        // level bar and a key hint. refreshAll and onVolume fill them in.
        val pttArea = ViewHelpers.createDefaultVerticalLayout(this, 0, MainCallback(this, 21), 1)
        val pttStatus = ViewHelpers.createDefaultTextView(this, "", 14.0f, 2131034868, 4)
        pttStatus.gravity = 17
        pttStatusText = pttStatus
        ViewHelpers.addChildView(pttArea, pttStatus, null)
        val pttRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3)
        val side = ViewHelpers.createDefaultTextView(this, "", 13.0f, 0, 8)
        side.id = 2131230817
        side.gravity = 17
        side.minHeight = ViewHelpers.dpToPx(this, 44)
        side.maxLines = 2
        // The side toggle may take up to two fifths of the screen width: on a 1080 px wide display
        // that is 432 px.
        side.maxWidth = side.resources.displayMetrics.widthPixels * 2 / 5
        side.setPadding(ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 4), ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 4))
        side.setOnClickListener(StatusClickListener(0))
        pttSideText = side
        val sideParams = ViewHelpers.createLayoutParams(-2, 0, 6)
        sideParams.rightMargin = ViewHelpers.dpToPx(this, 8)
        ViewHelpers.addChildView(pttRow, side, sideParams)
        val hold = TextView(this)
        hold.id = 2131231177
        hold.text = NetworkUtil.formatTemplate("ptt.hold")
        hold.gravity = 17
        hold.setTextColor(-1)
        hold.textSize = 16.0f
        hold.typeface = Typeface.DEFAULT_BOLD
        hold.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, 2131034137), 10, null)
        // Presses and releases of the hold button go to PttTouchListener; the button has no click
        // listener.
        hold.setOnTouchListener(PttTouchListener())
        pttButton = hold
        ptt = pttButton
        val holdHeight = ViewHelpers.dpToPx(this, 48)
        ViewHelpers.addChildView(pttRow, hold, LinearLayout.LayoutParams(0, holdHeight, 1.0f))
        val pttRowParams = ViewHelpers.createLayoutParams(0, 0, 7)
        pttRowParams.topMargin = ViewHelpers.dpToPx(this, 4)
        ViewHelpers.addChildView(pttArea, pttRow, pttRowParams)
        val pttBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        pttBar.max = 100
        pttProgress = pttBar
        val pttBarParams = ViewHelpers.createLayoutParams(0, ViewHelpers.dpToPx(this, 3), 5)
        pttBarParams.topMargin = ViewHelpers.dpToPx(this, 4)
        ViewHelpers.addChildView(pttArea, pttBar, pttBarParams)
        val pttInfo = ViewHelpers.createDefaultTextView(this, "", 12.0f, 2131034868, 4)
        pttInfo.gravity = 17
        pttInfoText = pttInfo
        ViewHelpers.addChildView(pttArea, pttInfo, null)
        ViewHelpers.setTopMargin(pttInfo, ViewHelpers.dpToPx(this, 4))
        ViewHelpers.addChildView(convPanel, pttArea, null)

        // Both panels fill the same frame. convPanel is added second, so when it is visible it
        // lies over the list panel.
        screen.addView(listPanel, FrameLayout.LayoutParams(-1, -1))
        screen.addView(convPanel, FrameLayout.LayoutParams(-1, -1))
        // FlowPanel gets the whole screen frame along with two callbacks; flowPanel and
        // pagerController both refer to it.
        pagerController = FlowPanel(this, screen, MainActions(this, 11), MainCallback(this, 23))
        flowPanel = pagerController
        setContentView(screen)
        ViewHelpers.applySystemInsets(this, screen)
        val startIntent = intent
        if (startIntent != null) {
            val data = startIntent.data
            // A link that opened the app is acted on only on a fresh start; after a restore it is
            // only checked. Links that handleLink does not recognise go to savePendingLink, which
            // keeps add or join invites for handlePendingInvite.
            if (data != null && !handleLink(data, savedInstanceState == null)) {
                savePendingLink(data)
            }
        }
        s().a(this, BackCallback(this, 0))

        // Ask for missing runtime permissions before starting up
        val permissions = arrayListOf("android.permission.RECORD_AUDIO")
        // RECORD_AUDIO is always requested. POST_NOTIFICATIONS is added from API 33 on, where it
        // is a runtime permission.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions.add("android.permission.POST_NOTIFICATIONS")
        }
        val missing = ArrayList<String>()
        for (permission in permissions) {
            // Any permission for which this check returns non-zero counts as missing.
            if (w.c_2.a(this, permission) != 0) {
                missing.add(permission)
            }
        }
        // With nothing missing, startup finishes here. showGuide is worked out before the service
        // starts, onPermissionsReady refreshes the views and may open the guide, and the splash
        // check runs only on a fresh start when no guide is due.
        if (missing.isEmpty()) {
            val showGuide = !AppState.sp.getBoolean("guide_shown", false) &&
                GuideGate.shouldShow() &&
                !SetupCheck.allGuidesDone(this)
            AppState.startService(this, true)
            onPermissionsReady()
            if (savedInstanceState == null && !showGuide) {
                handleIntent(intent)
            }
            return
        }
        // Otherwise the missing names go to the launcher and this method ends; ResultHandler index
        // 0 receives the outcome.
        permissionLauncher.V(missing.toTypedArray())
    }







    /**
     * Cleared in onDestroy.
     */
    @JvmField
    var appState: app.functional.Action? = null

    lateinit var overlayLayer: FrameLayout
    /**
     * These names alias the UiAction and UiCallback fields above, so adding or removing a listener
     * under either name works on the same object.
     */
    val startTask: AutostartTask = mainCallback
    val updateListener: MainActions = openAction
    val bindPrimary: MainActions = syncAction
    val bindSecondary: MainActions = pollAction
    val statusListener: MainActions = scrollAction
    // Told of server data changes (contacts, presence, requests): the conversation list is loaded again.
    val connectionListener: MainActions = UiAction(this, 9)
    lateinit var dataSource: FlowRingView
    val refreshTask: AutostartTask = backCallback
    val voiceStateListener: MainActions = closeAction

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Links that arrive while the activity runs are acted on at once. A link handleSharedLink
        // does not recognise is offered to handleInviteLink, and handlePendingInvite then reads
        // and clears any stored invite right away, so the confirmation appears without waiting for
        // a restart.
        intent.data?.let { link ->
            if (!handleSharedLink(link, true)) { handleInviteLink(link); handlePendingInvite() }
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Only the tab index survives a recreate; no conversation state is saved here.
        bundle.putInt("tab", selectedTab)
    }

    override fun onResume() {
        super.onResume()
        // 未登录则转到登录页
        if (HeadsetAudio.sp.getString("token", null) == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        if (lastLocale != LanguageManager.currentLanguage) {
            recreate()  // 语言已切换，重建界面以刷新文案
            return
        }
        // ActionRunnable 16 is posted to the engine's own handler, not to the main handler.
        PttEngine.engineHandler.post(ActionRunnable(16))
        // From here until onPause the activity sits in PttEngine.stateListeners, as the
        // TransportListener whose overrides appear further down.
        PttEngine.stateListeners.add(this)
        // Paired with the d_2.J(true) call in onPause.
        d_2.J(false)
        TimeUtil.listeners.add(bindPrimary)
        // Removing before posting debounces: resumes less than 600 ms apart lead to a single run
        // of TimeUtil.refreshTask.
        val _ml = AppExecutors.mainHandler
        _ml.removeCallbacks(TimeUtil.refreshTask)
        _ml.postDelayed(TimeUtil.refreshTask, 600)
        // Runs openPendingConversation. It opens a conversation key waiting in Lang.logTag and,
        // when Lang.debugEnabled is set, the first assistant-kind conversation.
        consumePendingGroup()
        VoiceBot.listeners.add(bindSecondary)
        AckManager.listeners.add(statusListener)
        AvatarHelper.listeners.add(connectionListener)
        // 已停留在会话面板时直接上报已读
        if (convPanel.visibility == View.VISIBLE) {
            // While the panel stays visible, the talk conversation becomes the engine's target
            // again after onPause cleared it, so onStateChanged goes on marking new messages in it
            // as seen.
            PttEngine.targetConv = PttEngine.talkConv
            PttEngine.postBatch("seen", "screen", i_2.F0(historyItems))
        }
        AppUpdater.listeners.add(updateListener)

        // updateUpdateBar and updateVoiceBar run here as well as from their listeners, so the bars
        // reflect changes made while the activity was paused.
        updateUpdateBar()
        VoiceSetup.listeners.add(voiceStateListener)
        VoiceSetup.advanceSetup()
        updateVoiceBar()
        // The setup dialog shows on a resume only until it has been shown once, since
        // showVoiceSetupDialog sets voice_setup_told. It does not show while the setup state is
        // HIDDEN.
        if (!HeadsetAudio.sp.getBoolean("voice_setup_told", false)
            && VoiceSetup.findSetupState() != ServiceState.HIDDEN) {
            showVoiceSetupDialog(true)
        }
        AdConfig.listeners.add(refreshAction)
        // 距上次拉取已满 10 分钟才重新拉取
        val now = System.currentTimeMillis()
        // fetchedAt is written before the job starts, so another resume within the same ten
        // minutes won't start a second fetch, even if the first has not finished.
        if (now - AdConfig.fetchedAt >= 600000L) {
            AdConfig.fetchedAt = now
            AppExecutors.runAsync(SettingsValueSupplier(2), ActionHandler2(1))
        }
        // The poll task is posted 30 s out, replacing any post still pending from an earlier
        // resume.
        _ml.removeCallbacks(pollTask)
        _ml.postDelayed(pollTask, 30000L)
        // A WeakReference does not keep the activity alive, so AppUpdater can't hold on to a
        // finished screen; onPause sets it back to null.
        AppUpdater.activityRef = WeakReference(this)
        // 上次发起的升级：起始版本低于当前版本即已装上；超过 15 分钟仍未装上记为未安装
        val baseVersion = HeadsetAudio.sp.getInt("update_from", 0)
        if (baseVersion != 0) {
            val targetApk = HeadsetAudio.sp.getInt("update_to", 0)
            // Example: update_from 1700 is below 1720, so installed is logged and the key is
            // reset. update_from 1720 with update_at 5 minutes ago logs nothing and keeps the key;
            // 20 minutes ago, it logs not_installed and resets.
            val updated = 1720 > baseVersion
            val recent = !updated && System.currentTimeMillis() - HeadsetAudio.sp.getLong("update_at", 0) <= 900000L
            if (updated) AppUpdater.logStep(AppUpdater.instance, "installed", "", baseVersion, targetApk, 2)
            else if (!recent) AppUpdater.logStep(AppUpdater.instance, "not_installed", "", baseVersion, targetApk, 2)
            if (!recent) HeadsetAudio.sp.edit().putInt("update_from", 0).apply()
        }
        // An unfinished update session goes on. If it already has a result, the not-installed
        // dialog shows. Otherwise TalkTask is posted, after 3000 ms when the session's task id is
        // 0 or more and after 1500 ms when it is negative.
        AppUpdater.session?.takeIf { !it.done }?.let { prior ->
            if (prior.result != null) AppUpdater.showNotInstalledDialog(this)
            else _ml.postDelayed(TalkTask(this, prior, prior.taskId >= 0), if (prior.taskId >= 0) 3000 else 1500)
        }
        // 已获准安装未知来源时装上待装的包；否则回来时重试已下载的包
        val pend = AppUpdater.pendingInstallFile
        // canRequestPackageInstalls tells whether this app may install packages from unknown
        // sources. The pending file is cleared before installing, so a later resume won't start it
        // again.
        if (pend != null && packageManager.canRequestPackageInstalls()) {
            AppUpdater.pendingInstallFile = null
            AppUpdater.instance.installApk(this, pend)
        }
        else if (AppUpdater.installStarted) {
            // installStarted is reset before the retry, so the downloaded file is installed at
            // most once per flag, and only if it still exists.
            AppUpdater.installStarted = false
            AppUpdater.downloadedApk?.takeIf { it.exists() }?.let { AppUpdater.instance.installApk(this, it) }
        }
        AppUpdater.checkForUpdate(this, false)
        // The talk service starts only when the microphone permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED) {
            HeadsetAudio.startPttService(this, true)
        }
        // Each resume reloads the list and refreshes the views.
        refreshConversations()
        refreshViews()
        // 后台受限或引导未完成时在首页给出提示
        bgKey = if (getSystemService(ActivityManager::class.java)?.isBackgroundRestricted == true) "panel.warn_restricted"
                else if (GuideHelper.allGuidesDone(this)) null else "panel.warn_setup"
        // refreshHome reads the bgKey chosen just above. Background restriction wins over
        // unfinished setup, and with neither, bgKey is null and the warning bar is hidden.
        refreshHome()
        AutostartManager.retryNextRoute(this)
        _ml.removeCallbacks(startTask)
        _ml.postDelayed(startTask, 2500)
        // A ten minute freshness window on resume, against one minute when the apps tab is
        // selected.
        fetchIfStale(600000L)
        refreshMeProfile()
    }

    override fun onPause() {
        // Undoes onResume. Pending posts of startTask, pollTask and refreshTask are removed, each
        // listener added there comes off again, the update arrow stops pulsing, and the engine
        // target is cleared, so onStateChanged no longer reports incoming messages as seen.
        val _ml = AppExecutors.mainHandler
        _ml.removeCallbacks(startTask)
        AppUpdater.activityRef = null
        AppUpdater.listeners.remove(updateListener)
        VoiceSetup.listeners.remove(voiceStateListener)
        AdConfig.listeners.remove(refreshAction)
        _ml.removeCallbacks(pollTask)
        pulseAnimator?.cancel(); pulseAnimator = null
        d_2.J(true)
        TimeUtil.listeners.remove(bindPrimary)
        PttEngine.targetConv = null
        PttEngine.stateListeners.remove(this)
        VoiceBot.listeners.remove(bindSecondary)
        AckManager.listeners.remove(statusListener)
        AvatarHelper.listeners.remove(connectionListener)
        _ml.removeCallbacks(refreshTask)
        super.onPause()
    }

    override fun onDestroy() {
        // Removes a pending hide task from the main handler, so it does not run after the activity
        // is destroyed.
        pendingHideTask?.let { AppExecutors.mainHandler.removeCallbacks(it) }
        pendingHideTask = null
        appState = null
        super.onDestroy()
    }

    // 会话列表抽屉
    lateinit var keyboardRow: LinearLayout
    lateinit var meName: TextView
    lateinit var meCode: TextView
    /**
     * The conversation list read by refreshAll, refreshHome and refreshContacts. mergedContacts is
     * this same list, and sortConversations reorders it in place.
     */
    @JvmField val conversations = ArrayList<Contact>()

    lateinit var groupInfo: TextView
    var codeCopy: TextView get() = copyCodeView; set(value) { copyCodeView = value }
    var aiInfo: TextView get() = aiNoticeView; set(value) { aiNoticeView = value }
    var membersBtn: Button get() = membersButton; set(value) { membersButton = value }



    lateinit var flowBar: TextView
    var status: TextView get() = pttStatusText; set(value) { pttStatusText = value }
    lateinit var ptt: TextView
    var ackToggle: TextView get() = pttSideText; set(value) { pttSideText = value }  // 「请求结果反馈」开关（单聊用）
    var level: ProgressBar get() = pttProgress; set(value) { pttProgress = value }

    var keyHint: TextView get() = pttInfoText; set(value) { pttInfoText = value }

    /** 界面刷新 */
    fun refreshAll() {
        if (!::ptt.isInitialized) return // 界面尚未建立
        // A missing or unparsable me entry gives null, and the name and pair code then come out
        // empty.
        val meJson = HeadsetAudio.sp.getString("me", null)?.let {
            runCatching { JSONObject(it) }.getOrNull()
        }
        meName.text = LanguageManager.localizeUserName(meJson?.optString("name"))
        meCode.text = NetworkUtil.formatTemplate("main.pair_code", "code" to (meJson?.optString("code") ?: ""))
        keyHint.text = NetworkUtil.formatPttKey("ptt.volume_key_hint")
        // The empty note shows for zero conversations and the pin hint for two or more.
        emptyText.visibility = if (conversations.isEmpty()) View.VISIBLE else View.GONE
        pinHint.visibility = if (conversations.size > 1) View.VISIBLE else View.GONE
        // Sorting comes before refreshHome and contactAdapter.d(), so both work on the new order.
        sortConversations()
        refreshHome()
        refreshMeProfile()
        contactAdapter.d()
        // 当前会话：标题 / 副标 / 按钮
        val target = PttEngine.targetConv
        val sel = conversations.firstOrNull { it.conv == target?.conv }
        convTitle.text = target?.let { LanguageManager.localizeUserName(it.name) } ?: ""
        // 群聊：显示成员按钮
        membersBtn.visibility = if (sel?.type == 'g') View.VISIBLE else View.GONE
        // A non-empty result marks sel as a friend with a code; a null sel is passed through as it
        // is.
        val groupCodeBucket = FriendHelper.userIdOf(sel)
        // 有群码或好友码时显示「复制」
        codeCopy.visibility = if ((sel?.type == 'g' && sel.code.isNotEmpty()) || groupCodeBucket.isNotEmpty()) View.VISIBLE else View.GONE
        codeCopy.contentDescription = NetworkUtil.formatTemplate(if (groupCodeBucket.isNotEmpty()) "friend.copy_code" else "group.copy_code")
        // backgroundImage is true only when sel is an assistant conversation (type a). It drives
        // the avatar frame, the flow bar, the info icon and the flow ring.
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
        // Worked through: an assistant conversation that is still cooling down gets THINK;
        // otherwise, with three active flows, it gets WORK; with none it stays OFF. Any other
        // conversation keeps OFF.
        if (sel != null && backgroundImage) {
            AvatarHelper.bind(headAvatar, sel.contactId, sel.name, PartyKind.ASSISTANT)
            val aKey = PttEngine.isCoolingDown(sel.conv)
            if (aKey) ringMode = FlowRingMode.THINK
            else if (FlowHome.activeCount > 0) ringMode = FlowRingMode.WORK
            headRing.mode = ringMode
            bindFlowBadge(headBadge, sel.conv)
        } else {
            headRing.mode = ringMode
        }
        // 离开助手会话时收起流程板块
        if (!backgroundImage) {
            pagerController?.let { if (it.expanded) it.close() }
        }
        // The first assistant conversation, if any. In a team conversation the input hint names
        // it; without one, the plain placeholder is used.
        val assistant = conversations.firstOrNull { it.type == 'a' }
        // 输入框提示：团队会话里提示向助手提问
        textInput.hint = if (sel != null && sel.team != 0L && assistant != null)
            NetworkUtil.formatTemplate("team.ask_ph", "name" to assistant.name)
        else NetworkUtil.formatTemplate("msg.placeholder")
        val showTalking = sel != null && PttEngine.isCoolingDown(sel.conv)
        // While the conversation is cooling down, the text is typing when the conversation isn't
        // an assistant and its usage counter is not the assistant's contact id, and thinking
        // otherwise. So a team group the assistant is answering in shows thinking.
        var talkingText = if (sel != null && showTalking)
            NetworkUtil.formatTemplate(if (sel.type != 'a' && PttEngine.usageCounters[sel.conv] != assistant?.contactId) "msg.typing" else "msg.thinking")
        else ""
        var sub = ""
        // Subtitle priority: a friend with a code shows the code with a status (the talking text,
        // or online or offline); next comes the talking text; then by type: the assistant's
        // schedule label, a team channel without a code, a project, any other group, and finally
        // online or offline.
        if (sel != null) {
            sub = if (groupCodeBucket.isNotEmpty()) {  // 好友：显示好友码与在线状态
                val codePair = "code" to FriendHelper.formatCode(groupCodeBucket)
                if (!showTalking) {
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
                sel.type == 'g' && sel.team != 0L && sel.code.isEmpty() ->
                    NetworkUtil.formatTemplate("team.channel_sub", "members" to sel.members, "online" to sel.onlineCount)
                sel.type == 'g' && sel.project != 0L ->
                    NetworkUtil.formatTemplate("conv.project_sub", "members" to sel.members, "online" to sel.onlineCount)
                sel.type == 'g' -> NetworkUtil.formatTemplate(if (sel.team != 0L) "conv.team_sub_code" else "conv.group_sub_code", "code" to sel.code, "members" to sel.members, "online" to sel.onlineCount)
                else -> if (sel.online) NetworkUtil.formatTemplate("conv.online") else NetworkUtil.formatTemplate("conv.offline_queued")
            }
        }
        convSub.text = sub
        // True when this conversation is the one in PttEngine.lastConvId and it isn't an
        // assistant. It ticks and colours the ack toggle and keeps the idle status line visible.
        val waitingConfirmation = sel != null && sel.type != 'a' && PttEngine.lastConvId == sel.conv
        // 非助手会话显示「请求结果反馈」开关
        ackToggle.visibility = if (sel != null && sel.type != 'a') View.VISIBLE else View.GONE
        ackToggle.text = ((if (waitingConfirmation) "☑ " else "☐ ") + NetworkUtil.formatTemplate("ack.ask"))
        ackToggle.setTextColor(b_2.a(this, if (waitingConfirmation) R.color.pc_blue else R.color.pc_text_dim))
        ackToggle.background = ViewHelpers.createRoundedDrawable(this, if (waitingConfirmation) b_2.a(this, R.color.pb_blue) else 0, 20, b_2.a(this, if (waitingConfirmation) R.color.pc_blue else R.color.pc_border))
        ackToggle.contentDescription = NetworkUtil.formatTemplate("ack.ask")
        // 音量键提示只在开启音量键对讲且当前为非助手会话时显示
        keyHint.visibility = if (HeadsetAudio.sp.getBoolean("volume_ptt", false) && sel != null && sel.type != 'a') View.VISIBLE else View.GONE
        status.visibility = View.VISIBLE
        // spk is the name the engine lists as busy in the target conversation. The branches below
        // go in priority order: own talk state, someone else speaking, no server connection,
        // pending acks (with ack_on, which defaults to true), then idle.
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
          // The pending-ack count shows only while ack_on is set, and a missing setting counts as
          // on.
          AckManager.pendingCount > 0 && HeadsetAudio.sp.getBoolean("ack_on", true) -> {
            status.text = NetworkUtil.formatTemplate("ack.status", "n" to AckManager.pendingCount)
            status.setTextColor(b_2.a(this, R.color.pc_blue))
            ptt.text = NetworkUtil.formatTemplate("ptt.hold"); ptt.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, R.color.pc_blue), 10, null)
          }
          else -> {                                    // 空闲：仅在开启反馈请求时显示状态行
            status.text = NetworkUtil.formatTemplate("ack.ask_on")
            status.setTextColor(b_2.a(this, R.color.pc_blue))
            // In the idle branch the status line stays visible only while an ack request is
            // switched on for this conversation.
            if (!waitingConfirmation) status.visibility = View.GONE
            ptt.text = NetworkUtil.formatTemplate("ptt.hold"); ptt.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, R.color.pc_blue), 10, null)
          }
        }
        level.visibility = if (PttEngine.talkState != CallState2.IDLE) View.VISIBLE else View.GONE  // 说话中显示音量条
        historyAdapter.d()
    }
    /**
     * Removed from the main handler in onDestroy.
     */
    @JvmField
    var pendingHideTask: BackgroundTask? = null
    lateinit var badgeView: TextView
    lateinit var countView: TextView
    /**
     * Not null only while the update arrow pulses. updateUpdateBar creates at most one, and
     * onPause cancels it.
     */
    var pulseAnimator: ObjectAnimator? = null
    @JvmField
    var contactCount = 0
    lateinit var actionLayout: LinearLayout
    lateinit var feedbackDot: TextView
    lateinit var addFriendButton: LinearLayout
    lateinit var avatarView: ImageView
    lateinit var pinValue: TextView
    @JvmField
    var alertCount = 0
    lateinit var groupBadge: TextView
    @JvmField
    var bottomSheet: e_2? = null
    /**
     * A second ActivityTask with the same arguments as activityTask but a separate object. The
     * handler posts and removals in onResume and onPause use this one.
     */
    val pollTask: ActivityTask = ActivityTask(5, this)
    val autostartTask: AutostartTask = mainCallback
    val bindToggle: MainActions = openAction
    /**
     * The unchecked cast is only checked when getSession reads the value as a TeamActions.
     */
    @Suppress("UNCHECKED_CAST")
    val sessionHolder: Lazy<TeamActions> = panelLazy as Lazy<TeamActions>

    fun blockUser(userId: Long, displayName: String) {
        // The label comes from NameLookup.lookupLabel with the id and the displayed name.
        // Confirming hands the user id to ConfirmClickListener.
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
        // Acts on the active session's conversation, found by conv key; if either is missing,
        // nothing happens. An assistant with a stored notice shows the notice. Past that, only
        // groups go on: a team group refreshes its team through getSession, and any other group
        // loads through ContactTask mode 2 with ActionCallback2 index 4.
        val session = ActiveSession.session ?: return
        val contact = conversations.firstOrNull { it.conv == session.conv } ?: return
        if (contact.type == 'a') {
            val notice = Prefs.sp.getString("ai_notice", "")
            if ((notice ?: "").length > 0) {
                showAiNotice()
                return
            }
        }
        if (contact.type != 'g') {
            return
        }
        if (contact.team != 0L) {
            getSession().refreshTeam(contact.team)
            return
        }
        AppExecutors.runAsync(ContactTask(contact, 2), ActionCallback2(this, contact, 4))
    }

    fun buildMePage(): LinearLayout {
        // A header with a 62 dp avatar, the name, the pair code and a QR button, followed by the
        // pin, device and invite rows, a spacer, and a settings row that carries feedbackDot.
        // meAvatar is assigned here, and refreshMeProfile waits for it.
        val page = ViewUtils.createDefaultVerticalLayout(this, 0, null, 3)
        val content = ViewUtils.createDefaultVerticalLayout(this, 0, null, 3)
        val header = ViewUtils.createDefaultHorizontalLayout(this, 0, MainCallback(this, 28), 1)
        avatarView = ImageView(this)
        meAvatar = avatarView
        ViewUtils.addChildView(
            header, avatarView,
            LinearLayout.LayoutParams(ViewUtils.dpToPx(this, 62), ViewUtils.dpToPx(this, 62))
        )
        val nameBox = ViewUtils.createDefaultVerticalLayout(this, 0, null, 3)
        val nameView = ViewUtils.createDefaultTextView(this, "", 20.0f, 0, 8)
        nameView.maxLines = 1
        nameView.ellipsize = TextUtils.TruncateAt.END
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
        // pinValue is the value column of the pin row. refreshMeProfile writes the pinned
        // conversation's name, or me.pin_none, into it.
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
        feedbackDot = createBadgeView()
        val settingsLabel = NetworkUtil.formatTemplate("main.settings")
        actionLayout = buildRow(this, "\u2699", settingsLabel, 2131230912, null, feedbackDot, MainActions(this, 16), 8)
        ViewUtils.addChildView(content, actionLayout, null)
        val scrollView = NestedScrollView(this, null)
        scrollView.addView(content)
        ViewUtils.addChildView(page, scrollView, ViewUtils.createLayoutParams(0, 0, 1))
        return page
    }

    fun confirmLeaveOrRemove(contact: Contact) {
        // Groups get the leave texts and others the remove-friend texts. ConfirmClickListener3 is
        // told which case applies and gets the contact.
        if (!ViewUtils.isActivityAlive(this)) {
            return
        }
        val isGroup = contact.type == 'g'
        val name = contact.displayName()
        val builder = k_2(this)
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
        // The child at index n gets visibility 0 and every other child 8; an n outside 0 to 4
        // gives every child 8.
        selectedTab = n
        val childCount = pages.childCount
        for (i in 0 until childCount) {
            pages.getChildAt(i).visibility = if (i == n) 0 else 8
        }
        for ((position, row) in rowLayouts.withIndex()) {
            val selected = position == n
            row.isSelected = selected
            (row.getChildAt(0) as FrameLayout).getChildAt(0).alpha = if (selected) 1.0f else 0.5f
            // Unselected icons are drawn at half opacity, and unselected labels lose the bold type
            // and take the other colour.
            val label = row.getChildAt(1) as TextView
            label.setTextColor(b_2.a(this, if (selected) 2131034137 else 2131034868))
            label.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        // Opening some tabs also refreshes them: contacts rebuilds its list, apps refetches if its
        // result is over a minute old, and me reloads the profile.
        when (n) {
            1 -> refreshContacts()
            2 -> fetchIfStale(60000L)
            4 -> refreshMeProfile()
        }
    }

    fun showConversationMenu(contact: Contact) {
        // The entries depend on the conversation's type, pin state, codes, team and project.
        if (!ViewUtils.isActivityAlive(this)) {
            return
        }
        val pinned = Prefs.sp.getString("pin_conv", null) == contact.conv
        val type = contact.type
        val isGroup = type == 'g'
        val name = contact.displayName()
        // Example: an unpinned friend with a friend code, outside any team or project, gets
        // pin.set, remark.set, friend.copy_code and conv.remove_friend, in that order.
        val items = arrayListOf(if (pinned) NetworkUtil.formatTemplate("pin.unset") else NetworkUtil.formatTemplate("pin.set"))
        if (type == 'u') {
            items.add(NetworkUtil.formatTemplate("remark.set"))
        }
        if (FriendHelper.userIdOf(contact).length > 0) {
            items.add(NetworkUtil.formatTemplate("friend.copy_code"))
        }
        val project = contact.project
        if (isGroup && contact.code.length > 0 && project == 0L) {
            items.add(NetworkUtil.formatTemplate("group.copy_code"))
        }
        val team = contact.team
        if (team != 0L) {
            items.add(NetworkUtil.formatTemplate("team.manage"))
        } else if (isGroup && project == 0L) {
            items.add(NetworkUtil.formatTemplate("group.settings"))
        }
        // Leaving or removing is offered only outside teams, for a conversation with no project or
        // an ended one, and never for the assistant.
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
        // The listener gets the same items list and the pinned flag, so a choice is read against
        // the list exactly as it was built here.
        builder.i(items.toTypedArray(), ConversationMenuListener(items, pinned, this, contact, name))
        builder.j(NetworkUtil.formatTemplate("dlg.cancel"), null)
        builder.m()
    }

    fun sortConversations() {
        // The comparator gets lastSeenTimes and the pinned conv key, and the list is reordered in
        // place.
        val pinnedConv = Prefs.sp.getString("pin_conv", null)
        conversations.sortWith(ComparatorAdapter(ComparatorInput(lastSeenTimes, 0, pinnedConv)))
    }

    fun copyFriendCode(contact: Contact) {
        // Nothing happens without a friend code. The raw code goes to the clipboard, while the
        // toast shows it through FriendHelper.formatCode.
        val code = FriendHelper.userIdOf(contact)
        if (code.length == 0) {
            return
        }
        getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("code", code))
        val name = contact.displayName()
        val formatted = FriendHelper.formatCode(code)
        showToast(NetworkUtil.formatTemplate("friend.code_copied", "name" to name, "code" to formatted))
    }

    fun copyGroupInvite(groupName: String, inviteCode: String) {
        val namePair = "name" to groupName
        val codePair = "code" to inviteCode
        val server = Prefs.sp.getString("server", "https://server.example")!!
        // Trailing slashes on the stored server are trimmed before the join query is appended, so
        // a server stored with a trailing slash doesn't give a double slash.
        val link = server.trimEnd('/') + "/?join=" + inviteCode
        val text = NetworkUtil.formatTemplate("group.invite_text", namePair, codePair, "link" to link)
        getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("group", text))
        showToast(NetworkUtil.formatTemplate("group.code_copied"))
    }

    fun buildGridItem(icon: String, label: String, id: Int, badge: TextView?, action: () -> Unit): LinearLayout {
        // A 54 dp rounded icon tile with an optional badge at its top corner, above a centred
        // label of up to two lines. TileClickListener gets the id, label and action.
        val item = ViewUtils.createDefaultVerticalLayout(this, 0, TileClickListener(id, this, label, action, 1), 1)
        val iconFrame = FrameLayout(this)
        val iconView = ViewUtils.createDefaultTextView(this, icon, 26.0f, 0, 12)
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
        clipboard?.setPrimaryClip(ClipData.newPlainText("message", content))
        // Below API 33 a toast confirms the copy. From 33 on no toast is shown here; the platform
        // shows its own clipboard confirmation there.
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
            // Example: six views give one row of four and one row of two plus two blanks. Each
            // cell has the same weight, so the columns line up across rows.
            val missing = 4 - row.size
            for (i in 0 until missing) {
                ViewUtils.addChildView(rowLayout, View(this), ViewUtils.createLayoutParams(0, 0, 2))
            }
            ViewUtils.addChildView(layout, rowLayout, null)
        }
    }

    fun createCountBadge(): TextView {
        // White text on a rounded tile, at least 18 dp wide, hidden at first. onCreate uses it for
        // the badge on the conversation header's avatar.
        val textView = ViewUtils.createDefaultTextView(this, "", 11.0f, 0, 8)
        textView.setTextColor(-1)
        textView.gravity = 17
        textView.minWidth = ViewUtils.dpToPx(this, 18)
        textView.setPadding(ViewUtils.dpToPx(this, 5), 0, ViewUtils.dpToPx(this, 5), 0)
        textView.background = ViewUtils.createRoundedDrawable(this, b_2.a(this, 2131034137), 9, -1)
        textView.visibility = 8
        return textView
    }

    fun showToast(text: String) {
        Toast.makeText(this, text, 0).show()
    }

    fun showVoiceSetupDialog(fromButton: Boolean) {
        if (!ViewUtils.isActivityAlive(this)) {
            return
        }
        // Written right after the alive check, so onResume will not bring this dialog up again by
        // itself.
        Prefs.sp.edit().putBoolean("voice_setup_told", true).apply()
        val wifiNotReady = VoiceSetup.findSetupState() == ServiceState.WAIT_WIFI
        var metered = ""
        // The message cases: from the button, the intro alone, or the intro, a blank line and the
        // metered note when waiting for Wi-Fi. Not from the button, only the metered note when
        // waiting, and an empty message otherwise.
        val intro = if (fromButton) {
            NetworkUtil.formatTemplate("voicesetup.intro", "mb" to VoiceSetup.getWaitingMegabytes())
        } else {
            ""
        }
        if (wifiNotReady) {
            if (fromButton) {
                metered = "\n\n"
            }
            metered = metered + NetworkUtil.formatTemplate("voicesetup.metered", "mb" to VoiceSetup.getWaitingMegabytes())
        }
        val message = intro + metered
        val builder = k_2(this)
        val title = NetworkUtil.formatTemplate("voicesetup.title")
        val params = builder.c as e.b_2
        params.d = title
        params.f = message
        // While waiting for Wi-Fi the dialog offers to use mobile data (ConfirmExitClickListener)
        // or to wait; any other state has a single got-it button.
        if (wifiNotReady) {
            builder.l(NetworkUtil.formatTemplate("voicesetup.use_data"), ConfirmExitClickListener())
            builder.j(NetworkUtil.formatTemplate("voicesetup.wait"), null)
        } else {
            builder.l(NetworkUtil.formatTemplate("dlg.got_it"), null)
        }
        builder.m()
    }

    fun getSession(): TeamActions {
        // The first call creates the TeamActions through panelLazy; later calls return the same
        // one.
        return sessionHolder.value
    }
    /**
     * onDisconnect invokes it when it is set.
     */
    var closeCallback: (() -> Unit)? = null
    /**
     * Set by openConvByKey when the key matches no conversation yet.
     */
    @JvmField
    var pendingConvKey: String? = null
    lateinit var historyView: RecyclerView
    lateinit var emptyAppsText: TextView
    lateinit var statusText: TextView
    lateinit var alertText: TextView
    /**
     * Chosen in onResume and read by refreshHome: a translation key for the warning, or null for
     * none.
     */
    var bgKey: String? = null
    lateinit var convStatus: TextView
    /**
     * The URI of the file takePhoto asks the camera to write to.
     */
    @JvmField
    var cameraUri: Uri? = null
    @JvmField
    var lastRefreshTime: Long = 0L
    /**
     * Backs contactsLoading and friendDialogOpen alike.
     */
    @JvmField
    var friendDialogShown = false
    var friendDialogOpen: Boolean get() = friendDialogShown; set(value) { friendDialogShown = value }
    /**
     * Backs friendDialogUid, the id onSpeakerStart compares against.
     */
    @JvmField
    var friendId: Long = 0L
    var friendDialogUid: Long get() = friendId; set(value) { friendId = value }
    var friendDialog: AppDialog? = null
    /**
     * Messages of the open conversation. openConversation clears it, onStateChanged appends to it,
     * and onPacket, onMemberUpdate and onRoleChanged replace entries at their position.
     */
    @JvmField
    val historyItems = ArrayList<MsgItem>()
    @Suppress("UNCHECKED_CAST")
    val cameraLauncher: ActivityResultLauncher<Uri> = mediaLauncher as ActivityResultLauncher<Uri>
    @JvmField
    val galleryLauncher: c_2 = exportLauncher
    /**
     * The newest message time for each conv key. onStateChanged raises it, and sortConversations
     * passes it to the comparator.
     */
    @JvmField
    val lastSeenTimes = HashMap<String, Long>()

    fun showGroupSettings(group: Contact) {
        // ChoiceClickListener gets the label and action pairs themselves, so each label stays with
        // its GroupActions index (0 rename, 1 upgrade, 2 copy code, 3 add device, 4 leave) even
        // when the upgrade entry is left out and positions shift.
        if (!ViewUtils.isAlive(this)) {
            return
        }
        val actions = ArrayList<Pair<String, GroupActions>>()
        actions.add(Pair(Lang.tr("group.rename"), GroupActions(this, group, 0)))
        val ownerId = group.ownerId
        val meRaw = Preferences.sp.getString("me", null)
        // A missing or unparsable me entry counts as id 0 in the owner check below.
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
        // Minimum width is zeroed on both the TextView and the View side, so the button shrinks to
        // its text plus 12 dp of padding on each side.
        val button = ViewUtils.button(this, text, false, onClick)
        button.minWidth = 0
        button.minimumWidth = 0
        button.setPadding(ViewUtils.dp(this, 12), 0, ViewUtils.dp(this, 12), 0)
        button.contentDescription = description
        return button
    }

    fun takePhoto() {
        // Every photo goes to the same cache file, so a new shot replaces the last one. The
        // FileProvider authority is the package name plus .files and must match a provider
        // declared for the app. cameraUri keeps the URI for the result handler, and if launching
        // throws, a camera-denied toast is shown.
        val dir = File(cacheDir, "shots")
        dir.mkdirs()
        val file = File(dir, "shot.jpg")
        val uri = FileProvider.getUriForFile(this, "$packageName.files", file)
        cameraUri = uri
        val result = runCatching { cameraLauncher.launch(uri) }
        if (result.exceptionOrNull() != null) {
            toast(Lang.tr("img.camera_denied"))
        }
    }

    fun loadConversations() {
        // TaskRunner 5 loads in the background and MainCallback index 10 handles the list.
        AppExecutors.runAsync(TaskRunner(5), MainCallback(this, 10))
    }

    fun handleScannedLink(uri: Uri, open: Boolean): Boolean {
        // Returns true for a device link or a link that carries an auth link id, and false for
        // anything else. With open set, a device link only shows a hint to scan it inside the app
        // and an auth link is opened; without it, recognised links are only reported.
        if (HwDeviceLink.parseDeviceUri(uri) != null) {
            if (open) {
                toast(Lang.tr("hwdev.scan_in_app"))
                return true
            }
        } else {
            val code = AuthFlow.parseLinkId(uri) ?: return false
            if (open) {
                AuthFlow.openLink(this, code, "link")
            }
        }
        return true
    }

    fun maybeShowGuide() {
        // This check asks BackgroundCheck.isAllowed, while onCreate's showGuide asks
        // SetupCheck.allGuidesDone instead.
        if (!Preferences.sp.getBoolean("guide_shown", false) && GuideGate.shouldShow() && !BackgroundCheck.isAllowed(this)) {
            openGuide()
        }
    }

    override fun onSpeakerStart(uid: Long, kind: String, added: Boolean) {
        // A dialog is closed only when a friend is removed (added false) whose id matches the open
        // friend dialog's; the flag is cleared with it, and other events are ignored.
        if (!added && kind == "friend" && uid == friendDialogUid) {
            val dialog = friendDialog?.takeIf { it.isShowing }
            if (dialog != null) {
                dialog.dismiss()
                friendDialogOpen = false
            }
        }
    }

    fun maybeShowSplash(intent: Intent?) {
        // Only a launcher start with no pending plays can show the splash.
        if (intent != null && intent.action == "android.intent.action.MAIN"
            && intent.hasCategory("android.intent.category.LAUNCHER") && PttSession.pendingPlays.isEmpty()) {
            var count = 1
            // Before the ad config has loaded, a cached copy is applied, and a cache that fails to
            // parse is ignored.
            if (!AdConfig.loaded) {
                val cached = Preferences.sp.getString("ads_cache", null)
                if (cached != null) {
                    try {
                        AdConfig.applyConfig(JSONObject(cached), true)
                    } catch (e: Throwable) {
                    }
                }
            }
            // The splash needs ads and the splash enabled, and no ad-free time left.
            if (AdConfig.enabled && AdConfig.splashOn && AdConfig.remainingAdFreeMillis() <= 0L) {
                val locale = Locale.US
                val today = SimpleDateFormat("yyyy-MM-dd", locale).format(Date())
                val shownToday = if ((Preferences.sp.getString("splash_day", "") ?: "") == today) {
                    Preferences.sp.getInt("splash_count", 0)
                } else {
                    0
                }
                // Splash is limited per day and by a minimum interval between shows.
                if (shownToday < AdConfig.splashPerDay) {
                    // Example: splashPerDay 3 and splashGapMin 30. With two shown today and the
                    // last one 40 minutes ago, the count becomes 3 and the splash starts. The
                    // first show on a new day stores 1.
                    if (System.currentTimeMillis() - Preferences.sp.getLong("splash_last", 0L) >= AdConfig.splashGapMin * 60000L) {
                        val day = SimpleDateFormat("yyyy-MM-dd", locale).format(Date())
                        if ((Preferences.sp.getString("splash_day", "") ?: "") == day) {
                            count = 1 + Preferences.sp.getInt("splash_count", 0)
                        }
                        Preferences.sp.edit().putInt("splash_count", count).apply()
                        Preferences.sp.edit().putString("splash_day", day).apply()
                        Preferences.sp.edit().putLong("splash_last", System.currentTimeMillis()).apply()
                        // The transition is set to 0, 0, so the splash appears without an
                        // animation.
                        startActivity(Intent(this, SplashAdActivity::class.java))
                        overridePendingTransition(0, 0)
                        return
                    }
                }
            }
        }
    }

    override fun onPacket(msgId: Long, conv: String, ack: AckBy) {
        // The ack replaces any earlier ack from the same sender on that message, and the row is
        // then redrawn. Acks for messages that aren't in the open history change nothing.
        val idx = historyItems.indexOfFirst { it.msgId == msgId }
        if (idx >= 0) {
            val item = historyItems[idx]
            val merged = item.acks.filterNot { it.from == ack.from } + ack
            historyItems[idx] = item.copy(acks = merged)
            historyAdapter.notifyItemChanged(idx)
            // A toast appears only when one's own message is acknowledged by someone else, and not
            // when the ack is a reply.
            if (item.from == Preferences.myUid() && ack.from != Preferences.myUid() && ack.how != "reply") {
                toast(Lang.tr("ack.by_at", "name" to NameFormatter.localize(ack.name), "time" to formatTime(ack.at)))
            }
        }
    }

    fun openPendingConversation() {
        // Lang.logTag is read here as a waiting conversation key. It is cleared before the open,
        // so it takes effect once.
        val pending = Lang.logTag
        if (pending != null) {
            Lang.logTag = null
            openConvByKey(pending)
        }
        // Lang.debugEnabled is cleared only once an assistant-kind conversation is found, so
        // without one it waits for a later call.
        if (Lang.debugEnabled) {
            val contact = conversations.firstOrNull { it.kind == 'a' }
            if (contact != null) {
                Lang.debugEnabled = false
                openConversation(contact)
            }
        }
    }

    fun openConversation(contact: Contact) {
        // Two separate Target objects with the same conv and name become the talk target and
        // talkConv.
        PttSession.setTalkTarget(Target(contact.conv, contact.displayName()))
        PttSession.talkConv = Target(contact.conv, contact.displayName())
        val conv = contact.conv
        // Pending records that ConvMatcher matches for this conv are removed.
        PttSession.pendingRecords.entries.removeIf(PredicateAdapter(ConvMatcher(conv, 1), 1))
        listPanel.visibility = View.GONE
        convPanel.visibility = View.VISIBLE
        // The history is emptied before the new conversation loads, so the previous conversation's
        // messages don't show in the meantime. ContactTask mode 1 loads the new ones and
        // ActionCallback2 index 3 receives them.
        historyItems.clear()
        historyAdapter.notifyDataSetChanged()
        refreshConvHeader()
        AppExecutors.runAsync(ContactTask(contact, 1), ActionCallback2(contact, this, 3))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Volume keys are consumed in every case. As push-to-talk (volume_ptt on, or volume up
        // while the headset is active), a key down starts talking and a key up ends it. Otherwise
        // a key down changes the volume by one step and the key up does nothing.
        val keyCode = event.keyCode
        val isVolumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
        val headsetPtt = keyCode == KeyEvent.KEYCODE_VOLUME_UP && HeadsetAudio.isActive(true)
        // Volume keys act as push-to-talk when enabled; otherwise they adjust the volume.
        if ((Preferences.sp.getBoolean("volume_ptt", false) || headsetPtt) && isVolumeKey) {
            val action = event.action
            if (action == KeyEvent.ACTION_DOWN) {
                // Auto-repeated key downs are swallowed only for the key stored as ptt_key (volume
                // down by default); repeats of the other volume key reach onPttKey each time.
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
        if (!isVolumeKey) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            PttSession.adjustVolume(if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) 1 else -1)
        }
        return true
    }

    fun openGuide() {
        // The flag is stored before the guide opens, so the checks in onCreate and maybeShowGuide
        // won't open it again.
        Preferences.sp.edit().putBoolean("guide_shown", true).apply()
        startActivity(Intent(this, BgGuideActivity::class.java))
    }

    override fun onDisconnect() {
        closeCallback?.invoke()
    }

    fun openConvByKey(key: String) {
        // A key that matches no conversation is kept in pendingConvKey instead of being dropped.
        val contact = conversations.firstOrNull { it.conv == key }
        if (contact != null) {
            openConversation(contact)
            return
        }
        pendingConvKey = key
    }

    override fun onReady() {
        // Debounced like onClose: each ready event restarts the 600 ms wait.
        val handler = AppExecutors.mainHandler
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, 600L)
    }

    fun titleBar(title: TextView, vararg actions: View): LinearLayout {
        val bar = ViewUtils.linearLayout(this, 0, HeaderStyle(this, 4), 1)
        title.gravity = Gravity.CENTER
        val slot = ViewUtils.dp(this, 46)
        // Both sides get the same width so the title stays centred.
        val sideWidth = maxOf(1, actions.size) * slot
        // Example: two actions give 92 dp on each side. With no actions, 46 dp is still reserved
        // on each side, and the button box stays empty.
        ViewUtils.addChild(bar, View(this), LinearLayout.LayoutParams(sideWidth, ViewUtils.dp(this, 48)))
        ViewUtils.addChild(bar, title, ViewUtils.weightParams(0, 0, 2))
        val buttons = ViewUtils.linearLayout(this, 0, ButtonsStyle(2), 1)
        for (action in actions) {
            ViewUtils.addChild(buttons, action, LinearLayout.LayoutParams(ViewUtils.dp(this, 46), ViewUtils.dp(this, 48)))
        }
        ViewUtils.addChild(bar, buttons, LinearLayout.LayoutParams(sideWidth, ViewUtils.dp(this, 48)))
        return bar
    }

    override fun onError(text: String) {
        toast(text)
    }

    fun createLabel(text: String): TextView {
        // 17 sp, one line, ending in an ellipsis when too long.
        val label = ViewUtils.text(this, text, 17f, 0, 8)
        label.maxLines = 1
        label.ellipsize = TextUtils.TruncateAt.END
        return label
    }

    override fun onStateChanged(state: MsgItem) {
        // A bot message restarts the 600 ms wait before BotState.refreshTask runs.
        if (state.bot) {
            val handler = AppExecutors.mainHandler
            val task = BotState.refreshTask
            handler.removeCallbacks(task)
            handler.postDelayed(task, 600L)
        }
        // A message in the engine's target conversation clears its pending records and, while the
        // engine is in the foreground, is reported as seen.
        if (state.convId == PttSession.targetConv?.conv) {
            PttSession.pendingRecords.entries.removeIf(PredicateAdapter(ConvMatcher(state.convId, 1), 1))
            if (PttSession.inForeground) {
                PttSession.postBatch("seen", "screen", listOf(state))
            }
        }
        // Only messages of the talk conversation whose msgId is not already in the history are
        // appended. The list is then re-sorted and scrolled to its end.
        if (state.convId == PttSession.talkConv?.conv && (historyItems.isEmpty() || historyItems.none { it.msgId == state.msgId })) {
            historyItems.add(state)
            if (historyItems.size > 1) historyItems.sortWith(SortComparator(6))
            historyAdapter.notifyDataSetChanged()
            historyView.scrollToPosition(historyItems.size - 1)
        }
        // A message without a time uses the current time. Example: with 1000 stored for the conv,
        // a message at 900 leaves the times and the order alone, while one at 1200 stores 1200 and
        // re-sorts.
        val ts = if (state.at > 0) state.at else System.currentTimeMillis()
        if (ts > (lastSeenTimes[state.convId] ?: 0L)) {
            lastSeenTimes[state.convId] = ts
            sortConversations()
        }
        contactAdapter.notifyDataSetChanged()
    }





    lateinit var actionButton: Button

    lateinit var summaryText: TextView



    /**
     * A hangup refreshes the whole screen through refreshAll.
     */
    override fun onHangup() { refreshViews() }

    override fun onClose() {
        // 600ms 后执行，重复触发时重新计时
        val handler = AppExecutors.mainHandler
        handler.removeCallbacks(TimeUtil.refreshTask)
        handler.postDelayed(TimeUtil.refreshTask, 600)
    }

    override fun onVolume(percent: Float) {
        // Example: 0.5 gives 80, 0.7 gives 112, which is clamped to 100, and any negative input
        // gives 0. Every value from 0.625 up fills the bar.
        level.progress = AudioUtil.clamp((percent * 160).toInt(), 0, 100)
    }

    override fun onMemberUpdate(callId: Long, conv: String, text: String) {
        // Finds the message by id, not by msgId, and replaces only its text; an unknown id is
        // ignored.
        val pos = historyItems.indexOfFirst { it.id == callId }
        if (pos >= 0) {
            historyItems.set(pos, historyItems.get(pos).copy(text = text))
            historyAdapter.notifyItemChanged(pos)
        }
    }

    override fun onRoleChanged(item: MsgItem) {
        // Replaces the whole message that has the same id; an unknown id is ignored.
        val pos = historyItems.indexOfFirst { it.id == item.id }
        if (pos >= 0) {
            historyItems.set(pos, item)
            historyAdapter.notifyItemChanged(pos)
        }
    }

    /** 处理待确认的邀请（加好友 / 入群） */
    fun handlePendingInvite() {
        // The stored value is cleared before any check, so an invite that fails a check is
        // dropped, not kept for later.
        val pending = AppPrefs.sp.getString("pending_invite", null) ?: return
        AppPrefs.sp.edit().putString("pending_invite", null).apply()
        // Example: add:12345678:abc gives code 12345678 and fromName abc; join:12345678 gives an
        // empty fromName.
        val code = pending.substringAfter(":").substringBefore(':')
        val fromName = pending.substringAfter(":").substringAfter(":", "")

        // code 须为 8 位数字
        if (!Pattern.compile("\\d{8}").matcher(code).matches()) return
        // The user's own code, read from the stored profile, is not offered as an invite.
        val obj: JSONObject? = AppPrefs.sp.getString("me", null)
            ?.let { runCatching { JSONObject(it) }.getOrNull() }
        if (code == obj?.optString("code")) return // 自己的邀请码
        if (!ViewHelpers.isActivityAlive(this)) return

        // An add: invite asks to add a friend and any other prefix asks to join a group.
        // DialogActionListener gets that flag, the code and fromName.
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
        // Shows the pinned conversation, or that none is pinned, followed by three headed
        // explanations whose texts go through formatPttKey.
        if (!ViewHelpers.isActivityAlive(this)) return
        val body = ViewHelpers.createDefaultVerticalLayout(this, 20, null, 2)
        val session = AppGlobals.loadPinnedConv()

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
            setView(ScrollView(this@MainActivity).apply { addView(body) })
            setPositiveButton(NetworkUtil.formatTemplate("dlg.got_it"), null)
            show()
        }
    }

    fun showChoiceDialog(title: String, participants: ArrayList<Contact>, emptyHint: String) {
        // With no participants the hint is shown as the message. Otherwise their names are listed,
        // and ClickListener index 6 gets the participants list.
        if (!ViewHelpers.isActivityAlive(this)) return
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(title)
        builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.close"), null)
        if (participants.isEmpty()) {
            builder.setMessage(emptyHint)
        } else {
            val options = participants.map { it.displayName() }
            builder.setItems(options.toTypedArray(), ClickListener(this, 6, participants))
        }
        builder.show()
    }

    fun createBadgeView(): TextView {
        // 10 sp white text on a rounded tile, at least 18 dp wide, hidden until setBadge gives it
        // a positive count.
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
        tv.visibility = View.GONE
        return tv
    }

    fun fetchIfStale(ttlMs: Long) {
        // Returns at once until onCreate has built the conversation panel.
        if (!::convBanner.isInitialized) return
        val callback = SendCallback(this, 12)
        // token 变化时清空缓存结果
        val tokenNow = AppPrefs.sp.getString("token", null)
        // AuthFlow.pendingUrl holds the token of the last fetch here. A different token, including
        // a logout to null, empties the cached result and forces a new fetch.
        if (AuthFlow.pendingUrl != tokenNow) {
            AuthFlow.pendingUrl = AppPrefs.sp.getString("token", null)
            AuthFlow.pendingResult = emptyList<Any>()
            AuthFlow.lastPollTime = 0L
        }
        val now = System.currentTimeMillis()
        // Example: with a 60 s window and a fetch 20 s ago, the cached result goes to the callback
        // straight away; at 70 s a new fetch starts.
        if (now - AuthFlow.lastPollTime < ttlMs) {
            // 未过期 → 直接用上次结果
            callback.invoke(AuthFlow.pendingResult)
            return
        }
        // The poll time is stamped before the job finishes, so a second call within the window
        // gets the old result instead of starting a second fetch.
        AuthFlow.lastPollTime = now
        // 重新发起拉取
        AppExecutors.runAsync(SettingsValueSupplier(9), LanguageItem(2, callback))
    }

    fun showRemarkDialog(targetIndex: Long, currentLabel: String) {
        // The field's hint is the localized current label, and its text is the stored remark for
        // this id, or empty.
        if (!ViewHelpers.isActivityAlive(this)) return
        val field = ViewHelpers.createHintEditText(
            this,
            LanguageManager.localizeUserName(currentLabel),
            false,
            20
        )
        val initial = NameLookup.labelMap.get(targetIndex)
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

    // 右侧字母索引条
    var letterBar: LinearLayout get() = sideIndex; set(value) { sideIndex = value }
    lateinit var meAvatar: ImageView

    @JvmField
    var newFriendCount = 0
    @JvmField
    var feedCount = 0


    // 非 ASCII 名字转拉丁字母,用于按字母分组和排序;设备不支持时为 null
    val transliterator: Transliterator? by lazy {
        // Created on first access; if getting the Han-Latin transliterator fails, the value is
        // null.
        runCatching { Transliterator.getInstance("Han-Latin") }.getOrNull()
    }

    /** 通讯录 UI:搜索入口、新的朋友、群聊 / 工作组入口与按首字母分组的好友列表。 */
    fun refreshContacts() {
        // 界面尚未就绪时整体跳过本轮
        if (!::contactsBox.isInitialized) return
        // The list and the side index are both rebuilt from scratch on each call.
        contactsBox.removeAllViews()
        letterBar.removeAllViews()

        // 顶部搜索入口
        val searchView = ViewHelpers.text(this, "🔍  " + t("home.search"), 14f, 2131034868)
        searchView.id = 2131230843
        searchView.gravity = Gravity.CENTER
        searchView.background = ViewHelpers.roundedBg(this, ContextCompat.getColor(this, 2131034871), 8, null)
        searchView.setPadding(ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 8), ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 8))
        searchView.isClickable = true
        searchView.setOnClickListener { showSearchDialog() }
        val searchParams = ViewHelpers.lp()
        searchParams.setMargins(ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 8), ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 8))
        ViewHelpers.add(contactsBox, searchView, searchParams)

        // 「新的朋友」,角标为两类计数之和
        val newFriendBadge = createBadgeView()
        // The badge shows newFriendCount plus feedCount.
        setBadgeCount(newFriendBadge, newFriendCount + feedCount)
        val newFriendsRow = buildRow("🙋", t("contacts.new_friends"), 2131230906, badgeView = newFriendBadge) {
            MainActions(this, 26).invoke()
        }
        val newFriendsParams = ViewHelpers.lp()
        newFriendsParams.bottomMargin = ViewHelpers.dp(this, 1)
        ViewHelpers.add(contactsBox, newFriendsRow, newFriendsParams)

        // Groups without a team go in the groups row and groups with one in the work-group row;
        // both rows show their count as a plain number.
        val groups = conversations.filter { it.type == 'g' && it.team == 0L }
        val teams = conversations.filter { it.type == 'g' && it.team != 0L }

        // 群聊单行
        val groupsRow = buildRow("👥", t("contacts.groups"), 2131230903, ViewHelpers.text(this, groups.size.toString())) {
            showGroupList(groups)
        }
        val groupsParams = ViewHelpers.lp()
        groupsParams.bottomMargin = ViewHelpers.dp(this, 1)
        ViewHelpers.add(contactsBox, groupsRow, groupsParams)

        // 工作组单行(有才列)
        if (teams.isNotEmpty()) {
            ViewHelpers.add(
                contactsBox,
                buildRow("🏢", t("team.button"), 2131230915, ViewHelpers.text(this, teams.size.toString())) {
                    showTeamList(teams)
                },
                null
            )
        }

        // 好友按显示名首字母分组:非 ASCII 首字符先转拉丁字母,取不到 A-Z 的落到「#」组。
        val sections = conversations
            .filter { it.type == 'u' }
            .map { it to it.displayName() }
            .map { (contact, name) ->
                var letter = "#"
                // Example: "  bob" gives B and "3com" gives #. A Han first character such as 张
                // transliterates to zhāng and gives Z. Without a transliterator, a non-ASCII first
                // character stays as it is and lands in #.
                val first = name.trim().firstOrNull()
                if (first != null) {
                    val latin = if (first < '\u0080') {
                        first.toString()
                    } else {
                        val raw = first.toString()
                        transliterator?.transliterate(raw) ?: raw
                    }
                    val initial = latin.trim().firstOrNull()
                    if (initial != null) {
                        val upper = initial.uppercaseChar()
                        if (upper in 'A'..'Z') letter = upper.toString()
                    }
                }
                // Within a section, rows are ordered by the whole transliterated name in lower
                // case, not by the displayed name.
                val sortName = (transliterator?.transliterate(name) ?: name).lowercase()
                Triple(letter, sortName, contact)
            }
            .groupBy { it.first }
            // 「#」组排在最后,其余按字母
            .toSortedMap(compareBy<String> { it == "#" }.thenBy { it })
            .map { (letter, entries) -> letter to entries.sortedWith(compareBy { it.second }).map { it.third } }

        // The sections come out A to Z with # last, because the comparator's first key orders
        // false before true.
        for ((letter, contacts) in sections) {
            val header = ViewHelpers.styledText(this, letter, 12f, true, 2131034868)
            header.setPadding(ViewHelpers.dp(this, 16), ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 16), ViewHelpers.dp(this, 4))
            ViewHelpers.add(contactsBox, header, null)
            for (contact in contacts) {
                // Tapping a row opens that contact's conversation.
                val row = ViewHelpers.row(this) { openChat(contact) }
                val avatar = ImageView(this)
                // 没有备注时头像按原名生成
                AvatarHelper.bind(
                    avatar,
                    contact.id,
                    if (NameLookup.labelMap[contact.id] == null) contact.name else contact.displayName(),
                    PartyKind.PERSON
                )
                ViewHelpers.add(row, avatar, LinearLayout.LayoutParams(ViewHelpers.dp(this, 40), ViewHelpers.dp(this, 40)))
                val nameView = ViewHelpers.text(
                    this,
                    contact.displayName() + if (contact.isDevice) "  · " + t("group.device_tag") else "",
                    16f
                )
                nameView.maxLines = 1
                nameView.ellipsize = TextUtils.TruncateAt.END
                val nameParams = ViewHelpers.lp(0)
                nameParams.leftMargin = ViewHelpers.dp(this, 12)
                ViewHelpers.add(row, nameView, nameParams)
                val rowParams = ViewHelpers.lp()
                rowParams.bottomMargin = ViewHelpers.dp(this, 1)
                ViewHelpers.add(contactsBox, row, rowParams)
            }
            // 字母索引条上的对应字母,点击跳到该组
            val letterView = ViewHelpers.styledText(this, letter, 11f, true, 2131034137)
            letterView.gravity = Gravity.CENTER
            letterView.setPadding(0, ViewHelpers.dp(this, 2), 0, ViewHelpers.dp(this, 2))
            // The click reads the header's position when it happens, so the jump still lands right
            // after later layout changes.
            letterView.setOnClickListener { scrollToHeader(header) }
            ViewHelpers.add(letterBar, letterView, ViewHelpers.lp())
        }

        // 底部留白
        ViewHelpers.add(contactsBox, View(this), ViewHelpers.lp(-1, ViewHelpers.dp(this, 24)))
    }

    // 三行管理入口任一可见时才显示管理分区标题
    fun updateAdminCap() {
        // The header follows the three rows: visible when any of them is visible, gone when all
        // are gone. Call this after changing any of them.
        adminCap.visibility =
            if (listOf(studioRow, adminRow, adminPagesRow).any { it.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
    }

    fun refreshMeProfile() {
        if (!::meAvatar.isInitialized) return
        // prefs 里没有 me 或解析失败时,ID 为 0、名字为空
        val me = HeadsetAudio.sp.getString("me", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
        AvatarHelper.bind(meAvatar, me?.optLong("id") ?: 0L, me?.optString("name") ?: "", PartyKind.PERSON)
        // The pin row shows the pinned conversation's display name, or me.pin_none when nothing is
        // pinned.
        pinValue.text = PttEngine.loadPinnedConv().let { if (it != null) LanguageManager.displayName(it.name) else t("me.pin_none") }
    }



    /**
     * The notice view under its other name; onCreate sets it to noticeText.
     */
    lateinit var voiceBar: TextView
    var adClose: TextView get() = panelClose; set(value) { panelClose = value }
    lateinit var adBadge: TextView
    var adLeft: TextView get() = adFreeTitle; set(value) { adFreeTitle = value }
    var adBar: ProgressBar get() = adFreeProgress; set(value) { adFreeProgress = value }
    var watchBtn: TextView get() = panelAction; set(value) { panelAction = value }
    /**
     * Set by refreshHome and used for both the board tile badge and the apps tab badge.
     */
    var boardCount = 0
    var flowTile: LinearLayout get() = flowRow; set(value) { flowRow = value }


  fun refreshHome() {
    if (!::panel.isInitialized) return
    // Topbar
  val key = bgKey
 // While disconnected, the title wraps the app name in a connecting template. The description adds
 // the warning, or the ok or connecting text.
 chatsTitle.text = if (PttEngine.connected) NetworkUtil.translate("app.name") else
            NetworkUtil.formatTemplate("home.title_connecting", "name" to NetworkUtil.translate("app.name"))
 chatsTitle.contentDescription = chatsTitle.text.toString() + " · " +
            NetworkUtil.translate(if (key != null) key else if (PttEngine.connected) "panel.ok" else "panel.connecting")
 bgBar.visibility = if (key != null) View.VISIBLE else View.GONE
    if (key != null) {
        bgText.text = "⚠ " + NetworkUtil.translate(key)
 bgBar.contentDescription = NetworkUtil.translate(key) + " · " + NetworkUtil.translate("panel.fix")
    }
    // Play-all row (only when something is unplayed)
  val unheard = PttEngine.pendingRecords.size
    unheardRow.visibility = if (unheard > 0) View.VISIBLE else View.GONE
    val pa = NetworkUtil.translate("panel.play_all")
    // The visible count is capped at 99+, while the spoken description keeps the exact number.
    val unheardLabel = if (unheard > 99) "99+" else unheard.toString()
    unheardText.text = "▶  " + pa + " · " + NetworkUtil.formatTemplate("home.unheard_n", "n" to unheardLabel)
 unheardRow.contentDescription = NetworkUtil.formatTemplate("panel.unheard", "n" to unheard) + " · " + NetworkUtil.translate("panel.play_all")
    // Task board row (only when a conversation of type 'a' exists)
  val boardVisible = conversations.any { it.type == 'a' }
    boardRow.visibility = if (boardVisible) View.VISIBLE else View.GONE
    flowTile.visibility = boardRow.visibility
    val now = System.currentTimeMillis()
    // Counts cards that need attention, leaving out relays, cards with no status and cc copies.
    boardCount = if (boardVisible) (TimeUtil.state as List<app.ui.FlowCard>).count { it.kind != "relay" && it.status.isNotEmpty() && it.role != "cc" &&
        run {
  val n = it.status; val done = n == "sent" || n == "confirmed"
            // For an assignee, a card counts when it is due now and scheduled, or done (sent or
            // confirmed), not flagged, and either sent or an ask. Example: a confirmed ask that
            // isn't flagged counts, and a confirmed task does not.
            if (it.role == "assignee")
                it.dueNow && n == "scheduled" || (done && !it.flagged && (n == "sent" || it.kind == "ask"))
            else run {
  // For other roles, a done card counts when it is flagged, overdue, has a note or is badly rated
  // (as an ask or a sent card). Example: a confirmed card whose deadline has passed counts; one
  // declined two days ago does not, as it is outside the one-day window.
  val overdue = it.deadline > 0 && it.deadline <= now
  val recentSettle = now - it.updatedAt < 86_400_000
    done && (it.flagged || overdue || it.note.isNotEmpty() || (it.rating == "bad" && (it.kind == "ask" || n == "sent")))
    // Declined and badly rated cancellations count for one day after their last update
  || ((n == "declined" || (n == "cancelled" && it.rating == "bad")) && recentSettle)
            } } }
        else 0
   applyBadge(boardBadge, boardCount)
 boardRow.contentDescription = NetworkUtil.translate("board.tile") + if (boardCount > 0) " · " + boardCount else ""
 flowTile.contentDescription = NetworkUtil.translate("flow.title") + if (TimeUtil.activeCount > 0) " · " + TimeUtil.activeCount else ""
    // Bottom tab bar (only once its five badges exist)
  if (rowBadges.size >= 5) {
    // Tab 0 counts conversation names plus unheard records, tab 1 contacts plus new friends, tab 2
    // the board count and tab 3 alerts. Example: 3 names and 2 unheard records show 5 on the chats
    // tab.
    val counts = listOf(PttEngine.convNames.size + PttEngine.pendingRecords.size, contactCount + newFriendCount, boardCount, alertCount)
        val tabs = buildTabs()
        counts.forEachIndexed { i, c ->
 applyBadge(rowBadges[i], c)
            rowLayouts[i].contentDescription = tabs[i].label + if (c > 0) " · $c" else ""
        }
   // Tab 4 shows a dot, not a number, when there is new feedback.
   rowBadges[4].text = "●"
 rowBadges[4].visibility = if (feedCount > 0) View.VISIBLE else View.GONE
 rowLayouts[4].contentDescription = tabs[4].label + if (feedCount > 0) " · " + NetworkUtil.translate("fb.new_reply") else ""
    }
    // StatusPanel: ad card/ad-free countdown
  val showAdCard = AdConfig.enabled && AdConfig.remainingAdFreeMillis() <= 0
  && !AdConfig.changed
    // Ad-free countdown only while the remaining ad-free time is above 0 and below 24h
  val showAdFree = AdConfig.enabled && AdConfig.remainingAdFreeMillis() > 0
  && AdConfig.remainingAdFreeMillis() < 24L * 60 * 60 * 1000
    // showAdCard and showAdFree can't both be true, since one needs no ad-free time left and the
    // other needs some.
    panel.visibility = if (!showAdCard && !showAdFree) View.GONE else View.VISIBLE
 adCard.visibility = if (showAdCard) View.VISIBLE else View.GONE
 adClose.visibility = adCard.visibility
 adFreeBox.visibility = if (showAdFree) View.VISIBLE else View.GONE
    if (showAdFree) {
 adBadge.text = NetworkUtil.translate("ads.badge_expiring"); adBadge.setTextColor(Color.parseColor("#92400E")); adBadge.background =
            ViewHelpers.createRoundedDrawable(this, Color.parseColor("#FEF3C7"), 6, null)
  // Example: 90 minutes left gives d 0, h 1 and m 30, and the hours-and-minutes text; 1 day, 2
  // hours and 5 minutes uses the days template.
  val min = AdConfig.remainingAdFreeMillis() / 60_000
  val d = min / (60 * 24); val h = min / 60 % 24; val m = min % 60
  val freeLeft = if (d > 0) NetworkUtil.formatTemplate("ads.left_dhm", "d" to d, "h" to h, "m" to m) else NetworkUtil.formatTemplate("ads.left_hm", "h" to h, "m" to m)
 adLeft.text = freeLeft
        adLeft.setTextColor(Color.parseColor("#92400E"))
   // Example: 90 minutes is 6 percent of a day, so the bar shows 6. 10 minutes works out to 0 and
   // is raised to 1, so the bar never looks empty while time remains.
   adBar.setProgress(((AdConfig.remainingAdFreeMillis() * 100 / (24L * 60 * 60 * 1000))
  .toInt()).coerceIn(1, 100))
    }
 // While ad-free time runs, the button offers to extend it; otherwise it offers a short watch.
 watchBtn.text = ("▶ " + NetworkUtil.translate(if (showAdFree) "ads.watch_extend" else "ads.watch_short"))
 watchBtn.contentDescription = NetworkUtil.formatTemplate(if (showAdFree) "ads.watch_more" else "ads.watch", "days" to AdConfig.rewardDays)
  }

    fun updateUpdateBar() {
        // Returns at once until onCreate has built the bar.
        if (!::updateBar.isInitialized) return
  val s = AppUpdater.state
      // The when covers all four states, so each state gets a label.
      updateBar.visibility = if (s == DownloadState.NONE) View.GONE else View.VISIBLE
  val label = when (s) {
  DownloadState.NONE -> ""
  DownloadState.AVAILABLE ->
     NetworkUtil.formatTemplate("update.bar", "version" to (AppUpdater.updateInfo?.optString("versionName") ?: ""))
  DownloadState.DOWNLOADING ->
     NetworkUtil.formatTemplate("update.bar_downloading", "pct" to AppUpdater.downloadProgress)
  DownloadState.READY -> NetworkUtil.translate("update.bar_ready")
    }
        updateText.text = label
        val actionable = s == DownloadState.AVAILABLE || s == DownloadState.READY
        // At most one pulse animator exists at a time. It starts on AVAILABLE or READY if none is
        // running, and any other state cancels it and puts the arrow back at 0.
        if (actionable && pulseAnimator == null) {
        pulseAnimator = ObjectAnimator.ofFloat(updateIcon, "translationY", 0f, -ViewHelpers.dpToPx(this, 5).toFloat()).apply {
        duration = 550; repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        interpolator = AccelerateDecelerateInterpolator(); start() }
        } else if (!actionable) {
        pulseAnimator?.cancel(); pulseAnimator = null
        updateIcon.translationY = 0f
        }
    }

     fun updateVoiceBar() {
        // HIDDEN hides the bar. WORKING gets an hourglass and other states a microphone, followed
        // by VoiceSetup's status text.
        if (!::voiceBar.isInitialized) return
        val ss = VoiceSetup.findSetupState()
        voiceBar.visibility = if (ss == ServiceState.HIDDEN) View.GONE else View.VISIBLE
  val icon = if (ss == ServiceState.WORKING) "⏳ " else "🎙 "
        voiceBar.text = icon + VoiceSetup.getStatusText()
    }

    fun showReportDialog(peerSig: Long, recordId: Long, convName: String) {
    if (!ViewHelpers.isActivityAlive(this)) return
    // The reasons come in a fixed order, and ReportClickListener gets that key list along with the
    // peer and record ids.
    val reasons = listOf("mod.reason_harass", "mod.reason_sexual", "mod.reason_fraud", "mod.reason_illegal", "mod.reason_other")
    val builder = AlertBuilder(this)
  val subtitle = NameLookup.lookupLabel(peerSig, convName)
    builder.setTitle(NetworkUtil.formatTemplate("mod.report_title", "name" to subtitle))
        .setItems(reasons.map { NetworkUtil.translate(it) }.toTypedArray(), ReportClickListener(peerSig, reasons, recordId, this))
        .setNegativeButton(NetworkUtil.translate("dlg.cancel"), null).show()
    }

  fun startQrScan() {
        // No beep and no orientation lock; the result reaches ResultHandler index 1 through
        // scanLauncher.
        val options = ScanOptions()
        .setPrompt(NetworkUtil.translate("qr.scan_prompt"))
        .setBeepEnabled(false)
        .setOrientationLocked(false)

        scanLauncher.launch(options)
    }

     fun showSearchDialog() {
        if (!ViewHelpers.isActivityAlive(this)) return
        val contentLayout = ViewHelpers.createDefaultVerticalLayout(this, 16)

        val inputEditText = ViewHelpers.createDefaultHintEditText(this, NetworkUtil.translate("search.hint")).apply { id = R.id.etSearch }
        ViewHelpers.addChildView(contentLayout, inputEditText, null)

        val resultsContainer = ViewHelpers.createDefaultVerticalLayout(this)
        val resultsParams = ViewHelpers.createLayoutParams()
        resultsParams.topMargin = ViewHelpers.dpToPx(this, 6)
        ViewHelpers.addChildView(contentLayout, resultsContainer, resultsParams)

        // Lets the watcher reach the dialog that is created below
        val dialogHolder = DialogHolder()

        // The watcher is attached before the dialog exists. DialogHolder is filled right after
        // create and before show, so it is set by the time the user types.
        inputEditText.addTextChangedListener(SearchWatcher(resultsContainer, inputEditText, this, dialogHolder))

        val scrollView = ScrollView(this).apply { addView(contentLayout) }

        AlertBuilder(this)
            .setTitle(NetworkUtil.translate("home.search"))
            .setView(scrollView)
            .setNegativeButton(NetworkUtil.translate("dlg.close"), null)
            .create()
            .also { dialogHolder.dialog = it }
             .apply { window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) }
             .show()

        // Focus is requested after show, together with the visible soft input mode, so the
        // keyboard opens on the search field.
        inputEditText.requestFocus()
    }


    // Other names the pieces and the Java callers use for the members above.
    fun buildRow(icon: String, title: String, rowId: Int, valueView: TextView? = null, badgeView: TextView? = null,
                 action: () -> Unit): LinearLayout = menuRow(icon, title, rowId, valueView, badgeView, action)

    // The decompiled form: the activity first, the action as a Function0 or as a click Function1,
    // and the mask of the defaulted views last (the views are passed as null then).
    fun buildRow(activity: MainActivity, icon: String, title: String, rowId: Int, valueView: TextView?, badgeView: TextView?,
                 action: () -> Any?, mask: Int): LinearLayout =
        activity.menuRow(icon, title, rowId, valueView, badgeView) { action() }

    /**
     * The click lambda needs the row it belongs to, so the row is kept in a var that the lambda
     * captures.
     */
    fun buildRow(activity: MainActivity, icon: String, title: String, rowId: Int, valueView: TextView?, badgeView: TextView?,
                 action: (View) -> Any?, mask: Int): LinearLayout {
        var row: LinearLayout? = null
        // row is assigned as soon as menuRow returns, before any click can happen, so row!!
        // already holds the row whenever the action runs.
        row = activity.menuRow(icon, title, rowId, valueView, badgeView) { action(row!!) }
        return row
    }

    /**
     * toast, showMessage and showError all show a toast through showToast.
     */
    fun toast(text: String) = showToast(text)

    fun showMessage(text: String) = showToast(text)

    /**
     * setBadgeCount and applyBadge both forward to the companion's setBadge.
     */
    fun setBadgeCount(view: TextView, n: Int) = setBadge(view, n)

    fun applyBadge(view: TextView, n: Int) = setBadge(view, n)

    fun bindFlowBadge(view: TextView, conv: String) = setChatBadge(view, conv)

    fun openChat(contact: Contact) = openConversation(contact)

    /**
     * refreshViews, applyMainRc, refreshConversationList and refreshConvHeader all run refreshAll.
     */
    fun refreshViews() = refreshAll()

    /**
     * refreshConversations and refreshList both run loadConversations.
     */
    fun refreshConversations() = loadConversations()

    fun refreshList() = loadConversations()

    fun handleSharedLink(uri: Uri, open: Boolean): Boolean = handleScannedLink(uri, open)

    fun handleLink(uri: Uri, open: Boolean): Boolean = handleScannedLink(uri, open)

    fun buildMinePage(): LinearLayout = buildMePage()

    fun createActionButton(text: String, description: String, onClick: (View) -> Any?): Button =
        smallButton(text, description) { onClick(it) }

    fun buildActionRow(title: TextView, vararg actions: View): LinearLayout = titleBar(title, *actions)

    fun createPageTitle(text: String): TextView = createLabel(text)

    fun createSectionHeader(text: String): TextView = sectionHeader(text)

    fun buildTileRow(icon: String, label: String, id: Int, badge: TextView?, action: () -> Any?): LinearLayout =
        buildGridItem(icon, label, id, badge) { action() }

    fun addRowGroup(layout: LinearLayout, views: List<View>) = addInRowsOfFour(layout, views)

    fun createHeadBadge(): TextView = createCountBadge()

    fun getSelectableBackground(): Drawable = selectableBackground()

    fun sendPicture(uri: Uri) = sendImage(uri)

    fun showAddDeviceDialog(groupId: Long, gname: String) = showAddDevice(groupId, gname)

    fun showAddFriendDialog() = showAddFriend()

    fun promptAddFriend() = showAddFriend()

    fun updateAdminCapVisibility() = updateAdminCap()

    fun openQrScanner() = startQrScan()

    fun showGuide() = openGuide()

    fun showGuideIfNeeded() = maybeShowGuide()

    /**
     * handleIntent runs the splash check and nothing else.
     */
    fun handleIntent(intent: Intent?) = maybeShowSplash(intent)

    // The conversation header's back: the list panel again, with no conversation open.
    fun showListPanel() = closeConversation()

    fun sendCardReply(item: MiniApp, button: String, text: String, proof: JSONObject?) =
        submitMiniAppAction(item, button, text, proof)

    fun sendReply(item: MiniApp, button: String, text: String, proof: JSONObject?) =
        submitMiniAppAction(item, button, text, proof)

    fun submitProof(item: MiniApp, button: String, text: String, proof: JSONObject?) =
        submitMiniAppAction(item, button, text, proof)

    fun selectContact(contact: Contact) = openConversation(contact)

    fun copyInvite(groupName: String, inviteCode: String) = copyGroupInvite(groupName, inviteCode)

    fun showError(text: String) = showToast(text)

    // Fields the Java callers reach under their own names. The views are set in onCreate with
    // the ones the Kotlin code names.
    lateinit var appsNoneText: TextView
    lateinit var companyApps: LinearLayout
    lateinit var fileSendButton: TextView
    lateinit var actionButton2: TextView
    lateinit var flowPanel: FlowPanel
    /**
     * The same list object as conversations.
     */
    @JvmField
    val mergedContacts = conversations
    /**
     * seenRequests and pendingRequests are both the seenIds set.
     */
    @JvmField
    val seenRequests = seenIds
    @JvmField
    val cancelledNames = HashSet<Any>()
    @JvmField
    val declinedInvites = HashSet<Any>()
    @JvmField
    val pendingRequests = seenIds
    @JvmField
    var friendRequests = 0
    @JvmField
    var friendCount = 0
    /**
     * Backs groupsLoading.
     */
    @JvmField
    var deviceDialogShown = false
    @JvmField
    var deviceRequestDialog: dialog.AlertDialog2? = null

    fun checkUpdate() = updateUpdateBar()

    fun updateStatus() = updateVoiceBar()

    fun applyMainRc() = refreshAll()

    fun showPinPrompt() = showPinInfo()

    fun refreshConversationList() = refreshAll()

    fun refreshSearchResultList() = refreshHome()

    fun openGroupById(conv: String) = openConvByKey(conv)

    fun showGroupMenu(contact: Contact) = showGroupSettings(contact)

    fun openGroup(contact: Contact) = openConversation(contact)

    fun openChatDetailForContact(contact: Contact) = openConversation(contact)

    fun buildAvatarItem(icon: String, label: String, id: Int, badge: TextView?, action: () -> Any?): LinearLayout =
        buildGridItem(icon, label, id, badge) { action() }

    // The Java callers' name for asking to add a friend by code, with the invite key or "".
    fun requestJoinGroup(code: String, key: String) = lookupCode(code, key)

    fun consumePendingGroup() = openPendingConversation()

    // Startup with every permission granted goes on as the permission result does.
    fun onPermissionsReady() {
        refreshViews()
        showGuideIfNeeded()
    }

    // The pending friend requests (the first one shows as a dialog) and the device requests.
    fun loadFriendRequests() = loadContacts()

    fun loadMoreFriends() = refreshGroups()

    fun loadAndShowFriendRequests() = loadContacts()

    fun loadAndShowFriends() = refreshGroups()

    // The contacts tab's group and work-group rows list them as the choice dialog does.
    fun showGroupList(groups: List<Contact>) =
        showChoiceDialog(t("contacts.groups"), ArrayList(groups), t("contacts.no_groups"))

    /**
     * No empty hint is given, since refreshContacts adds the work-group row only when teams exist.
     */
    fun showTeamList(teams: List<Contact>) = showChoiceDialog(t("team.button"), ArrayList(teams), "")

    fun refreshConvHeader() = refreshAll()

    // A letter of the side index scrolls the contacts list to its section header.
    fun scrollToHeader(header: View) {
        // header.top is measured within contactsBox, so contactsBox's own top is added to get the
        // offset inside the scroll view.
        contactsScroll.smoothScrollTo(0, contactsBox.top + header.top)
    }

    // The conversation rows' unread badge (ConversationAdapter).
    fun createBadge(): TextView = createBadgeView()

    // The rows the apps and the discover lists share: the code names none, so none are added.
    fun addCommonRows(activity: MainActivity, list: LinearLayout) {
    }
}

/** MsgItem's data-class copy as Kotlin callers write it: copy$default keeps each field whose bit is set. */
fun MsgItem.copy(text: String? = null, speech: String? = null, acks: List<AckBy>? = null): MsgItem =
    MsgItem.`copy$default`(this, text, speech, acks?.let { ArrayList(it) },
        (if (text == null) 64 else 0) or (if (speech == null) 1024 else 0) or 524288 or (if (acks == null) 2097152 else 0))
