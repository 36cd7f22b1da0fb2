package app.ui

/** The route whose settings page was last opened: its guide, the routes tried and its index, and when it opened (elapsedRealtime). */
data class PendingRoute(val guide: GuideSpec, val routes: List<GuideRoute>, val index: Int, val openedAt: Long)
