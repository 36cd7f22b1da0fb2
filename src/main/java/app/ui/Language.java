/*
 * Value type for a language entry: a code, a display name and a right-to-left flag. equals,
 * hashCode and the "Lang(...)" text form all use all three fields, so instances with equal values
 * behave the same in sets and as map keys.
 */
package app.ui;

import app.http.TextUtils2;
import app.intrinsics.Checks;

public final class Language {

    public final String code;
    public final String name;
    public final boolean rtl;

    public Language(String str, String str_, boolean z) {
        this.code = str;
        this.name = str_;
        this.rtl = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Language)) {
            return false;
        } else {
            Language b1 = (Language) obj;
            // Code and name are compared with areEqual, and the flag with ==, so two entries
            // differing only in rtl are not equal.
            return Checks.areEqual(this.code, b1.code) && Checks.areEqual(name, b1.name) && rtl == b1.rtl;
        }
    }

    @Override
    public final int hashCode() {
        // The code's hash is multiplied by 31 and combined with the name through mixHash, then the
        // flag's hash is added. This keeps hashCode consistent with equals.
        int i = TextUtils2.mixHash(code.hashCode() * 31, 31, name);
        return Boolean.hashCode(rtl) + i;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilderA = new StringBuilder("Lang(code=");
        stringBuilderA.append(this.code);
        stringBuilderA.append(", name=");
        stringBuilderA.append(this.name);
        stringBuilderA.append(", rtl=");
        stringBuilderA.append(this.rtl);
        stringBuilderA.append(")");
        return stringBuilderA.toString();
    }
}
