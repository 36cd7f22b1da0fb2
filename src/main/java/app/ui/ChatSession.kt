/*
 * Every member reads or writes PttEngine.targetConv directly, so there is no second copy to keep
 * in step. The openConversation setter is the only writer here.
 */
package app.ui

/**
 * The conversation open on the main screen, which is PttEngine.targetConv, under the names
 * MainActivity uses for it (core.Session there).
 */
object ChatSession {
    @JvmStatic
    var openConversation: Target?
        get() = PttEngine.targetConv
        set(value) {
            PttEngine.targetConv = value
        }

    @JvmStatic
    val activeChat: Target?
        get() = PttEngine.targetConv

    @JvmStatic
    fun isOpen(id: String): Boolean = PttEngine.targetConv?.conv == id

    // The same, as the conversation whose details the title opens (ui.ActiveSession there).
    @JvmStatic
    val session: Target?
        get() = PttEngine.targetConv
}
