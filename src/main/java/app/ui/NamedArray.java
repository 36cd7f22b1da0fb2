package app.ui;

import org.json.JSONArray;

// A name paired with a JSON array.
public final class NamedArray {
    public final JSONArray items;
    public final String name;

    /**
     * Both values are stored as given, without null checks.
     */
    public NamedArray(String name, JSONArray items) {
        this.items = items;
        this.name = name;
    }
}
