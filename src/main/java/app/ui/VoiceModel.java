/*
 * Describes one voice model: id, title, directory, type, version, a list kept in language, and a
 * JSON config read through typed helpers. readStringList, readFloat and readString pull values
 * from config. When a key is absent they fall back to the shared empty list, to the given default,
 * or to optString's result.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.collections.EmptyLists;
import app.intrinsics.Checks;
import app.net.http.AudioUtil;
import kotlin.collections.CollectionsKt;

public final class VoiceModel {
    /**
     * A positive value makes SpeechSynthesisTask apply its extra text transform.
     */
    public final long lastUsedMs;
    public final JSONObject config;
    public final String type;
    public final String title;
    public final String dirName;
    public final String modelId;
    /**
     * Holds the List given as the constructor's list argument, typed as Object.
     */
    public final Object language;
    public final int version;

    public VoiceModel(String id, String title, String dirName, String type, int version, List list, JSONObject config, long lastUsedMs) {
        Checks.checkNotNullParameter("id", id);
        Checks.checkNotNullParameter("dirName", dirName);
        this.modelId = id;
        this.title = title;
        this.dirName = dirName;
        this.type = type;
        this.version = version;
        this.language = list;
        this.config = config;
        this.lastUsedMs = lastUsedMs;
    }

    public final List readStringList(String key) throws JSONException {
        JSONArray optJSONArray = this.config.optJSONArray(key);
        if (optJSONArray != null) {
            // Each index from 0 to length minus 1 is read with getString, keeping the array's
            // order.
            A1.a_2 indices = AudioUtil.rangeUntil(0, optJSONArray.length());
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator iterator = indices.iterator();
            while (((A1.b_2) iterator).c) {
                arrayList.add(optJSONArray.getString(((A1.b_2) iterator).a()));
            }
            return arrayList;
        }
        // A missing key, or a value that is not an array, yields the shared empty list.
        return EmptyLists.EMPTY;
    }

    public final float readFloat(String key, float fallback) {
        JSONObject jSONObject = this.config;
        // has is checked first, so an absent key returns fallback directly; a present value that
        // cannot be read as a number also gives fallback through optDouble.
        return jSONObject.has(key) ? (float) jSONObject.optDouble(key, fallback) : fallback;
    }

    public final String readString(String key) {
        Checks.checkNotNullParameter("key", key);
        // optString returns "" for a missing key, so this method never returns null.
        String optString = this.config.optString(key);
        Checks.checkNotNullValue("optString(...)", optString);
        return optString;
    }
}
