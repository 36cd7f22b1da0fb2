/*
 * Static helpers that read Parcelable, Parcelable array, Parcelable list and Serializable extras
 * from an Intent by name. Each passes the expected class straight to the matching typed Intent
 * getter and returns its result unchanged. A null intent throws NullPointerException.
 */
package app.broadcast;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A utility class for reading typed intent extras.
 */
public abstract class IntentExtras {

    public static <T> T[] getParcelableArrayExtra(Intent intent, String name, Class<T> cls) {
        return intent.getParcelableArrayExtra(name, cls);
    }

    public static <T> ArrayList<T> getParcelableArrayListExtra(Intent intent, String name, Class<? extends T> cls) {
        return intent.getParcelableArrayListExtra(name, cls);
    }

    public static <T> T getParcelableExtra(Intent intent, String name, Class<T> cls) {
        return intent.getParcelableExtra(name, cls);
    }

    public static <T extends Serializable> T getSerializableExtra(Intent intent, String name, Class<T> cls) {
        return intent.getSerializableExtra(name, cls);
    }
}
