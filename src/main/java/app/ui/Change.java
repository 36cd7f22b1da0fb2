/*
 * Holds one change entry: a title, an optional "try it" text and a version number, compared by
 * value. Two entries are equal when all three fields match, and toString prints them as
 * Change(v=…, title=…, tryIt=…).
 */
package app.ui;

import http.StringHelpers;
import app.intrinsics.Checks;

public final class Change {

    public final int version;

    public final String title;

    public final String tryIt;

    public Change(String title, String tryIt, int version) {
        this.version = version;
        this.title = title;
        this.tryIt = tryIt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Change)) {
            return false;
        }
        Change change = (Change) other;
        if (this.version != change.version) {
            return false;
        }
        if (!Checks.areEqual(this.title, change.title)) {
            return false;
        }
        if (!Checks.areEqual(this.tryIt, change.tryIt)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The version hash is multiplied by 31 and combined with the title. The hash of tryIt is
        // then added, so all three fields that equals compares feed the result.
        int hash = StringHelpers.hashCombine(Integer.hashCode(this.version) * 31, 31, this.title);
        return this.tryIt.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return StringHelpers.appendAndBuild(new StringBuilder("Change(v=").append(this.version).append(", title=")
                .append(this.title).append(", tryIt="), this.tryIt, ")");
    }
}
