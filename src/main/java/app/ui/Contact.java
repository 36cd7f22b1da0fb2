/*
 * Holds one contact-list entry as an immutable value: a kind character, id, conversation, name and
 * code strings, presence counts, and team, role, ownership and project details. equals, hashCode
 * and toString cover all fifteen fields, and displayName picks the label to show. The constructor
 * takes a bit mask that resets chosen trailing fields to defaults, so callers can leave those
 * values out.
 */
package app.ui;

import app.common.TextUtils2;

public final class Contact {
    public final char type;
    public final long contactId;
    public final String conv;
    public final String name;
    public final String code;
    public final boolean online;
    public final int members;
    public final int onlineCount;
    public final long team;
    public final String role;
    public final long owner;
    public final boolean device;
    public final boolean mine;
    public final long project;
    public final boolean ended;

    /**
     * Mask bits 256 through 16384 each clear one field, in order from team to ended, replacing the
     * passed value with 0, an empty string or false. For example, mask 768 (256 plus 512) stores
     * team as 0 and role as "" whatever was passed. Bits below 256 change nothing.
     */
    public Contact(char c, long id, String conv, String name, String code, boolean online, int members, int onlineCount, long team, String role, long owner, boolean device, boolean mine, long project, boolean ended, int mask) {
        team = (mask & 256) != 0 ? 0L : team;
        role = (mask & 512) != 0 ? "" : role;
        owner = (mask & 1024) != 0 ? 0L : owner;
        device = (mask & 2048) != 0 ? false : device;
        mine = (mask & 4096) != 0 ? false : mine;
        project = (mask & 8192) != 0 ? 0L : project;
        ended = (mask & 16384) != 0 ? false : ended;
        this.type = c;
        this.contactId = id;
        this.conv = conv;
        this.name = name;
        this.code = code;
        this.online = online;
        this.members = members;
        this.onlineCount = onlineCount;
        this.team = team;
        this.role = role;
        this.owner = owner;
        this.device = device;
        this.mine = mine;
        this.project = project;
        this.ended = ended;
    }

    public final String displayName() {
        char c = this.type;
        String name = this.name;
        // Kinds 'g' and 'a' show their stored name as is; every other kind gets its label from
        // NameLookup.lookupLabel, using the id with the stored name as input.
        if (c == 'g' || c == 'a') {
            return name;
        }
        return NameLookup.lookupLabel(this.contactId, name);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Contact)) {
            return false;
        }
        Contact contact = (Contact) obj;
        // conv, name, code and role are dereferenced here, so they must be non-null on this
        // object; the other fields compare by value.
        if (this.type != contact.type || this.contactId != contact.contactId || !this.conv.equals(contact.conv) || !this.name.equals(contact.name) || !this.code.equals(contact.code) || this.online != contact.online || this.members != contact.members || this.onlineCount != contact.onlineCount || this.team != contact.team || !this.role.equals(contact.role) || this.owner != contact.owner || this.device != contact.device || this.mine != contact.mine || this.project != contact.project || this.ended != contact.ended) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the same fields that equals compares, in the same order, into a running value
        // multiplied by 31 between steps. The TextUtils2 helpers carry the string and int steps.
        int hashCode = Character.hashCode(this.type) * 31;
        long j = this.contactId;
        String str = this.code;
        int indexOf = TextUtils2.hashString(TextUtils2.hashString(TextUtils2.hashString((hashCode + Long.hashCode(j)) * 31, 31, this.conv), 31, this.name), 31, str);
        int indexOf2 = (Boolean.hashCode(this.online) + indexOf) * 31;
        int indexOf3 = TextUtils2.hashInt(this.members, indexOf2, 31);
        int onlineCount2 = TextUtils2.hashInt(this.onlineCount, indexOf3, 31);
        int team = (Long.hashCode(this.team) + onlineCount2) * 31;
        int indexOf4 = TextUtils2.hashString(team, 31, this.role);
        int indexOf5 = (Long.hashCode(this.owner) + indexOf4) * 31;
        int device = (Boolean.hashCode(this.device) + indexOf5) * 31;
        int mine = (Boolean.hashCode(this.mine) + device) * 31;
        int project = (Long.hashCode(this.project) + mine) * 31;
        return Boolean.hashCode(this.ended) + project;
    }

    @Override
    public final String toString() {
        char c = this.type;
        long j = this.contactId;
        String str = this.conv;
        String str2 = this.name;
        String str3 = this.code;
        boolean online = this.online;
        int members = this.members;
        int onlineCount = this.onlineCount;
        long team = this.team;
        String str4 = this.role;
        long owner = this.owner;
        boolean device = this.device;
        boolean mine = this.mine;
        long project = this.project;
        boolean ended = this.ended;
        return "Contact(type=" + c + ", id=" + j + ", conv=" + str + ", name=" + str2 + ", code=" + str3 + ", online=" + online + ", members=" + members + ", onlineCount=" + onlineCount + ", team=" + team + ", role=" + str4 + ", owner=" + owner + ", device=" + device + ", mine=" + mine + ", project=" + project + ", ended=" + ended + ")";
    }

    // The names MainActivity's Kotlin code reads these by.
    public final char getKind() {
        return type;
    }

    public final long getId() {
        return contactId;
    }

    public final long getOwnerId() {
        return owner;
    }

    public final boolean isDevice() {
        return device;
    }

    public final boolean isMine() {
        return mine;
    }

    public final String label() {
        return displayName();
    }
}
