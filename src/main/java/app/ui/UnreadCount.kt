/*
 * Reads the size of PttEngine.pendingRecords on every access, with nothing cached.
 */
package app.ui

/** The count of voice messages not yet played, under the name MainActivity uses (core.Unread there). */
object UnreadCount {
    @JvmStatic
    val count: Int
        get() = PttEngine.pendingRecords.size
}
