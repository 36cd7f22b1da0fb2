/*
 * MsgItem is a chat message record whose fields are all final. The full constructor stores every
 * value and also writes a second set of alias fields that hold msgId, onDevice, fromMe, w, h, read
 * and name again. A shorter constructor fills the remaining fields with fixed defaults under a bit
 * mask. copy$default reads each field of an existing item, swaps in new text, speech, alert or
 * acks, and calls the full constructor again. The kind string drives the file, image, text and
 * no-kind tests, and shouldAutoReply and the forwarded check build on these. equals, hashCode and
 * toString cover the constructor fields but not the aliases.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import collections.EmptyLists;
import app.intrinsics.Checks;
import org.json.JSONObject;
import util.TextUtils2;

public final class MsgItem {
    public final String agentId;
    public final String agentName;
    public final boolean agentAi;
    public final String convId;
    public final String fileName;
    public final long fileSize;
    public final String fileType;
    public final long forUid;
    public final boolean fromMe;
    public final long fromUid;
    public final long fwdUid;
    public final String fwdName;
    public final int h;
    /**
     * Message type string: "file", "image" and "text" are tested by name below. An empty string
     * means no kind, and getForwarded requires that.
     */
    public final String kind;
    public final String lang;
    public final long msgId;
    public final long sentAt;
    public final String name;
    public final String routedTo;
    public final boolean alert;
    public final boolean onDevice;
    public final boolean read;
    public final long durationMs;
    public final String speech;
    public final String text;
    /**
     * May be null: the mask constructor passes null for it, and hashCode adds 0 in that case.
     */
    public final JSONObject card;
    public final boolean rcpt;
    public final int w;
    /**
     * The mask constructor supplies EmptyLists.EMPTY here. hashCode calls acks.hashCode()
     * directly, so it must be non-null whenever an item is hashed.
     */
    public final List<AckBy> acks;

    /** Bits set in mask select the default value for the matching field. */
    public MsgItem(long msgId, long fromUid, String name, String convId, long sentAt, long durationMs, String text, String lang, String speech, String agentName, boolean read, String agentId, int mask) {
        // With mask 0 every passed value is kept, kind becomes "text" and fromMe becomes true.
        // With mask 2048|256 = 2304, kind becomes "" and fromMe becomes false. Fields this
        // constructor has no parameter for are fixed: onDevice, agentAi, alert and rcpt are false;
        // w, h, forUid, fwdUid and fileSize are 0; card is null; routedTo, fwdName, fileName and
        // fileType are empty; acks is EmptyLists.EMPTY.
        this(msgId, fromUid, name, convId, sentAt, durationMs, (mask & 64) != 0 ? "" : text, false, (mask & 256) != 0 ? "" : "text", (mask & 512) != 0 ? "" : lang, (mask & 1024) != 0 ? "" : speech, (mask & 2048) == 0, 0, 0, null, (mask & 32768) != 0 ? "" : agentName, false, 0L, "", false, (mask & 1048576) != 0 ? false : read, EmptyLists.EMPTY, 0L, "", (mask & 16777216) != 0 ? "" : agentId, false, "", 0L, "");
    }

    public MsgItem(long msgId, long fromUid, String name, String convId, long sentAt, long durationMs, String text, boolean onDevice, String kind, String lang, String speech, boolean fromMe, int w, int h, JSONObject card, String agentName, boolean agentAi, long forUid, String routedTo, boolean alert, boolean read, List acks, long fwdUid, String fwdName, String agentId, boolean rcpt, String fileName, long fileSize, String fileType) {
        // These checks run before any field is assigned and cover convId (under the label conv),
        // text, kind, lang, speech, agentName and agentId.
        Checks.checkNotNull("conv", convId);
        Checks.checkNotNull("text", text);
        Checks.checkNotNull("kind", kind);
        Checks.checkNotNull("lang", lang);
        Checks.checkNotNull("speech", speech);
        Checks.checkNotNull("agentName", agentName);
        Checks.checkNotNull("agentId", agentId);
        this.msgId = msgId;
        this.fromUid = fromUid;
        this.name = name;
        this.convId = convId;
        this.sentAt = sentAt;
        this.durationMs = durationMs;
        this.text = text;
        this.onDevice = onDevice;
        this.kind = kind;
        this.lang = lang;
        this.speech = speech;
        this.fromMe = fromMe;
        this.w = w;
        this.h = h;
        this.card = card;
        this.agentName = agentName;
        this.agentAi = agentAi;
        this.forUid = forUid;
        this.routedTo = routedTo;
        this.alert = alert;
        this.read = read;
        this.acks = acks;
        this.fwdUid = fwdUid;
        this.fwdName = fwdName;
        this.agentId = agentId;
        this.rcpt = rcpt;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileType = fileType;
        // The alias fields are filled last from the same parameters, so each equals its source
        // field. A copy made through copy$default runs this constructor again and gets its own
        // aliases.
        this.id = msgId;
        this.expired = onDevice;
        this.bot = fromMe;
        this.thumbW = w;
        this.thumbH = h;
        this.ack = read;
        this.itemName = name;
    }

    /**
     * For each mask bit, a set bit keeps the item's current value and a clear bit takes the
     * replacement. Bit 64 is text, 1024 is speech and 2097152 is acks. Bit 524288 is alert, whose
     * replacement is always true rather than an argument. For mask 64|2097152 = 2097216, the copy
     * keeps text and acks, takes newSpeech and sets alert to true; every other field is copied
     * unchanged.
     */
    public static MsgItem copy$default(MsgItem msgItem, String newText, String newSpeech, ArrayList newAcks, int mask) {
        long msgId = msgItem.msgId;
        long fromUid = msgItem.fromUid;
        String name = msgItem.name;
        String convId = msgItem.convId;
        long sentAt = msgItem.sentAt;
        long durationMs = msgItem.durationMs;
        String text = (mask & 64) != 0 ? msgItem.text : newText;
        boolean onDevice = msgItem.onDevice;
        String kind = msgItem.kind;
        String lang = msgItem.lang;
        String speech = (mask & 1024) != 0 ? msgItem.speech : newSpeech;
        boolean fromMe = msgItem.fromMe;
        int w = msgItem.w;
        int h = msgItem.h;
        JSONObject card = msgItem.card;
        String agentName = msgItem.agentName;
        boolean agentAi = msgItem.agentAi;
        long forUid = msgItem.forUid;
        String routedTo = msgItem.routedTo;
        boolean alert = (mask & 524288) != 0 ? msgItem.alert : true;
        boolean read = msgItem.read;
        List acks = (mask & 2097152) != 0 ? msgItem.acks : newAcks;
        long fwdUid = msgItem.fwdUid;
        String fwdName = msgItem.fwdName;
        String agentId = msgItem.agentId;
        boolean rcpt = msgItem.rcpt;
        String fileName = msgItem.fileName;
        long fileSize = msgItem.fileSize;
        String fileType = msgItem.fileType;
        msgItem.getClass();
        // This list passes thirteen values to Checks.checkNotNull. It includes name, routedTo,
        // acks, fwdName, fileName and fileType, which the full constructor does not check.
        Checks.checkNotNull("name", name);
        Checks.checkNotNull("conv", convId);
        Checks.checkNotNull("text", text);
        Checks.checkNotNull("kind", kind);
        Checks.checkNotNull("lang", lang);
        Checks.checkNotNull("speech", speech);
        Checks.checkNotNull("agentName", agentName);
        Checks.checkNotNull("routedTo", routedTo);
        Checks.checkNotNull("acks", acks);
        Checks.checkNotNull("fwdName", fwdName);
        Checks.checkNotNull("agentId", agentId);
        Checks.checkNotNull("fileName", fileName);
        Checks.checkNotNull("fileType", fileType);
        return new MsgItem(msgId, fromUid, name, convId, sentAt, durationMs, text, onDevice, kind, lang, speech, fromMe, w, h, card, agentName, agentAi, forUid, routedTo, alert, read, acks, fwdUid, fwdName, agentId, rcpt, fileName, fileSize, fileType);
    }

    /**
     * A non-empty agentName decides alone, and the result is agentAi. Otherwise the item must be
     * fromMe and not forwarded, and a file also needs fwdUid 0. With agentName empty and fromMe
     * true: kind "text" with fwdUid 7 gives true; kind "file" with fwdUid 7 gives false through
     * the file test; kind "" with fwdUid 7 gives false because getForwarded is true.
     */
    public final boolean shouldAutoReply() {
        if (this.agentName.length() > 0) {
            return this.agentAi;
        }
        return this.fromMe && !getForwarded() && (!isFile() || this.fwdUid == 0L);
    }

    public final String getConvId() {
        return this.convId;
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final boolean isFile() {
        return Checks.areEqual(this.kind, "file");
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares the constructor fields in the full constructor's parameter order and returns
        // false at the first difference. References go through Checks.areEqual and primitives
        // through !=. The alias fields are skipped because the constructor derives them from
        // fields compared here.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MsgItem)) {
            return false;
        }
        MsgItem msgItem = (MsgItem) obj;
        long msgId = msgItem.msgId;
        if (this.msgId != msgId) {
            return false;
        }
        if (this.fromUid != msgItem.fromUid) {
            return false;
        }
        if (!Checks.areEqual(this.name, msgItem.name)) {
            return false;
        }
        if (!Checks.areEqual(this.convId, msgItem.convId)) {
            return false;
        }
        if (this.sentAt != msgItem.sentAt) {
            return false;
        }
        if (this.durationMs != msgItem.durationMs) {
            return false;
        }
        if (!Checks.areEqual(this.text, msgItem.text)) {
            return false;
        }
        if (this.onDevice != msgItem.onDevice) {
            return false;
        }
        if (!Checks.areEqual(this.kind, msgItem.kind)) {
            return false;
        }
        if (!Checks.areEqual(this.lang, msgItem.lang)) {
            return false;
        }
        if (!Checks.areEqual(this.speech, msgItem.speech)) {
            return false;
        }
        if (this.fromMe != msgItem.fromMe) {
            return false;
        }
        if (this.w != msgItem.w) {
            return false;
        }
        if (this.h != msgItem.h) {
            return false;
        }
        if (!Checks.areEqual(this.card, msgItem.card)) {
            return false;
        }
        if (!Checks.areEqual(this.agentName, msgItem.agentName)) {
            return false;
        }
        if (this.agentAi != msgItem.agentAi) {
            return false;
        }
        if (this.forUid != msgItem.forUid) {
            return false;
        }
        if (!Checks.areEqual(this.routedTo, msgItem.routedTo)) {
            return false;
        }
        if (this.alert != msgItem.alert) {
            return false;
        }
        if (this.read != msgItem.read) {
            return false;
        }
        if (!Checks.areEqual(this.acks, msgItem.acks)) {
            return false;
        }
        if (this.fwdUid != msgItem.fwdUid) {
            return false;
        }
        if (!Checks.areEqual(this.fwdName, msgItem.fwdName)) {
            return false;
        }
        if (!Checks.areEqual(this.agentId, msgItem.agentId)) {
            return false;
        }
        if (this.rcpt != msgItem.rcpt) {
            return false;
        }
        if (!Checks.areEqual(this.fileName, msgItem.fileName)) {
            return false;
        }
        if (this.fileSize != msgItem.fileSize) {
            return false;
        }
        if (!Checks.areEqual(this.fileType, msgItem.fileType)) {
            return false;
        }
        return true;
    }

    public final boolean isImage() {
        return Checks.areEqual(this.kind, "image");
    }

    /**
     * True only when kind is empty and fwdUid is nonzero. A text or file item with fwdUid set does
     * not count as forwarded here, so shouldAutoReply tests fwdUid again for files.
     */
    public final boolean getForwarded() {
        return hasNoKind() && this.fwdUid != 0L;
    }

    public final boolean isText() {
        return Checks.areEqual(this.kind, "text");
    }

    @Override
    public final int hashCode() {
        // Folds in the same fields equals compares, in the same order, starting from msgId. At the
        // primitive steps it multiplies the running value by 31, and string and int fields go
        // through TextUtils2 helpers with 31 as the multiplier.
        int result = Long.hashCode(this.msgId) * 31;
        result = TextUtils2.mixString(TextUtils2.mixString((Long.hashCode(this.fromUid) + result) * 31, 31, this.name), 31, this.convId);
        result = (Long.hashCode(this.sentAt) + result) * 31;
        result = TextUtils2.mixString((Long.hashCode(this.durationMs) + result) * 31, 31, this.text);
        result = TextUtils2.mixString(TextUtils2.mixString(TextUtils2.mixString((Boolean.hashCode(this.onDevice) + result) * 31, 31, this.kind), 31, this.lang), 31, this.speech);
        result = (Boolean.hashCode(this.fromMe) + result) * 31;
        result = TextUtils2.mixInt(this.w, result, 31);
        result = TextUtils2.mixInt(this.h, result, 31);
        JSONObject jSONObject = this.card;
        result = TextUtils2.mixString((result + (jSONObject == null ? 0 : jSONObject.hashCode())) * 31, 31, this.agentName);
        result = (Boolean.hashCode(this.agentAi) + result) * 31;
        result = TextUtils2.mixString((Long.hashCode(this.forUid) + result) * 31, 31, this.routedTo);
        result = (Boolean.hashCode(this.alert) + result) * 31;
        result = (Boolean.hashCode(this.read) + result) * 31;
        result = (this.acks.hashCode() + result) * 31;
        result = TextUtils2.mixString(TextUtils2.mixString((Long.hashCode(this.fwdUid) + result) * 31, 31, this.fwdName), 31, this.agentId);
        result = TextUtils2.mixString((Boolean.hashCode(this.rcpt) + result) * 31, 31, this.fileName);
        result = (Long.hashCode(this.fileSize) + result) * 31;
        // The last field, fileType, is added without a further multiply and is hashed directly, so
        // it must be non-null.
        return this.fileType.hashCode() + result;
    }

    /**
     * An empty kind is what the mask constructor produces when bit 256 is set.
     */
    public final boolean hasNoKind() {
        return this.kind.length() == 0;
    }

    @Override
    public final String toString() {
        // Prints every constructor field in the order equals compares them, for example
        // MsgItem(id=5, from=9, name=..., ...). card and acks use their own string forms, and a
        // null reference prints as null.
        StringBuilder sb = new StringBuilder("MsgItem(id=");
        sb.append(this.msgId);
        sb.append(", from=");
        sb.append(this.fromUid);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", conv=");
        sb.append(this.convId);
        sb.append(", ts=");
        sb.append(this.sentAt);
        sb.append(", dur=");
        sb.append(this.durationMs);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(", expired=");
        sb.append(this.onDevice);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(", lang=");
        sb.append(this.lang);
        sb.append(", speech=");
        sb.append(this.speech);
        sb.append(", bot=");
        sb.append(this.fromMe);
        sb.append(", thumbW=");
        sb.append(this.w);
        sb.append(", thumbH=");
        sb.append(this.h);
        sb.append(", card=");
        sb.append(this.card);
        sb.append(", agentName=");
        sb.append(this.agentName);
        sb.append(", agentAi=");
        sb.append(this.agentAi);
        sb.append(", forUid=");
        sb.append(this.forUid);
        sb.append(", routedTo=");
        sb.append(this.routedTo);
        sb.append(", alert=");
        sb.append(this.alert);
        sb.append(", ack=");
        sb.append(this.read);
        sb.append(", acks=");
        sb.append(this.acks);
        sb.append(", fwdUid=");
        sb.append(this.fwdUid);
        sb.append(", fwdName=");
        sb.append(this.fwdName);
        sb.append(", agentId=");
        sb.append(this.agentId);
        sb.append(", rcpt=");
        sb.append(this.rcpt);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", fileSize=");
        sb.append(this.fileSize);
        sb.append(", fileType=");
        sb.append(this.fileType);
        sb.append(")");
        return sb.toString();
    }

    // The names toString prints, which most callers use: id for msgId, expired for onDevice, bot
    // for fromMe, thumbW and thumbH for w and h, ack for read; itemName is the sender's name.
    public final long id;
    public final boolean expired;
    public final boolean bot;
    public final int thumbW;
    public final int thumbH;
    public final boolean ack;
    public final String itemName;

    /**
     * Gives the same result as getForwarded.
     */
    public final boolean isForwarded() {
        return getForwarded();
    }

    // A card message read as the mini app MainActivity presses a button of: its id and its card.
    public final long getId() {
        return msgId;
    }

    public final JSONObject getManifest() {
        return card;
    }

    // The sender and the send time, as MainActivity reads them.
    public final long getFrom() {
        return fromUid;
    }

    public final long getAt() {
        return sentAt;
    }
}
