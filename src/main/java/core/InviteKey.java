/*
 * Holds only the static pattern: 16 to 64 of the allowed characters pass when matched whole, and
 * 15 or 65 do not.
 */
package core;

import kotlin.text.Regex;

// The key a friend-invite link carries as "k": 16 to 64 letters, digits, '_' or '-'.
public final class InviteKey {
    public static final Regex rule = new Regex("[A-Za-z0-9_-]{16,64}");
}
