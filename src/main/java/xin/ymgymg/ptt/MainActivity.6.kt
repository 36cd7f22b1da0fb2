package xin.ymgymg.ptt

import task.ActivityTask as D_2
import M1.d_2
import app.AckManager
import app.ui.ActionRunnable
import app.ui.AdConfig
import app.ui.AppExecutors
import app.ui.AppUpdater
import app.ui.AutostartManager
import app.ui.AutostartTask
import app.ui.AvatarHelper
import app.BgSentHideTask
import app.ui.FlowRingView
import app.ui.GuideHelper
import app.ui.HeadsetAudio
import app.ui.LanguageManager
import app.ui.MainActions
import app.ui.PttEngine
import app.ResultHandler
import app.ui.ServiceState
import app.ui.SettingsValueSupplier
import app.ui.TalkTask
import app.ui.TimeUtil
import app.ui.TransportListener
import app.VoiceBot
import app.ui.VoiceSetup
import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import e.g
import java.lang.ref.WeakReference
import java.util.ArrayList
import l1.i_2

class MainActivity : g(), TransportListener {

    internal var selectedTab = 0
    internal var lastLocale: String? = null

    private var bgKey: String? = null

    internal var newFriendCount = 0

    private var alertCount = 0

    private var pulseAnimator: ObjectAnimator? = null

    private val refreshAction = MainActions(this, 15)
    private val pollTask = D_2(5, this)

    internal var appState: (() -> Unit)? = null
    private var pendingHideTask: BgSentHideTask? = null

    private lateinit var overlayLayer: FrameLayout
    private lateinit var startTask: AutostartTask
    private lateinit var updateListener: MainActions
    private lateinit var bindPrimary: MainActions
    private lateinit var historyItems: ArrayList<Any>
    private lateinit var bindSecondary: MainActions
    private lateinit var statusListener: MainActions
    private lateinit var connectionListener: MainActions
    private lateinit var dataSource: FlowRingView
    private lateinit var refreshTask: AutostartTask
    private lateinit var headerRow: LinearLayout
    private lateinit var loadingBar: ProgressBar
    private lateinit var convStatus: TextView
    private lateinit var convBanner: TextView
    private lateinit var textInput: EditText
    private lateinit var statusText: TextView
    private lateinit var keyHint: TextView
    private lateinit var unheardRow: LinearLayout
    private lateinit var convPanel: LinearLayout
    private lateinit var adBadge: TextView
    private lateinit var voiceStateListener: MainActions

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Invite handling runs only when the link is not taken as a shared link.
        intent.data?.let { link ->
            if (!handleSharedLink(link, true)) { handleInviteLink(link); handlePendingInvite() }
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Saved under "tab" so the selected tab survives recreation, including the recreate()
        // after a language change.
        bundle.putInt("tab", selectedTab)
    }

    override fun onResume() {
        super.onResume()
        // 未登录则转到登录页
        if (HeadsetAudio.sp.getString("token", null) == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            // Returning here skips every listener registration below, so nothing is registered for
            // an activity that is finishing.
            return
        }
        if (lastLocale != LanguageManager.currentLanguage) {
            recreate()  // 语言已切换，重建界面以刷新文案
            return
        }
        PttEngine.engineHandler.post(ActionRunnable(16))
        PttEngine.listeners.add(this)
        d_2.J(false)
        TimeUtil.listeners.add(bindPrimary)
        val _ml = AppExecutors.mainHandler
        // Removing before posting keeps a single pending copy however often the activity resumes;
        // the same applies to pollTask and startTask.
        _ml.removeCallbacks(TimeUtil.lock)
        _ml.postDelayed(TimeUtil.lock, 600)
        consumePendingGroup()
        VoiceBot.listeners.add(bindSecondary)
        AckManager.listeners.add(statusListener)
        AvatarHelper.listeners.add(connectionListener)
        // 已停留在会话面板时直接上报已读
        if (convPanel.visibility == View.VISIBLE) {
            // Cleared again in onPause, so it is set only while this screen is in front.
            PttEngine.targetConv = PttEngine.talkConv
            PttEngine.postBatch("seen", "screen", i_2.F0(historyItems))
        }
        AppUpdater.listeners.add(updateListener)

        updateUpdateBar()
        VoiceSetup.listeners.add(voiceStateListener)
        VoiceSetup.advanceSetup()
        updateVoiceBar()
        if (!HeadsetAudio.sp.getBoolean("voice_setup_told", false)
            && VoiceSetup.getSetupState() != ServiceState.HIDDEN) {
            showVoiceSetupDialog(true)
        }
        AdConfig.listeners.add(refreshAction)
        // 距上次拉取已满 10 分钟才重新拉取
        val now = System.currentTimeMillis()
        if (now - AdConfig.fetchedAt >= 600000L) {
            // Stamped before the async fetch starts, so resumes within the 10 minutes never launch
            // a second fetch, even if the first one fails.
            AdConfig.fetchedAt = now
            AppExecutors.runAsync(SettingsValueSupplier(2), ResultHandler(1))
        }
        _ml.removeCallbacks(pollTask)
        _ml.postDelayed(pollTask, 30000L)
        AppUpdater.activityRef = WeakReference(this)
        // 上次发起的升级：起始版本低于当前版本即已装上；超过 15 分钟仍未装上记为未安装
        val baseVersion = HeadsetAudio.sp.getInt("update_from", 0)
        if (baseVersion != 0) {
            val targetApk = HeadsetAudio.sp.getInt("update_to", 0)
            // Only a stored start version below 1720 counts as installed.
            val updated = 1720 > baseVersion
            // Example: update_from 1720, update_at 20 minutes ago: not recent, so "not_installed"
            // is logged and update_from is reset. At 10 minutes nothing is logged.
            val recent = !updated && System.currentTimeMillis() - HeadsetAudio.sp.getLong("update_at", 0) <= 900000L
            if (updated) AppUpdater.logStep("installed", baseVersion = baseVersion, targetApk = targetApk)
            else if (!recent) AppUpdater.logStep("not_installed", baseVersion = baseVersion, targetApk = targetApk)
            // A recent attempt keeps its record, so the next resume checks it again.
            if (!recent) HeadsetAudio.sp.edit().putInt("update_from", 0).apply()
        }
        AppUpdater.session?.takeIf { !it.done }?.let { prior ->
            if (prior.result != null) AppUpdater.showNotInstalled(this)
            else _ml.postDelayed(TalkTask(this, prior, prior.taskId >= 0), if (prior.taskId >= 0) 3000 else 1500)
        }
        // 已获准安装未知来源时装上待装的包；否则回来时重试已下载的包
        val pend = AppUpdater.pendingInstallFile
        if (pend != null && packageManager.canRequestPackageInstalls()) {
            // Cleared before installing so the same file is handed over only once.
            AppUpdater.pendingInstallFile = null
            AppUpdater.installApk(this, pend)
        }
        else if (AppUpdater.installStarted) {
            // Reset first, so each started install is retried at most once.
            AppUpdater.installStarted = false
            AppUpdater.downloadedFile?.takeIf { it.exists() }?.let { AppUpdater.installApk(this, it) }
        }
        AppUpdater.checkForUpdate(this, false)
        // The service is started only once the microphone permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED) {
            HeadsetAudio.startPttService(this, true)
        }
        refreshConversations()
        refreshViews()
        // 后台受限或引导未完成时在首页给出提示
        bgKey = if (getSystemService(ActivityManager::class.java)?.isBackgroundRestricted == true) "panel.warn_restricted"
                else if (GuideHelper.allGuidesDone(this)) null else "panel.warn_setup"
        refreshHome()
        AutostartManager.retryNextRoute(this)
        _ml.removeCallbacks(startTask)
        _ml.postDelayed(startTask, 2500)
        fetchIfStale(600000L)
        refreshMeProfile()
    }

    override fun onPause() {
        // Undoes the registrations and posts made in onResume.
        val _ml = AppExecutors.mainHandler
        _ml.removeCallbacks(startTask)
        // Dropped here so AppUpdater keeps no activity while paused.
        AppUpdater.activityRef = null
        AppUpdater.listeners.remove(updateListener)
        VoiceSetup.listeners.remove(voiceStateListener)
        AdConfig.listeners.remove(refreshAction)
        _ml.removeCallbacks(pollTask)
        pulseAnimator?.cancel(); pulseAnimator = null
        d_2.J(true)
        TimeUtil.listeners.remove(bindPrimary)
        PttEngine.targetConv = null
        PttEngine.listeners.remove(this)
        VoiceBot.listeners.remove(bindSecondary)
        AckManager.listeners.remove(statusListener)
        AvatarHelper.listeners.remove(connectionListener)
        _ml.removeCallbacks(refreshTask)
        super.onPause()
    }

    override fun onDestroy() {
        // Removes a pending hide task so it cannot run after destroy.
        pendingHideTask?.let { AppExecutors.mainHandler.removeCallbacks(it) }
        pendingHideTask = null
        appState = null
        super.onDestroy()
    }
}
