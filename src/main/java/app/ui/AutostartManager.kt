/*
 * Decides whether the phone started the app by itself after a reboot, and walks the user through
 * vendor settings pages so it will. init must run first: it sets appContext and prefs, stores this
 * start and boot identifier, and records a pending-boot marker when the stored boot identifier has
 * changed. getState later settles that marker through verdictFor, stores a "started" or "missed"
 * verdict, and combines it with a direct app-op reading on xiaomi and the user's done mark.
 * openGuide tries the routes from routesFor in order and remembers the one that opened in
 * pendingRoute, so that retryNextRoute, called on resume, can move on if that page closed at once.
 */
package app.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import app.i18n.I18n
import org.json.JSONObject
import xin.ymgymg.ptt.BgGuideActivity
import app.ui.ExitInfo as ToggleState
import java.util.regex.Pattern
import k1.to

/**
 * 处理"开机自启"相关的功能。
 *
 * 包括：
 *  - 找出当前需要引导的自启项
 *  - 判断重启后应用是否被系统自己启动（自启成功 / 失败）
 *  - 依次尝试跳转到对应厂商的设置页
 */
object AutostartManager {

    // ── 常量 ──────────────────────────────────────────────
    /** 重启后等待应用被拉起的最短时间，不足时不下结论 */
    private const val BOOT_SELF_START_WINDOW_MS = 10L * 60_000

    /** 跳转后设置页在此时间内就关闭，视为该路由无效，改试下一条 */
    private const val CLOSED_AT_ONCE_MS = 1200L

    // ── 状态 ──────────────────────────────────────────────
    /** 全局上下文 */
    lateinit var appContext: Context
    /** 本次进程启动的时间戳 */
    @JvmField
    var startTime = 0L
    @JvmField
    @Volatile
    var initialized = false

    /** 用户持有访问令牌且开启了后台服务 */
    @JvmField
    var serviceWanted = false

    /** 上一次进程启动的时间戳 */
    @JvmField
    var lastStart = 0L
    /** "autostart" 的 SharedPreferences */
    lateinit var prefs: SharedPreferences

    /** 最近一次成功跳转的路由，用于判断设置页是否立即被关闭 */
    var pendingRoute: PendingRoute? = null

    @JvmField
    var checked = false

    /** 本次引导中尝试过的路由记录 */
    @JvmField
    val triedRoutes = ArrayList<String>()

    // ── 初始化 ────────────────────────────────────────────

    /**
     * 记录本次启动时间，并在检测到重启时挂起一个待判定的开机标记。
     */
    @JvmStatic
    fun init(ctx: Context) {
        // The application context is kept instead of the caller's context; bootTime and getState
        // check that it is initialized before using it.
        appContext = ctx.applicationContext
        prefs = ctx.getSharedPreferences("autostart", Context.MODE_PRIVATE)
        startTime = System.currentTimeMillis()

        // 仅当持有访问令牌且开启了后台服务时，serviceWanted 才为 true
        serviceWanted = HeadsetAudio.prefs.getString("token", null) != null &&
            HeadsetAudio.prefs.getBoolean("service_wanted", true)

        // 上一次进程启动的时间
        lastStart = prefs.getLong("last_start", 0L)

        // On the very first run last_boot is still 0, so no pending marker is recorded until a
        // second boot identifier has been seen.
        val bootTime = bootTime()
        val lastBootTime = prefs.getLong("last_boot", 0L)
        val editor = prefs.edit()
            .putLong("last_boot", bootTime)
            .putLong("last_start", startTime)
        // 开机标记变了：手机重启过，挂起待判定
        if (lastBootTime != 0L && !RecordSelector.isSameTime(lastBootTime, bootTime)) {
            // pending_at uses elapsedRealtime because getState subtracts it from elapsedRealtime
            // later in the same boot to get the marker's age.
            editor.putLong("pending_boot", bootTime)
                .putLong("pending_at", SystemClock.elapsedRealtime())
                .putLong("pending_prev_start", lastStart)
        }
        // The two timestamps are always written, and the pending fields only on a detected reboot;
        // apply writes asynchronously.
        editor.apply()
    }

    // ── 开机自启判定 ──────────────────────────────────────

    /**
     * 开机自启判定。
     *
     *  - 挂起的开机标记不是本次开机 → UNKNOWN
     *  - 本次开机已由自己启动过 → STARTED_US
     *  - 本次开机已收到过开机广播、挂起时间不足、或进程被强行停止 → UNKNOWN
     *  - 其他 → MISSED
     */
    fun verdictFor(
        pendingBoot: Long, boot: Long, since: Long, killed: Boolean
    ): CallStatus {
        // Neither key is written here; each holds a boot identifier that is compared with the
        // current boot.
        val startedUs = prefs.getLong("boot_started_us", 0L)
        val got = prefs.getLong("boot_got", 0L)

        // The order matters: a start by the app in this boot is reported as STARTED_US right away,
        // before the ten-minute window is checked. For example, with since = 300000 ms and no
        // matching key, the result is UNKNOWN; with since = 700000 ms and killed false, it is
        // MISSED.
        if (!RecordSelector.isSameTime(pendingBoot, boot)) return CallStatus.UNKNOWN
        if (RecordSelector.isSameTime(startedUs, boot)) return CallStatus.STARTED_US
        if (RecordSelector.isSameTime(got, boot)) return CallStatus.UNKNOWN
        // 挂起时间太短，不下结论
        if (since < BOOT_SELF_START_WINDOW_MS) return CallStatus.UNKNOWN
        // 进程在重启前被强行停止，不算未自启
        if (killed) return CallStatus.UNKNOWN
        return CallStatus.MISSED
    }

    /**
     * 本次开机的标识：有开机次数时为其负值，否则为开机时刻（毫秒）。
     */
    @JvmStatic
    fun bootTime(): Long {
        // -1 stands for "no boot count" both when the context is not yet set and when the lookup
        // throws.
        var v = -1
        if (::appContext.isInitialized) {
            v = try {
                Settings.Global.getInt(appContext.contentResolver, "boot_count", -1)
            } catch (t: Throwable) {
                -1
            }
        }
        // A boot_count of 57 gives -57, which cannot equal a positive wall-clock boot time. The
        // fallback reads two clocks one after the other, so two calls in the same boot can differ
        // by a few milliseconds.
        return if (v > 0) -v.toLong() else System.currentTimeMillis() - SystemClock.elapsedRealtime()
    }

    // ── 诊断 ──────────────────────────────────────────────

    fun report(ctx: Context): JSONObject {
        // Builds a diagnostic snapshot; the getState call can itself consume the pending marker
        // and write a verdict to prefs.
        val json = JSONObject()
        json.put("step", findActiveGuide(ctx)?.id ?: "none")
            .put("state", getState(ctx).name)
            .put("brand", GuideHelper.getBrand())
        // API 30 and later use getInstallSourceInfo; any exception becomes null and is reported as
        // an empty string.
        val installer = runCatching {
            if (Build.VERSION.SDK_INT >= 30) {
                ctx.packageManager.getInstallSourceInfo(ctx.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                ctx.packageManager.getInstallerPackageName(ctx.packageName)
            }
        }.getOrNull()
        json.put("installer", installer ?: "")
        val missing = RecordSelector.buildSummary(startupItems(ctx))
        // The autostart item, when present, comes first, followed by the other missing ids, all
        // joined by commas.
        json.put("missing", ((missing.autostart?.let { listOf(it) } ?: emptyList()) + missing.others).joinToString(","))
        // The stored fields are only added after init has run; before that the snapshot has no
        // boot or route details.
        if (::prefs.isInitialized) {
            json.put("boot", prefs.getString("boot_verdict", "") ?: "")
                .put("evidence", prefs.getString("evidence", "") ?: "")
                .put("routes", prefs.getString("tried", "") ?: "")
                .put("closed_min", prefs.getLong("closed_min", 0L))
                .put("reminded", prefs.getInt("reminded", 0))
                .put("never", prefs.getBoolean("never", false))
        }
        return json
    }

    // ── 引导 ──────────────────────────────────────────────

    fun showGuide(activity: Activity, ids: List<String>) {
        // The ids travel as a String array in the "only" extra for BgGuideActivity.
        activity.startActivity(
            Intent(activity, BgGuideActivity::class.java)
                .putExtra("only", ids.toTypedArray())
        )
    }

    /**
     * 打开当前自启项的设置页，依次尝试各条路由，全部失败时弹出提示。
     */
    @JvmStatic
    fun openGuide(activity: Activity) {
        // Does nothing when no guide has autostart set.
        val guide = findActiveGuide(activity) ?: return
        // The log is cleared so that the saved "tried" entry covers only this attempt and any
        // retries that follow it.
        triedRoutes.clear()
        // When no route opens, the toast shows the guide's search hint if it has a searchQuery,
        // otherwise a generic failure text.
        if (!tryRoutes(activity, guide, routesFor(guide), 0)) {
            Toast.makeText(
                activity,
                guide.searchQuery?.let { I18n.tr("guide.search", "q" to it) } ?: I18n.tr("guide.open_failed"),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * 回到页面时调用：上一条路由打开的设置页若立即关闭，改试下一条。
     */
    @JvmStatic
    fun retryNextRoute(activity: Activity) {
        val pending = pendingRoute ?: return
        // Clearing the route first means a second resume cannot trigger another retry for the same
        // opening.
        pendingRoute = null
        val elapsed = SystemClock.elapsedRealtime() - pending.openedAt

        // Example: a route opened at 1000 ms and the resume comes at 1800 ms; 800 < 1200, so the
        // next route is tried if one remains. When the last route closed at once, nothing more
        // happens.
        if (elapsed < CLOSED_AT_ONCE_MS && pending.index + 1 < pending.routes.size) {
            val next = pending.index + 1
            Log.i("PTT", "autostart: route $next closed at once ($elapsed ms), trying the next")
            // next equals the 1-based number that tryRoutes logged for the route that just closed,
            // so this rewrites that route's "opened" entry.
            if (triedRoutes.isNotEmpty()) triedRoutes[triedRoutes.lastIndex] = "$next closed at once"
            val guide = pending.guide
            if (!tryRoutes(activity, guide, pending.routes, next))
                Toast.makeText(activity, guide.searchQuery?.let { I18n.tr("guide.search", "q" to it) }
                    ?: I18n.tr("guide.open_failed"), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 从 [startFrom] 起依次尝试路由。
     *
     * @return 有一条路由成功打开时返回 `true`。
     */
    fun tryRoutes(activity: Activity, guide: GuideSpec, routes: List<GuideRoute>, startFrom: Int): Boolean {
        var attemptIndex = startFrom
        val total = routes.size
        while (attemptIndex < total) {
            val route = routes[attemptIndex]
            // A route that yields no intent is logged as "n/a" and skipped without calling
            // startActivity.
            val intent = GuideHelper.buildIntent(activity, route)
            if (intent == null) {
                triedRoutes += "${attemptIndex + 1} n/a"
                attemptIndex++
                continue
            }
            try {
                // startActivity can throw, for example when no activity handles the intent; the
                // catch logs the class name and moves on to the next route.
                activity.startActivity(intent)
                Log.i("PTT", "autostart: opened route ${attemptIndex + 1}/${routes.size} ${routeLabel(route)}")
                triedRoutes += "${attemptIndex + 1} opened"
                saveTriedLog()
                // The 0-based index and the elapsed time are stored so that retryNextRoute can
                // measure how long the page stayed open.
                pendingRoute = PendingRoute(guide, routes, attemptIndex, SystemClock.elapsedRealtime())
                val hint = hintFor(guide, route)
                if (hint != null) Toast.makeText(activity, hint, Toast.LENGTH_LONG).show()
                return true
            } catch (t: Throwable) {
                Log.i(
                    "PTT",
                    "autostart: route ${attemptIndex + 1}/${routes.size} ${routeLabel(route)} failed: " +
                        t.javaClass.simpleName
                )
                triedRoutes += "${attemptIndex + 1} failed ${t.javaClass.simpleName}"
                attemptIndex++
                continue
            }
        }
        // All routes failed or were skipped; the log is saved and pendingRoute keeps whatever
        // value it had.
        saveTriedLog()
        return false
    }

    /**
     * 适用于当前 ROM 的路由，缺少的 "app" / "settings" 通用路由补在最后。
     */
    fun routesFor(guide: GuideSpec): List<GuideRoute> {
        val rom = GuideHelper.romNameLazy.value as String
        // Routes keep the guide's order. find accepts a match anywhere in the ROM name, and an
        // empty or null pattern matches every ROM.
        val matching = guide.routes.filter { route ->
            val pattern = route.romPattern
            // 正则无效时视为匹配
            pattern.isNullOrEmpty() ||
                runCatching { Pattern.compile(pattern).matcher(rom).find() }.getOrDefault(true)
        }
        // Only missing kinds are appended: if an "app" route already matched, only a bare
        // "settings" route is added.
        val fallbacks = listOf("app", "settings")
            .filter { kind -> matching.none { it.kind == kind } }
            .map { GuideRoute(it, null, null, emptyMap(), null, null) }
        return matching + fallbacks
    }

    @JvmStatic
    fun saveTriedLog() {
        // Does nothing before init, because prefs is still unset.
        if (!::prefs.isInitialized) return
        val rom = GuideHelper.romNameLazy.value as String
        prefs.edit()
            .putString("tried", rom.ifEmpty { Build.MANUFACTURER } + ": " + triedRoutes.joinToString(", "))
            .apply()
    }

    // ── 状态 ──────────────────────────────────────────────

    @JvmStatic
    fun getState(ctx: Context): ToggleState {
        // NONE when the guide list has no autostart entry; the harmony_next check then returns
        // before any pref is read or written.
        val guide = findActiveGuide(ctx) ?: return ToggleState.NONE

        if (GuideHelper.getBrand() == "harmony_next")
            return ToggleState.NOT_POSSIBLE

        if (::prefs.isInitialized) {
            val bootTime = bootTime()
            val pendingBoot = prefs.getLong("pending_boot", 0L)
            // If pending_at is missing, the age equals the whole time since boot.
            val pendingAge = SystemClock.elapsedRealtime() - prefs.getLong("pending_at", 0L)
            var verdict = verdictFor(pendingBoot, bootTime, pendingAge, false)
            if (verdict == CallStatus.MISSED) {
                // 上一个进程若在重启前被强行停止，系统不会再拉起它，不能算未自启
                val prevStart = prefs.getLong("pending_prev_start", 0L)
                // Exit reasons require API 30; without them, or without a previous start, the
                // process is not treated as killed.
                val killed = if (Build.VERSION.SDK_INT >= 30 && ::appContext.isInitialized && prevStart != 0L) {
                    runCatching {
                        val bootWall = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                        val am = appContext.getSystemService(ActivityManager::class.java)
                        // Package exit reasons with pid 0 and max 0; only those between the
                        // previous start and this boot's wall time count, and the latest of them
                        // decides.
                        val lastExit = am.getHistoricalProcessExitReasons(appContext.packageName, 0, 0)
                            .filter { it.timestamp in prevStart until bootWall }
                            .maxByOrNull { it.timestamp }
                        lastExit?.reason in RecordSelector.fastTypes
                    }.getOrDefault(false)
                } else {
                    false
                }
                if (killed) {
                    verdict = verdictFor(pendingBoot, bootTime, pendingAge, true)
                    // A forced stop yields UNKNOWN, and the marker is dropped so this boot is
                    // never judged as missed.
                    prefs.edit().remove("pending_boot").apply()
                    Log.i("PTT", "autostart: the app was force-stopped before the restart, no verdict")
                }
            }
            if (verdict == CallStatus.UNKNOWN) {
                // An UNKNOWN verdict keeps the marker for a later call, unless the boot broadcast
                // was already recorded for this same boot, in which case it is removed.
                if (RecordSelector.isSameTime(pendingBoot, bootTime) &&
                    RecordSelector.isSameTime(prefs.getLong("boot_got", 0L), bootTime)
                )
                    prefs.edit().remove("pending_boot").apply()
            } else {
                // Wall-clock time, so that it can be compared with marked_at below.
                val details = System.currentTimeMillis()
                val editor = prefs.edit().remove("pending_boot")
                    .putString("boot_verdict", if (verdict == CallStatus.STARTED_US) "started" else "missed")
                    .putLong("boot_verdict_at", details)
                if (verdict == CallStatus.MISSED) {
                    editor.putLong("evidence_at", details).putString("evidence", "restart")
                }
                editor.apply()
                Log.i(
                    "PTT",
                    "autostart: after the restart the phone " +
                        if (verdict == CallStatus.STARTED_US) "started the app by itself" else "did not start the app"
                )
                // 重启后没有自启，撤销用户的"已完成"标记
                if (verdict == CallStatus.MISSED && GuideHelper.isMarkedDone(guide))
                    // A missed restart overrides the user's done mark.
                    GuideHelper.markDone(guide, false)
            }
        }

        // 小米可直接读取自启动权限（op 10008）
        val accessibility: Boolean? = if (GuideHelper.getBrand() == "xiaomi") runCatching {
            // Reflection reaches the checkOpNoThrow overload that takes an int op. Mode 0
            // (allowed) and mode 1 (ignored) give a definite answer; any other mode or any failure
            // gives null and falls back to the stored verdict.
            val appOps = ctx.getSystemService(AppOpsManager::class.java)
            val mode = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            ).invoke(appOps, 10008, Process.myUid(), ctx.packageName) as Int
            when (mode) {
                0 -> true
                1 -> false
                else -> null
            }
        }.getOrNull() else {
            null
        }

        if (accessibility != null)
            return if (accessibility) ToggleState.ON_CHECKED else ToggleState.OFF_CHECKED

        // Before init all three values are absent, which leads to ON_USER or UNKNOWN.
        val rawVerdict = if (::prefs.isInitialized) prefs.getString("boot_verdict", null) else null
        val detailsTime = if (::prefs.isInitialized) prefs.getLong("boot_verdict_at", 0L) else 0L
        val d = if (::prefs.isInitialized) prefs.getLong("marked_at", 0L) else 0L
        // Example: "missed" at 2000 with marked_at 1000 gives OFF_SEEN. If the user then marks
        // done at 3000, the second branch gives ON_USER. "started" at 2000 with marked_at 1000
        // gives ON_SEEN. No verdict and no mark give UNKNOWN.
        return when {
            rawVerdict == "missed" && detailsTime > d -> ToggleState.OFF_SEEN
            rawVerdict != "started" || detailsTime <= d -> {
                if (GuideHelper.isMarkedDone(guide)) ToggleState.ON_USER else
                    if (rawVerdict == "started")
                        ToggleState.ON_SEEN else ToggleState.UNKNOWN
            }
            else -> ToggleState.ON_SEEN
        }
    }

    // The three ON values count as enabled; every other value, including UNKNOWN, does not.
    @JvmStatic
    fun isOnState(n: ToggleState) =
        n == ToggleState.ON_CHECKED || n == ToggleState.ON_SEEN || n == ToggleState.ON_USER

    // getState runs once, and all autostart items share its result; other guides are checked one
    // by one with isGuideSatisfied.
    fun startupItems(ctx: Context): List<StartupItem> {
        if (GuideHelper.getBrand() == "harmony_next") return emptyList()

        val autostartOn = isOnState(getState(ctx))
        return (GuideHelper.filterGuides(ctx) as List<GuideSpec>).map { g ->
            StartupItem(g.id, g.autostart,
                g.tentative,
                g.optional,
                if (g.autostart) autostartOn else GuideHelper.isGuideSatisfied(ctx, g))
        }
    }

    // Concatenates one icon per id; an unknown id or a guide without an icon adds nothing.
    fun icons(ctx: Context, ids: List<String>): String {
        val byId = (GuideHelper.loadGuide(ctx).c as List<GuideSpec>).associateBy { it.id }
        return ids.joinToString("") { byId[it]?.icon ?: "" }
    }

    /** 当前需要引导的自启项 */
    @JvmStatic
    fun findActiveGuide(ctx: Context): GuideSpec? =
        (GuideHelper.loadGuide(ctx).c as List<GuideSpec>).firstOrNull { it.autostart }

    // ── UI 辅助 ───────────────────────────────────────────────

    fun hintFor(g: GuideSpec, route: GuideRoute): String? {
        // The route's own hint wins. After it, "app" routes use the guide label or a generic text,
        // "settings" routes use the search hint, and other kinds show no toast.
        route.hint?.let { return it }
        return when (route.kind) {
            "app" -> g.label ?: I18n.tr("auto.hint_app")
            "settings" -> g.searchQuery?.let { I18n.tr("guide.search", "q" to it) }
            else -> null
        }
    }

    // Used only in log lines; the first non-null of label, action and kind is used, else "?".
    @JvmStatic
    fun routeLabel(route: GuideRoute): String =
        route.label ?: route.action ?: route.kind ?: "?"

    // ── The names the Java callers use ─────────────────────

    @JvmStatic
    fun notifyResumed(activity: Activity) = retryNextRoute(activity)

    // This and buildRouteList both return the same startupItems list.
    @JvmStatic
    fun getManualCallers(ctx: Context) = startupItems(ctx)

    @JvmStatic
    fun buildRouteList(ctx: Context) = startupItems(ctx)

    @JvmStatic
    fun describeRoutes(ctx: Context, ids: List<String>) = icons(ctx, ids)

    @JvmStatic
    fun openSettings(activity: Activity) = openGuide(activity)

    // This and openSteps both open BgGuideActivity the same way.
    @JvmStatic
    fun startGuideActivity(activity: Activity, ids: List<String>) = showGuide(activity, ids)

    @JvmStatic
    fun openSteps(activity: Activity, ids: List<String>) = showGuide(activity, ids)

    @JvmStatic
    fun findEntry(ctx: Context) = findActiveGuide(ctx)

    // Copies the result into an ArrayList for Java callers.
    @JvmStatic
    fun matchingRoutes(guide: GuideSpec) = ArrayList(routesFor(guide))
}
