package xin.ymgymg.ptt

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.c_2
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import e.g
import app.ui.ActionLambda
import ui.AppState
import ui.BackCallback
import ui.ContactsAction
import app.ui.ConversationAdapter
import app.ui.FlowPanel
import app.ui.FlowRingView
import app.ui.GuideHelper
import app.ui.LanguageManager
import app.ui.MainCallback
import ui.MainClickListener
import app.ui.PttTouchListener
import ui.RowCallback
import ui.SetupCheck
import ui.SideIndexAction
import ui.StatusClickListener
import ui.SubmitOnDoneListener
import ui.TabClickAction
import app.ui.TransportListener
import app.ui.ViewHelpers
import app.net.http.NetworkUtil
import app.broadcast.b_2

/**
 * The main screen, built entirely in code. A bottom-tabbed list panel and a conversation panel
 * share one full-screen FrameLayout.
 */
class MainActivity : g(), TransportListener {
    lateinit var listPanel: LinearLayout
    lateinit var convPanel: LinearLayout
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
    lateinit var headAvatar: ImageView
    lateinit var headRing: FlowRingView
    lateinit var headBadge: TextView
    lateinit var convBanner: TextView
    lateinit var pagerController: FlowPanel
    lateinit var pttStatusText: TextView
    lateinit var pttButton: TextView
    lateinit var pttSideText: TextView
    lateinit var pttProgress: ProgressBar
    lateinit var pttInfoText: TextView
    lateinit var textRow: LinearLayout
    lateinit var textInput: EditText
    lateinit var sendButton: Button
    lateinit var imageButton: TextView
    lateinit var fileButton: TextView
    lateinit var contactAdapter: ConversationAdapter
    lateinit var historyAdapter: ConversationAdapter
    lateinit var historyList: RecyclerView
    lateinit var adminRow: LinearLayout
    lateinit var studioRow: LinearLayout
    lateinit var adminDesc: TextView
    lateinit var adminBadge: TextView
    lateinit var adminPagesRow: LinearLayout
    /**
     * This records the language active when the screen was built, so a later language change can
     * be spotted by comparing against it.
     */
    var lastLocale: String? = null
    var selectedTab = 0
    lateinit var pages: FrameLayout
    /**
     * rowLayouts and rowBadges are filled in the same loop and in the same order. Index i in both
     * lists therefore refers to the same tab, and they always have equal size.
     */
    val rowLayouts = ArrayList<LinearLayout>()
    val rowBadges = ArrayList<TextView>()
    lateinit var chatsTitle: TextView
    lateinit var bgBar: LinearLayout
    lateinit var bgText: TextView
    lateinit var contactsBox: LinearLayout
    lateinit var contactsScroll: NestedScrollView
    lateinit var sideIndex: LinearLayout
    lateinit var flowRow: LinearLayout
    lateinit var companyAppsBox: LinearLayout
    lateinit var noAppsText: TextView

    lateinit var permissionLauncher: c_2<Array<String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a saved token the user is sent to login and this activity finishes before any
        // view is built or assigned. None of the lateinit fields below are set on that path, so
        // nothing may touch them after this early return.
        if (AppState.sp.getString("token", null) == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        LanguageManager.initialize(this)
        lastLocale = LanguageManager.currentLanguage
        // The tab is restored from the "tab" key when the activity is recreated. It falls back to
        // 0 on a fresh start or when the key is absent.
        selectedTab = savedInstanceState?.getInt("tab", 0) ?: 0
        val screen = FrameLayout(this)
        screen.setBackgroundColor(b_2.a(this, 2131034147))
        listPanel = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val pageFrame = FrameLayout(this)
        pages = pageFrame
        ViewHelpers.addChildView(listPanel, pageFrame, ViewHelpers.createLayoutParams(0, 0, 1))
        val divider = View(this)
        divider.setBackgroundColor(b_2.a(this, 2131034212))
        ViewHelpers.addChildView(listPanel, divider, ViewHelpers.createLayoutParams(0, ViewHelpers.dpToPx(this, 1), 5))

        // Bottom tab bar: one column per tab with an icon, a badge and a label
        val tabRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, ActionLambda(this, 13), 1)
        var tabIndex = 0
        for (item in buildTabs()) {
            // Copy the counter into a fresh val on each pass, so each TabClickAction keeps its own
            // tab position rather than the final counter value.
            val index = tabIndex
            tabIndex++
            val col = ViewHelpers.createDefaultVerticalLayout(this, 0, TabClickAction(item, this, index), 1)
            val frame = FrameLayout(this)
            val icon = ViewHelpers.createDefaultTextView(this, item.icon, 20.0f, 0, 12)
            // 17 is Gravity.CENTER.
            icon.gravity = 17
            frame.addView(icon, FrameLayout.LayoutParams(ViewHelpers.dpToPx(this, 44), ViewHelpers.dpToPx(this, 28)))
            val badge = createBadgeView()
            // 8388661 is Gravity.TOP | Gravity.END, which pins the badge to the top corner of the
            // icon frame on the end side.
            frame.addView(badge, FrameLayout.LayoutParams(-2, -2, 8388661))
            ViewHelpers.addChildView(col, frame, LinearLayout.LayoutParams(ViewHelpers.dpToPx(this, 44), ViewHelpers.dpToPx(this, 28)))
            val text = ViewHelpers.createDefaultTextView(this, item.label, 11.0f, 0, 12)
            text.gravity = 17
            text.maxLines = 1
            text.ellipsize = TextUtils.TruncateAt.END
            ViewHelpers.addChildView(col, text, ViewHelpers.createLayoutParams(0, 0, 7))
            rowLayouts.add(col)
            rowBadges.add(badge)
            val colHeight = ViewHelpers.dpToPx(this, 56)
            // Every tab column gets width 0 and weight 1.0, so the bar splits evenly. For example,
            // five tabs on a 1080 px bar get 216 px each.
            ViewHelpers.addChildView(tabRow, col, LinearLayout.LayoutParams(0, colHeight, 1.0f))
        }
        ViewHelpers.addChildView(listPanel, tabRow, null)

        val top = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val appName = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("app.name"), 17.0f, 0, 8)
        appName.id = 2131230949
        appName.maxLines = 1
        // One TruncateAt.END value is shared by every single-line or capped label in this screen.
        val ellipsisEnd = TextUtils.TruncateAt.END
        appName.ellipsize = ellipsisEnd
        chatsTitle = appName
        val search: View = createActionButton("\ud83d\udd0d", NetworkUtil.formatTemplate("home.search"), ActionLambda(this, 18))
        search.id = 2131230911
        val more = createActionButton("\u2295", NetworkUtil.formatTemplate("home.more"), ActionLambda(this, 22))
        more.id = 2131230909
        more.textSize = 20.0f
        ViewHelpers.addChildView(top, buildActionRow(appName, search, more), null)

        updateBar = ViewHelpers.createDefaultHorizontalLayout(this, 0, ActionLambda(this, 24), 1)
        val updateArrow = ViewHelpers.createDefaultTextView(this, "\u2b06", 17.0f, 0, 8)
        // -1 is the ARGB value 0xFFFFFFFF, which is opaque white.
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

        val notice = ViewHelpers.createDefaultTextView(this, "", 14.0f, 0, 8)
        notice.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, 2131034140), 12, b_2.a(this, 2131034137))
        notice.setTextColor(b_2.a(this, 2131034211))
        notice.setPadding(ViewHelpers.dpToPx(this, 14), ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 10))
        // The notice stays hidden until it has text to show.
        notice.visibility = View.GONE
        notice.setOnClickListener(MainClickListener(this, 12))
        noticeText = notice
        val noticeParams = ViewHelpers.createLayoutParams(0, 0, 7)
        noticeParams.setMargins(ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 10), 0)
        ViewHelpers.addChildView(top, notice, noticeParams)

        bgBar = ViewHelpers.createHorizontalLayout(this, 12, ActionLambda(this, 25))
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

        unheardRow = ViewHelpers.createHorizontalLayout(this, 12, ActionLambda(this, 26))
        val unheard = ViewHelpers.createTextView(this, "", 14.0f, true, 2131034137)
        unheardText = unheard
        ViewHelpers.addChildView(unheardRow, unheard, ViewHelpers.createLayoutParams(0, 0, 2))
        ViewHelpers.addChildView(unheardRow, ViewHelpers.createTextView(this, "\u203a", 18.0f, true, 2131034137), null)
        val unheardParams = ViewHelpers.createLayoutParams(0, 0, 7)
        unheardParams.topMargin = ViewHelpers.dpToPx(this, 1)
        ViewHelpers.addChildView(top, unheardRow, unheardParams)

        // Promotion panel: an ad card, an ad-free progress box, an action and a close button
        panel = ViewHelpers.createHorizontalLayout(this, 12, ActionLambda(this, 27))
        val card = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3)
        // The ad card and the ad-free box both start hidden. Each takes the same weighted share of
        // the panel whenever it is made visible.
        card.visibility = View.GONE
        adCard = card
        val thumb = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("ads.picture"), 10.0f, 2131034868, 4)
        thumb.gravity = 17
        val thumbFrame = GradientDrawable()
        thumbFrame.setCornerRadius(ViewHelpers.dpToPx(this, 8).toFloat())
        thumbFrame.setColor(Color.parseColor("#F8FAFC"))
        // The last two arguments are the dash length and gap, 4 dp and 3 dp, so the placeholder
        // thumbnail gets a dashed border.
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
        // A maximum of 100 means the progress value is read as a percentage.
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

        val tabContents = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val tabScroll = NestedScrollView(this, null)
        // Fill-viewport stretches the content to at least the scroll view's height, even when the
        // list is short or empty.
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
        // With nested scrolling off, the list scrolls as part of the surrounding NestedScrollView,
        // so the empty text, the list and the pin hint move together.
        convRecycler.isNestedScrollingEnabled = false
        ViewHelpers.addChildView(tabContents, convRecycler, null)
        val hint = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("rail.pin_hint"), 12.0f, 2131034868, 4)
        hint.id = 2131231083
        hint.gravity = 17
        hint.setPadding(ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 14), ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 18))
        hint.setOnClickListener(MainClickListener(this, 3))
        pinHint = hint
        ViewHelpers.addChildView(tabContents, hint, null)
        pages.addView(top)

        val contactsTab = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val contactsTitle = createPageTitle(NetworkUtil.formatTemplate("tab.contacts"))
        val add: View = createActionButton("\u2795", NetworkUtil.formatTemplate("main.add_friend"), ContactsAction(this, 2))
        add.id = 2131230894
        // The add-friend button sits in the contacts title row, built the same way as the top
        // action rows.
        ViewHelpers.addChildView(contactsTab, buildActionRow(contactsTitle, add), null)
        val contactsFrame = FrameLayout(this)
        contactsBox = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        val contactsScrollView = NestedScrollView(this, null)
        contactsScrollView.addView(contactsBox)
        contactsScroll = contactsScrollView
        contactsFrame.addView(contactsScrollView, FrameLayout.LayoutParams(-1, -1))
        sideIndex = ViewHelpers.createDefaultVerticalLayout(this, 0, SideIndexAction(1), 1)
        // 8388629 is Gravity.END | Gravity.CENTER_VERTICAL. The 24 dp index strip sits over the
        // right edge of the scrolling contacts list (left in RTL), centred vertically.
        contactsFrame.addView(sideIndex, FrameLayout.LayoutParams(ViewHelpers.dpToPx(this, 24), -2, 8388629))
        val contactsFrameParams = ViewHelpers.createLayoutParams(0, 0, 1)
        contactsFrameParams.topMargin = ViewHelpers.dpToPx(this, 1)
        ViewHelpers.addChildView(contactsTab, contactsFrame, contactsFrameParams)
        pages.addView(contactsTab)

        val appsTab = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        ViewHelpers.addChildView(appsTab, buildActionRow(createPageTitle(NetworkUtil.formatTemplate("yapp.rail"))), null)
        val appsList = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        ViewHelpers.addChildView(appsList, createSectionHeader(NetworkUtil.formatTemplate("apps.builtin")), null)
        boardBadge = createBadgeView()
        val boardTitle = NetworkUtil.formatTemplate("board.tile")
        boardRow = buildTileRow("\ud83d\udccb", boardTitle, 2131230900, boardBadge, MainCallback(this, 27))
        val flow = buildTileRow("\ud83d\uddc2", NetworkUtil.formatTemplate("flow.title"), 2131230902, null, MainCallback(this, 28))
        flowRow = flow
        // The board and flow tiles are added as one group under the built-in apps header.
        addRowGroup(appsList, listOf<View>(boardRow, flow))
        ViewHelpers.addChildView(appsList, createSectionHeader(NetworkUtil.formatTemplate("apps.company")), null)
        companyAppsBox = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        ViewHelpers.addChildView(appsList, companyAppsBox, null)
        val noApps = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("yapp.apps_none"), 13.0f, 2131034868, 4)
        noApps.gravity = 17
        noApps.setBackgroundColor(b_2.a(this, 2131034871))
        noApps.setPadding(ViewHelpers.dpToPx(this, 20), ViewHelpers.dpToPx(this, 18), ViewHelpers.dpToPx(this, 20), ViewHelpers.dpToPx(this, 18))
        noAppsText = noApps
        // The "no apps" text is added after companyAppsBox, so it sits below wherever the company
        // app rows go.
        ViewHelpers.addChildView(appsList, noApps, null)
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
            buildRow(this, "\ud83d\udcf7", NetworkUtil.formatTemplate("main.scan"), 2131230910, null, null, MainCallback(this, 17), 24),
            null
        )
        val cap = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        // The admin-only section header starts hidden, like the admin rows below it.
        cap.visibility = View.GONE
        adminCap = cap
        ViewHelpers.addChildView(cap, createSectionHeader(NetworkUtil.formatTemplate("discover.admin_only")), null)
        ViewHelpers.addChildView(discoverList, adminCap, null)
        studioRow = buildRow(this, "\ud83c\udf99", NetworkUtil.formatTemplate("studio.row"), 2131230914, null, null, MainCallback(this, 18), 24)
        adminBadge = createBadgeView()
        adminDesc = ViewHelpers.createDefaultTextView(this, "", 12.0f, 0, 12)
        val adminTitle = NetworkUtil.formatTemplate("afb.title")
        adminRow = buildRow(this, "\ud83d\udcee", adminTitle, 2131230896, null, adminBadge, MainCallback(this, 19), 8)
        val pagesRow = buildRow(this, "\ud83d\udee0", NetworkUtil.formatTemplate("admin.row"), 2131230895, null, null, MainCallback(this, 20), 24)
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
        pages.addView(buildMinePage())
        // This runs once all five pages are in pages, added in the order chats, contacts, apps,
        // discover, mine. selectedTab is either 0 or the value restored from the saved state.
        selectTab(selectedTab)

        // Conversation panel: header, history, pinned banner, text row and push-to-talk area
        val conv = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3)
        // The conversation panel starts hidden, so the tab list is what shows first.
        conv.visibility = View.GONE
        convPanel = conv
        val convHeader = ViewHelpers.createHorizontalLayout(this, 8, ActionLambda(this, 14))
        val back = createActionButton("\u2039", NetworkUtil.formatTemplate("main.back"), ActionLambda(this, 15))
        back.id = 2131230819
        back.textSize = 20.0f
        ViewHelpers.addChildView(convHeader, back, null)
        val ava = FrameLayout(this)
        // The header avatar with its ring and badge starts hidden.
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
        val copy = ViewHelpers.createTextView(this, NetworkUtil.formatTemplate("msg.copy"), 12.0f, true, 2131034137)
        copy.id = 2131230820
        // The copy-code chip starts hidden, and so does the info icon next to it.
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
        val members = createActionButton("\ud83d\udc65", NetworkUtil.formatTemplate("group.members"), ActionLambda(this, 16))
        members.id = 2131230825
        membersButton = members
        val membersParams = ViewHelpers.createLayoutParams(-2, 0, 6)
        membersParams.rightMargin = ViewHelpers.dpToPx(this, 6)
        ViewHelpers.addChildView(convHeader, members, membersParams)
        convSub.setOnClickListener(MainClickListener(this, 8))
        val menu: View = createActionButton("\u22ef", NetworkUtil.formatTemplate("conv.menu"), ActionLambda(this, 17))
        menu.id = 2131230826
        ViewHelpers.addChildView(convHeader, menu, ViewHelpers.createLayoutParams(-2, 0, 6))
        ViewHelpers.addChildView(convPanel, convHeader, null)

        historyAdapter = ConversationAdapter(this, 1)
        val history = RecyclerView(this, null)
        history.id = 2131230823
        val historyLayout = LinearLayoutManager(this)
        historyLayout.stackFromEnd = true
        history.layoutManager = historyLayout
        history.adapter = historyAdapter
        history.setPadding(ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 12), ViewHelpers.dpToPx(this, 8))
        history.clipToPadding = false
        historyList = history
        ViewHelpers.addChildView(convPanel, history, ViewHelpers.createLayoutParams(0, 0, 1))

        val banner = ViewHelpers.createTextView(this, "", 14.0f, true, 2131034137)
        banner.id = 2131230822
        // The pinned banner starts hidden.
        banner.visibility = View.GONE
        // 16 is Gravity.CENTER_VERTICAL. The single line is centred within the 40 dp minimum
        // height.
        banner.gravity = 16
        banner.setSingleLine(true)
        banner.ellipsize = ellipsisEnd
        banner.setPadding(ViewHelpers.dpToPx(this, 14), 0, ViewHelpers.dpToPx(this, 14), 0)
        banner.minHeight = ViewHelpers.dpToPx(this, 40)
        banner.background = ViewHelpers.createRoundedDrawable(this, b_2.a(this, 2131034140), 10, null)
        banner.setOnClickListener(MainClickListener(this, 9))
        convBanner = banner
        val bannerParams = ViewHelpers.createLayoutParams(0, 0, 7)
        bannerParams.setMargins(ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 2), ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 6))
        ViewHelpers.addChildView(convPanel, banner, bannerParams)

        textRow = ViewHelpers.createHorizontalLayout(this, 8, ActionLambda(this, 19))
        val input = EditText(this)
        input.id = 2131230824
        // Turning off state saving means the framework does not restore a half-typed draft after
        // recreation. The input comes back empty.
        input.isSaveEnabled = false
        input.hint = NetworkUtil.formatTemplate("msg.placeholder")
        input.textSize = 15.0f
        input.maxLines = 4
        // 147457 is TYPE_CLASS_TEXT with TYPE_TEXT_FLAG_CAP_SENTENCES and
        // TYPE_TEXT_FLAG_MULTI_LINE, so text can wrap up to the 4-line limit.
        input.inputType = 147457
        // Input is capped at 1000 characters. Longer pasted text is cut off by the filter.
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000))
        // 4 is IME_ACTION_SEND, so the keyboard shows a send action. SubmitOnDoneListener receives
        // that action.
        input.imeOptions = 4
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
        ViewHelpers.addChildView(textRow, image, LinearLayout.LayoutParams(-2, -1))
        val file = ViewHelpers.createDefaultTextView(this, "\ud83d\udcce", 22.0f, 0, 12)
        file.id = 2131230821
        file.gravity = 17
        file.contentDescription = NetworkUtil.formatTemplate("file.send")
        file.setPadding(ViewHelpers.dpToPx(this, 4), 0, ViewHelpers.dpToPx(this, 6), 0)
        file.setOnClickListener(MainClickListener(file, this))
        fileButton = file
        ViewHelpers.addChildView(textRow, file, LinearLayout.LayoutParams(-2, -1))
        // The input is added after the image and file buttons. Its weighted width takes what is
        // left between them and the send button.
        ViewHelpers.addChildView(textRow, textInput, ViewHelpers.createLayoutParams(0, 0, 2))
        val send = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("msg.send"), false, ActionLambda(this, 20))
        send.id = 2131230828
        sendButton = send
        val sendParams = ViewHelpers.createLayoutParams(-2, 0, 6)
        sendParams.leftMargin = ViewHelpers.dpToPx(this, 6)
        ViewHelpers.addChildView(textRow, send, sendParams)
        ViewHelpers.addChildView(convPanel, textRow, null)

        val pttArea = ViewHelpers.createDefaultVerticalLayout(this, 0, ActionLambda(this, 21), 1)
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
        // The width cap is measured at creation as two fifths of the screen width. For example,
        // 1080 px wide gives 1080 * 2 / 5 = 432 px, which leaves the rest of the row for the hold
        // button.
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
        // A touch listener, unlike a click listener, gets both the press and the release. A
        // hold-to-talk button needs both.
        hold.setOnTouchListener(PttTouchListener())
        pttButton = hold
        val holdHeight = ViewHelpers.dpToPx(this, 48)
        // Width 0 with weight 1.0 lets the hold button take all the row space the side label does
        // not use.
        ViewHelpers.addChildView(pttRow, hold, LinearLayout.LayoutParams(0, holdHeight, 1.0f))
        val pttRowParams = ViewHelpers.createLayoutParams(0, 0, 7)
        pttRowParams.topMargin = ViewHelpers.dpToPx(this, 4)
        ViewHelpers.addChildView(pttArea, pttRow, pttRowParams)
        val pttBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        // As with the ad-free bar, the maximum of 100 makes the push-to-talk progress a
        // percentage.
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

        // Both panels fill the screen. convPanel is added second, so it draws over listPanel
        // whenever it is visible. It starts GONE, so the list shows first.
        screen.addView(listPanel, FrameLayout.LayoutParams(-1, -1))
        screen.addView(convPanel, FrameLayout.LayoutParams(-1, -1))
        pagerController = FlowPanel(this, screen, MainCallback(this, 11), ActionLambda(this, 23))
        setContentView(screen)
        ViewHelpers.applySystemInsets(this, screen)
        val startIntent = intent
        if (startIntent != null) {
            val data = startIntent.data
            // The second argument is true only on a fresh start. A link that handleLink does not
            // consume is stored by savePendingLink instead of being dropped.
            if (data != null && !handleLink(data, savedInstanceState == null)) {
                savePendingLink(data)
            }
        }
        s().a(this, BackCallback(this, 0))

        // Ask for missing runtime permissions before starting up
        val permissions = arrayListOf("android.permission.RECORD_AUDIO")
        if (Build.VERSION.SDK_INT >= 33) {
            permissions.add("android.permission.POST_NOTIFICATIONS")
        }
        val missing = ArrayList<String>()
        for (permission in permissions) {
            // Any result other than 0 (PERMISSION_GRANTED) counts as missing, which includes
            // denied.
            if (w.c_2.a(this, permission) != 0) {
                missing.add(permission)
            }
        }
        // Startup only continues here when every requested permission is already granted.
        // Otherwise the method falls through to the permission request, and the service start,
        // onPermissionsReady and intent handling below do not run on that path in this method.
        if (missing.isEmpty()) {
            // The guide is due only if it has not been shown before, GuideHelper reports it as
            // enabled, and SetupCheck says setup is not done. All three must hold.
            val showGuide = !AppState.sp.getBoolean("guide_shown", false) &&
                GuideHelper.isEnabled() &&
                !SetupCheck.isDone(this)
            AppState.startService(this, true)
            onPermissionsReady()
            // The launch intent is handled only on a fresh start. After recreation, for example a
            // rotation, savedInstanceState is non-null, so the same intent is not processed twice.
            // It is also skipped when the first-run guide is due to show.
            if (savedInstanceState == null && !showGuide) {
                handleIntent(intent)
            }
            return
        }
        // Only the permissions that are still missing are requested, never the full list. This
        // line is reached only when at least one permission is missing.
        permissionLauncher.V(missing.toTypedArray())
    }
}
