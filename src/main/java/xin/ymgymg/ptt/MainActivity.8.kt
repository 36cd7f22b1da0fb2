package xin.ymgymg.ptt

import android.content.Intent
import android.icu.text.Transliterator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import base.UiContext

import i18n.t

import org.json.JSONObject

import ui.AppGlobals
import app.ui.AvatarHelper
import app.ui.Contact
import app.ui.LanguageManager
import app.ui.NameLookup
import app.ui.PartyKind
import app.ui.PttEngine
import app.ui.TransportListener
import app.ui.ViewHelpers

/** 通讯录 UI:搜索入口、新的朋友、群聊 / 工作组入口与按首字母分组的好友列表。 */
class MainActivity : UiContext(), TransportListener {

    // 首页通讯录容器,refreshContacts() 全量重建
    lateinit var contactsBox: LinearLayout
    // 右侧字母索引条
    lateinit var letterBar: LinearLayout
    lateinit var adminCap: LinearLayout
    lateinit var studioRow: LinearLayout
    lateinit var adminRow: LinearLayout
    lateinit var adminPagesRow: LinearLayout
    lateinit var meAvatar: ImageView
    lateinit var pinValue: TextView

    var newFriendCount = 0
    var feedCount = 0

    val conversations = ArrayList<Contact>()

    // 非 ASCII 名字转拉丁字母,用于按字母分组和排序;设备不支持时为 null
    val transliterator: Transliterator? by lazy {
        // getInstance throws when the device has no Han-Latin rule; runCatching turns that into
        // null, and names are then used untransliterated.
        runCatching { Transliterator.getInstance("Han-Latin") }.getOrNull()
    }

    /**
     * Rebuilds the whole contact list and letter bar from conversations, newFriendCount and
     * feedCount. Call it again whenever any of them changes.
     */
    fun refreshContacts() {
        // 界面尚未就绪时整体跳过本轮
        if (!::contactsBox.isInitialized) return
        // Both containers are cleared first; each call appends every row and letter again, and
        // skipping this would duplicate them.
        contactsBox.removeAllViews()
        letterBar.removeAllViews()

        // 顶部搜索入口
        val searchView = ViewHelpers.text(this, "🔍  " + t("home.search"), 14f, 2131034868)
        searchView.id = 2131230843
        searchView.gravity = Gravity.CENTER
        searchView.background = ViewHelpers.roundedBg(this, ContextCompat.getColor(this, 2131034871), 8, null)
        searchView.setPadding(ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 8), ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 8))
        searchView.isClickable = true
        searchView.setOnClickListener { startActivity(Intent(this, SearchChatActivity::class.java)) }
        val searchParams = ViewHelpers.lp()
        searchParams.setMargins(ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 8), ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 8))
        ViewHelpers.add(contactsBox, searchView, searchParams)

        // 「新的朋友」,角标为两类计数之和
        val newFriendBadge = createBadgeView()
        setBadgeCount(newFriendBadge, newFriendCount + feedCount)
        val newFriendsRow = buildRow("🙋", t("contacts.new_friends"), 2131230906, badgeView = newFriendBadge) {
            startActivity(Intent(this, NewFriendsActivity::class.java))
        }
        val newFriendsParams = ViewHelpers.lp()
        newFriendsParams.bottomMargin = ViewHelpers.dp(this, 1)
        ViewHelpers.add(contactsBox, newFriendsRow, newFriendsParams)

        // Group conversations with team 0 are plain group chats. Any other team value makes them a
        // work group, so the two lists never overlap.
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
                val first = name.trim().firstOrNull()
                if (first != null) {
                    // ASCII first characters are used as they are. Only a non-ASCII first
                    // character goes through the transliterator, one character at a time, and its
                    // Latin initial picks the section.
                    val latin = if (first < '\u0080') {
                        first.toString()
                    } else {
                        val raw = first.toString()
                        transliterator?.transliterate(raw) ?: raw
                    }
                    // The result is trimmed again so that leading whitespace from transliteration
                    // is not taken as the initial. Digits, symbols and characters that stay
                    // non-Latin fail the A-Z check and fall into "#".
                    val initial = latin.trim().firstOrNull()
                    if (initial != null) {
                        val upper = initial.uppercaseChar()
                        if (upper in 'A'..'Z') letter = upper.toString()
                    }
                }
                // Sorting within a section uses the whole name transliterated and lowercased, so
                // mixed-script names are ordered by their Latin form.
                val sortName = (transliterator?.transliterate(name) ?: name).lowercase()
                Triple(letter, sortName, contact)
            }
            .groupBy { it.first }
            // 「#」组排在最后,其余按字母
            .toSortedMap(compareBy<String> { it == "#" }.thenBy { it })
            .map { (letter, entries) -> letter to entries.sortedWith(compareBy { it.second }).map { it.third } }

        for ((letter, contacts) in sections) {
            val header = ViewHelpers.styledText(this, letter, 12f, true, 2131034868)
            header.setPadding(ViewHelpers.dp(this, 16), ViewHelpers.dp(this, 10), ViewHelpers.dp(this, 16), ViewHelpers.dp(this, 4))
            ViewHelpers.add(contactsBox, header, null)
            for (contact in contacts) {
                val row = ViewHelpers.row(this) { openChat(contact) }
                val avatar = ImageView(this)
                // 没有备注时头像按原名生成
                AvatarHelper.bindAvatar(
                    avatar,
                    contact.id,
                    if (NameLookup.remarks[contact.id] == null) contact.name else contact.displayName(),
                    PartyKind.PERSON
                )
                ViewHelpers.add(row, avatar, LinearLayout.LayoutParams(ViewHelpers.dp(this, 40), ViewHelpers.dp(this, 40)))
                // Device contacts get a tag after the name. A long name is cut at the end so the
                // row stays one line.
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
            // Each letter captures its own section's header view, so a click scrolls to that
            // header.
            letterView.setOnClickListener { scrollToHeader(header) }
            ViewHelpers.add(letterBar, letterView, ViewHelpers.lp())
        }

        // 底部留白
        ViewHelpers.add(contactsBox, View(this), ViewHelpers.lp(height = ViewHelpers.dp(this, 24)))
    }

    // 三行管理入口任一可见时才显示管理分区标题
    fun updateAdminCap() {
        adminCap.visibility =
            if (listOf(studioRow, adminRow, adminPagesRow).any { it.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
    }

    fun refreshMeProfile() {
        // Skipped until the "me" views exist.
        if (!::meAvatar.isInitialized) return
        // prefs 里没有 me 或解析失败时,ID 为 0、名字为空
        val me = AppGlobals.sp.getString("me", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
        AvatarHelper.bindAvatar(meAvatar, me?.optLong("id") ?: 0L, me?.optString("name") ?: "", PartyKind.PERSON)
        // Without a current target the PIN label shows the "none" text instead of a description.
        pinValue.text = PttEngine.currentTarget().let { if (it != null) LanguageManager.describe(it.id) else t("me.pin_none") }
    }

}
