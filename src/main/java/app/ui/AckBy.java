/*
 * Immutable record of one acknowledgement: who (uid and name), when (at) and how, with value
 * equality over all four fields and a readable toString.
 */
package app.ui;

public final class AckBy {
    public final String how;
    public final String name;
    public final long uid;
    public final long at;

    public AckBy(long uid, String name, long at, String how) {
        this.uid = uid;
        this.name = name;
        this.at = at;
        this.how = how;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AckBy)) {
            return false;
        }
        AckBy ackBy = (AckBy) obj;
        // Any non-AckBy gives false; otherwise uid and at must match exactly, and name and how are
        // compared through x1.e_2.a.
        return this.uid == ackBy.uid && x1.e_2.a(this.name, ackBy.name) && this.at == ackBy.at && x1.e_2.a(this.how, ackBy.how);
    }

    @Override
    public final int hashCode() {
        // Calls how.hashCode() directly, so how must be non-null before an AckBy is hashed.
        return this.how.hashCode() + ((Long.hashCode(this.at) + E1.B_2.f(Long.hashCode(this.uid) * 31, 31, this.name)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AckBy(uid=");
        sb.append(this.uid);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", at=");
        sb.append(this.at);
        sb.append(", how=");
        return E1.B_2.r(sb, this.how, ")");
    }

    // Who acknowledged, as MainActivity reads it.
    public final long getFrom() {
        return uid;
    }
}
