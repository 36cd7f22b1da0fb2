package xin.ymgymg.ptt

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import base.UiContext
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import app.ui.AdConfig
import app.ui.AppUpdater
import app.ui.Contact as Attachment3
import app.ui.DownloadState
import app.ui.NameLookup
import app.ui.PttEngine
import core.ReportClickListener
import app.ui.SearchWatcher
import app.ui.ServiceState
import app.ui.TimeUtil
import app.ui.TransportListener
import app.ui.ViewHelpers
import app.ui.VoiceSetup
import dialogs.AlertBuilder
import holders.DialogHolder
import app.net.http.NetworkUtil
import k1.to

class MainActivity : UiContext(), TransportListener {
    val conversations = ArrayList<Attachment3>()

    val rowLayouts = ArrayList<LinearLayout>()
    val rowBadges = ArrayList<TextView>()

    lateinit var unheardRow: LinearLayout
    lateinit var unheardText: TextView
    lateinit var chatsTitle: TextView
    lateinit var bgBar: LinearLayout
    lateinit var bgText: TextView
    var bgKey: String? = null
    lateinit var updateBar: LinearLayout
    lateinit var updateIcon: TextView
    lateinit var updateText: TextView
    lateinit var voiceBar: TextView
    var pulseAnimator: ObjectAnimator? = null
    lateinit var panel: LinearLayout
    lateinit var adCard: LinearLayout
    lateinit var adClose: TextView
    lateinit var adFreeBox: LinearLayout
    lateinit var adBadge: TextView
    lateinit var adLeft: TextView
    lateinit var adBar: ProgressBar
    lateinit var watchBtn: TextView
    lateinit var boardRow: LinearLayout
    lateinit var boardBadge: TextView
    var boardCount = 0
    lateinit var flowTile: LinearLayout
    var contactCount = 0
    var newFriendCount = 0
    var alertCount = 0
    var feedCount = 0

    /**
     * Registration happens in a property initializer so it is done before the activity starts.
     * Contents is null when the scan is cancelled.
     */
    val scanLauncher: ActivityResultLauncher<ScanOptions> = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) handleDeepLink(result.contents)
    }

  fun refreshHome() {
    // Views are built elsewhere. Until panel is set this is skipped, and the other lateinit views
    // are assumed to be set together with it.
    if (!::panel.isInitialized) return
    // Topbar
  val key = bgKey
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
    // Only the visible label is capped at "99+". The spoken description below keeps the exact
    // count.
    val unheardLabel = if (unheard > 99) "99+" else unheard.toString()
    unheardText.text = "▶  " + pa + " · " + NetworkUtil.formatTemplate("home.unheard_n", "n" to unheardLabel)
 unheardRow.contentDescription = NetworkUtil.formatTemplate("panel.unheard", "n" to unheard) + " · " + NetworkUtil.translate("panel.play_all")
    // Task board row (only when a conversation of type 'a' exists)
  val boardVisible = conversations.any { it.type == 'a' }
    boardRow.visibility = if (boardVisible) View.VISIBLE else View.GONE
    flowTile.visibility = boardRow.visibility
    val now = System.currentTimeMillis()
    // An item counts only if it is not a relay, has a status and the role is not "cc". Since &&
    // binds tighter than ||, an assignee counts when due now and scheduled, or when done,
    // unflagged and either sent or an ask.
    boardCount = if (boardVisible) TimeUtil.state.count { it.kind != "relay" && it.status.isNotEmpty() && it.role != "cc" &&
        run {
  val n = it.status; val done = n == "sent" || n == "confirmed"
            if (it.role == "assignee")
                it.dueNow && n == "scheduled" || (done && !it.flagged && (n == "sent" || it.kind == "ask"))
            else run {
  // A deadline of 0 or below never counts as overdue.
  val overdue = it.deadline > 0 && it.deadline <= now
  // 86,400,000 ms is 24 hours, so a declined item updated 25 hours ago no longer counts.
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
    // Only the first four tabs get numeric badges. Badge 4 is a dot driven by feedCount below.
    // This needs at least five badges, layouts and tabs.
    val counts = listOf(PttEngine.convNames.size + PttEngine.pendingRecords.size, contactCount + newFriendCount, boardCount, alertCount)
        val tabs = buildTabs()
        counts.forEachIndexed { i, c ->
 applyBadge(rowBadges[i], c)
            rowLayouts[i].contentDescription = tabs[i].label + if (c > 0) " · $c" else ""
        }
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
    // The whole panel hides when neither the ad card nor the countdown applies.
    panel.visibility = if (!showAdCard && !showAdFree) View.GONE else View.VISIBLE
 adCard.visibility = if (showAdCard) View.VISIBLE else View.GONE
 adClose.visibility = adCard.visibility
 adFreeBox.visibility = if (showAdFree) View.VISIBLE else View.GONE
    if (showAdFree) {
 adBadge.text = NetworkUtil.translate("ads.badge_expiring"); adBadge.setTextColor(Color.parseColor("#92400E")); adBadge.background =
            ViewHelpers.createRoundedDrawable(this, Color.parseColor("#FEF3C7"), 6, null)
  val min = AdConfig.remainingAdFreeMillis() / 60_000
  // For example 90 minutes gives d=0, h=1, m=30.
  val d = min / (60 * 24); val h = min / 60 % 24; val m = min % 60
  val freeLeft = if (d > 0) NetworkUtil.formatTemplate("ads.left_dhm", "d" to d, "h" to h, "m" to m) else NetworkUtil.formatTemplate("ads.left_hm", "h" to h, "m" to m)
 adLeft.text = freeLeft
        adLeft.setTextColor(Color.parseColor("#92400E"))
   // Percent of a 24h window, e.g. 12h left gives 50. Under about 14.4 minutes the division gives
   // 0, so it is raised to 1 and the bar never looks empty while the box shows.
   adBar.setProgress(((AdConfig.remainingAdFreeMillis() * 100 / (24L * 60 * 60 * 1000))
  .toInt()).coerceIn(1, 100))
    }
 watchBtn.text = ("▶ " + NetworkUtil.translate(if (showAdFree) "ads.watch_extend" else "ads.watch_short"))
 watchBtn.contentDescription = NetworkUtil.formatTemplate(if (showAdFree) "ads.watch_more" else "ads.watch", "days" to AdConfig.rewardDays)
  }

    fun updateUpdateBar() {
        if (!::updateBar.isInitialized) return
  val s = AppUpdater.state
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
        // Only one pulse runs at a time, so repeated calls while actionable do not stack
        // animators.
        if (actionable && pulseAnimator == null) {
        // Moves the icon up 5dp and back, 550 ms each way, forever until cancelled.
        pulseAnimator = ObjectAnimator.ofFloat(updateIcon, "translationY", 0f, -ViewHelpers.dpToPx(this, 5).toFloat()).apply {
        duration = 550; repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        interpolator = AccelerateDecelerateInterpolator(); start() }
        } else if (!actionable) {
        pulseAnimator?.cancel(); pulseAnimator = null
        // Resets the offset, since cancelling can leave the icon mid-bounce.
        updateIcon.translationY = 0f
        }
    }

     fun updateVoiceBar() {
        if (!::voiceBar.isInitialized) return
        val ss = VoiceSetup.getSetupState()
        voiceBar.visibility = if (ss == ServiceState.HIDDEN) View.GONE else View.VISIBLE
  val icon = if (ss == ServiceState.WORKING) "⏳ " else "🎙 "
        voiceBar.text = icon + VoiceSetup.getStatusText()
    }

    fun showReportDialog(peerSig: Long, recordId: Long, convName: String) {
    // Showing a dialog on a finishing activity would fail, so it is skipped.
    if (!ViewHelpers.isActivityAlive(this)) return
    // These keys are passed to the listener in the same order as the shown items, so a clicked
    // index maps back to its key.
    val reasons = listOf("mod.reason_harass", "mod.reason_sexual", "mod.reason_fraud", "mod.reason_illegal", "mod.reason_other")
    val builder = AlertBuilder(this)
  val subtitle = NameLookup.lookupLabel(peerSig, convName)
    builder.setTitle(NetworkUtil.formatTemplate("mod.report_title", "name" to subtitle))
        .setItems(reasons.map { NetworkUtil.translate(it) }.toTypedArray(), ReportClickListener(peerSig, reasons, recordId, this))
        .setNegativeButton(NetworkUtil.translate("dlg.cancel"), null).show()
    }

  fun startQrScan() {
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

        // Focus is requested after show() so the visible soft-input mode opens the keyboard on
        // this field.
        inputEditText.requestFocus()
    }

}
