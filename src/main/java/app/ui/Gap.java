/*
 * Pairs an optional autostart gap with a list of other gaps and counts them together; equality and
 * hashing cover both fields.
 */
package app.ui;

import java.util.ArrayList;

    public final class Gap {
        public final ArrayList others;
        public final String autostart;

        public Gap(String str, ArrayList arrayList) {
            this.autostart = str;
            this.others = arrayList;
        }

        /**
         * The autostart entry counts as one when present, so two others plus autostart gives 3,
         * and an empty list with null gives 0.
         */
        public final int gapCount() {
            String autostart = this.autostart;
            return this.others.size() + (autostart != null ? 1 : 0);
        }

        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Gap)) {
                return false;
            }
            Gap gap = (Gap) other;
            if (!x1.e_2.a(this.autostart, gap.autostart)) {
                return false;
            }
            return this.others.equals(gap.others);
        }

        public final int hashCode() {
            String autostart = this.autostart;
            // This matches equals, and a null autostart adds 0 to the hash.
            return this.others.hashCode() + ((autostart == null ? 0 : autostart.hashCode()) * 31);
        }

        public final String toString() {
            return "Gap(autostart=" + this.autostart + ", others=" + this.others + ")";
        }
    }
