/*
 * Immutable value describing one startup item by its id and four flags. equals compares all five
 * fields and hashCode mixes all five, so equal items hash alike.
 */
package app.ui;

public final class StartupItem {
    public final String id;
    public final boolean autostart;
    public final boolean alive;
    public final boolean optional;
    public final boolean done;

    public StartupItem(String id, boolean autostart, boolean alive, boolean optional, boolean done) {
        x1.e_2.e("id", id);
        this.id = id;
        this.autostart = autostart;
        this.alive = alive;
        this.optional = optional;
        this.done = done;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartupItem)) {
            return false;
        }
        StartupItem startupItem = (StartupItem) obj;
        if (!x1.e_2.a(this.id, startupItem.id)) {
            return false;
        }
        if (this.autostart != startupItem.autostart) {
            return false;
        }
        if (this.alive != startupItem.alive) {
            return false;
        }
        if (this.optional != startupItem.optional) {
            return false;
        }
        return this.done == startupItem.done;
    }

    public final int hashCode() {
        // Each field is folded in as h * 31 + next, starting from id.hashCode(). Boolean.hashCode
        // gives 1231 for true and 1237 for false.
        return Boolean.hashCode(this.done) + ((Boolean.hashCode(this.optional) + ((Boolean.hashCode(this.alive) + ((Boolean.hashCode(this.autostart) + (this.id.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "Item(id=" + this.id + ", autostart=" + this.autostart + ", alive=" + this.alive + ", optional=" + this.optional + ", done=" + this.done + ")";
    }
}
