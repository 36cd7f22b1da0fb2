/*
 * A value type pairing a conversation key with a name, with equality on both fields and getId
 * exposing the key.
 */
package app.ui;

    public final class Target {
        public final String conv;
        public final String name;

        public Target(String str, String str2) {
            this.conv = str;
            this.name = str2;
        }

        @Override // java.lang.Object
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Target)) {
                return false;
            }
            Target target = (Target) obj;
            return x1.e_2.a(this.conv, target.conv)
                    && x1.e_2.a(this.name, target.name);
        }

        @Override // java.lang.Object
        public final int hashCode() {
            // Unlike equals, this dereferences both fields, so hashing needs conv and name to be
            // non-null.
            return this.name.hashCode() + (this.conv.hashCode() * 31);
        }

        @Override // java.lang.Object
        public final String toString() {
            return "Target(conv=" + this.conv + ", name=" + this.name + ")";
        }

        // The conversation key, as MainActivity reads it (chat.id).
        public final String getId() {
            return conv;
        }
    }
