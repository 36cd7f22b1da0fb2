/*
 * Decides which image each avatar shows and loads it. avatarUrl turns an id and party kind into a
 * versioned URL, or null when no version is known. bind and showPreview then show a cached bitmap,
 * or a placeholder while enqueueLoad starts a background load for that URL. Versions live in
 * shared statics: updateVersions sets the signed-in user's, assistantVersion covers the assistant,
 * and avatarVersions maps other ids. Requests for one URL are grouped in pendingLoads, so only the
 * first one starts a task.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.base.Failure;
import app.base.Pair;
import app.collections.EmptyMap;
import app.collections.Lists;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import app.strings.DialogHolder;
import app.strings.GroupValues;
import app.strings.MatchResult;
import app.strings.StringUtils;

public abstract class AvatarHelper {
    /**
     * updateVersions sets serverVersion and pendingVersion together. For the signed-in user, a
     * pending version above zero wins over the server version.
     */
    public static volatile long serverVersion;
    public static volatile long pendingVersion;
    public static volatile JSONObject rejectedJson;
    public static volatile long assistantVersion;
    public static File cacheDir;
    /**
     * This is read as a Map keyed by boxed Long id. An id that is missing counts as version 0,
     * which means no URL.
     */
    public static volatile Object avatarVersions = EmptyMap.INSTANCE;
    public static final CopyOnWriteArraySet<app.functional.Action> listeners = new CopyOnWriteArraySet<>();
    /**
     * A colour is picked by id modulo the eight entries, so a given id always gets the same
     * colour.
     */
    public static final int[] PALETTE = {Color.parseColor("#5B8DEF"), Color.parseColor("#3FB68B"),
            Color.parseColor("#F2994A"), Color.parseColor("#9B6DFF"), Color.parseColor("#E5677A"),
            Color.parseColor("#2FA9C9"), Color.parseColor("#C7963A"), Color.parseColor("#6C8EAD")};
    /**
     * Keys are avatar URLs, and a URL includes the version, so a new version misses the cache
     * instead of showing the old image.
     */
    public static final BitmapCache bitmapCache = new BitmapCache(8388608, 0);
    /**
     * Maps a URL to the callbacks waiting for it; an entry here marks a load already started.
     */
    public static final HashMap pendingLoads = new HashMap<>();

    /**
     * Ordinals 0 and 1 get initials on a palette colour, with the last flag true for 0 and false
     * for 1. Ordinal 2 gets a fixed drawable resource, and ordinal 3 gets initials on a single
     * fixed colour. Any other ordinal throws.
     */
    public static Drawable placeholder(Context context, long id, String name, PartyKind kind) {
        int ordinal = kind.ordinal();
        int[] palette = AvatarHelper.PALETTE;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new androidx.fragment.app.p_2();
                    }
                    String initials = initials(name);
                    int color = Color.parseColor("#6D5DFC");
                    return new InitialsDrawable(color, initials, false);
                }
                Drawable drawable = context.getDrawable(2131165303);
                Checks.notNull(drawable);
                return drawable;
            }
            String initials = initials(name);
            // The double modulo keeps the index in 0..7 even for negative ids: id -3 gives -3 % 8
            // = -3, then +8 = 5, then 5 % 8 = 5.
            int color = palette[(int) (id % palette.length + palette.length) % palette.length];
            return new InitialsDrawable(color, initials, false);
        }
        String initials = initials(name);
        int color = palette[(int) (id % palette.length + palette.length) % palette.length];
        return new InitialsDrawable(color, initials, true);
    }

    /**
     * A name made of the pattern's fixed prefix followed by digits yields its last two digits, so
     * the prefix plus "12345" gives "45". Otherwise the result is the first code point of the
     * trimmed name, which keeps a surrogate pair whole, and a blank name gives "?".
     */
    public static String initials(String name) {
        Checks.paramNotNull("name", name);
        String trimmed = StringUtils.trim(name).toString();
        MatchResult match = DialogHolder.matchEntire(new DialogHolder("^\u7528\u6237(\\d+)$"), trimmed);
        if (match != null) {
            return StringUtils.takeLast((String) ((GroupValues) match.groupValues()).get(1), 2);
        }
        if (trimmed.length() == 0) {
            return "?";
        }
        char[] chars = Character.toChars(trimmed.codePointAt(0));
        Checks.valueNotNull("toChars(...)", chars);
        return new String(chars);
    }

    /**
     * The first request for a URL stores a one-element callback list and starts one background
     * task. Later requests, while the entry is still present, only add their callback.
     */
    public static void enqueueLoad(String url, Function1 callback) {
        HashMap pendingLoads = AvatarHelper.pendingLoads;
        List waiting = (List) pendingLoads.get(url);
        if (waiting != null) {
            waiting.add(callback);
            return;
        }
        pendingLoads.put(url, Lists.newMutableList(new Function1[]{callback}));
        AppExecutors.runAsync(new ServerEventTask(url, 4), new AvatarLoader(url, 0));
    }

    /**
     * Opens a full-screen dialog holding a square image view whose side is the shorter screen
     * dimension. Tapping either the image or the background dismisses it.
     */
    public static void showPreview(Context context, long id, String name, PartyKind kind) {
        Checks.paramNotNull("c", context);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(-16777216);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setAdjustViewBounds(true);
        view.setContentDescription(NetworkUtil.formatTemplate("avatar.label", new Pair("name", name)));
        int min = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        layout.addView(view, new FrameLayout.LayoutParams(min, min, 17));
        layout.setOnClickListener(new DialogDismissClick(dialog, 1));
        view.setOnClickListener(new DialogDismissClick(dialog, 2));
        dialog.setContentView(layout, new ViewGroup.LayoutParams(-1, -1));
        dialog.show();
        // The small cached bitmap, or else a placeholder, is shown at once. A cached full-size
        // bitmap then replaces it; otherwise the full URL is loaded.
        String fullUrl = avatarUrl(id, kind, false);
        String smallUrl = avatarUrl(id, kind, true);
        LruCache cache = AvatarHelper.bitmapCache;
        Bitmap bitmap;
        if (smallUrl != null) {
            bitmap = (Bitmap) cache.get(smallUrl);
        } else {
            bitmap = null;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(placeholder(context, id, name, kind));
        }
        if (fullUrl != null) {
            // The view is tagged with the full URL to mark the image it now expects.
            view.setTag(fullUrl);
            Bitmap fullBitmap = (Bitmap) cache.get(fullUrl);
            if (fullBitmap != null) {
                view.setImageBitmap(fullBitmap);
                return;
            }
            enqueueLoad(fullUrl, new AvatarImageCallback(view, fullUrl, 1));
        }
    }

    /**
     * Returns a path with a version query, for example id 7 at version 3 gives
     * "/api/avatar/7?v=3", with "&s=1" appended for the small size. It returns null when no
     * version above zero is known, and for any ordinal other than 0 and 2.
     */
    public static String avatarUrl(long id, PartyKind kind, boolean small) {
        String suffix;
        if (small) {
            suffix = "&s=1";
        } else {
            suffix = "";
        }
        int ordinal = kind.ordinal();
        if (ordinal != 0) {
            if (ordinal == 2 && AvatarHelper.assistantVersion > 0L) {
                return "/api/avatar/assistant?v=" + AvatarHelper.assistantVersion + suffix;
            }
        } else {
            long version;
            // The signed-in user's own avatar uses the account versions; others come from avatarVersions.
            resolved: {
                // Id 0 skips the signed-in check and is looked up in avatarVersions.
                if (id != 0L) {
                    SharedPreferences sp = HeadsetAudio.sp;
                    if (sp == null) {
                        Checks.throwUninitialized("sp");
                        throw null;
                    }
                    String string = sp.getString("me", null);
                    JSONObject me;
                    if (string != null) {
                        Object parsed;
                        // Stored "me" JSON that fails to parse counts as no signed-in user, so the
                        // id falls through to avatarVersions.
                        try {
                            parsed = new JSONObject(string);
                        } catch (Throwable e) {
                            parsed = new Failure(e);
                        }
                        me = (JSONObject) (parsed instanceof Failure ? null : parsed);
                    } else {
                        me = null;
                    }
                    // When there is no "me", the id compared against is 0, which never matches the
                    // nonzero id here.
                    if (id == (me != null ? me.optLong("id", 0L) : 0L)) {
                        if (AvatarHelper.pendingVersion > 0L) {
                            version = AvatarHelper.pendingVersion;
                            break resolved;
                        }
                        version = serverVersion;
                        break resolved;
                    }
                }
                Long stored = (Long) ((Map) avatarVersions).get(id);
                if (stored != null) {
                    version = stored;
                } else {
                    version = 0L;
                }
            }
            if (version > 0L) {
                return "/api/avatar/" + id + "?v=" + version + suffix;
            }
        }
        return null;
    }

    /**
     * A null state resets the versions to zero and the rejected object to null. Absent keys also
     * read as 0 or null through optLong and optJSONObject.
     */
    public static void updateVersions(JSONObject state) {
        serverVersion = state != null ? state.optLong("ver") : 0L;
        pendingVersion = state != null ? state.optLong("pending") : 0L;
        rejectedJson = state != null ? state.optJSONObject("rejected") : null;
    }

    public static void bind(ImageView view, long id, String name, PartyKind kind) {
        Checks.paramNotNull("view", view);
        Checks.paramNotNull("name", name);
        // The outline flag is true only for PERSON and ASSISTANT.
        boolean circular = kind == PartyKind.PERSON || kind == PartyKind.ASSISTANT;
        view.setOutlineProvider(new AvatarOutlineProvider(circular));
        view.setClipToOutline(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setContentDescription(NetworkUtil.formatTemplate("avatar.label", new Pair("name", name)));
        String url = avatarUrl(id, kind, true);
        // The tag is set even when it is null, so a reused view no longer carries the URL of a
        // previous avatar.
        view.setTag(url);
        if (url == null) {
            Context context = view.getContext();
            Checks.valueNotNull("getContext(...)", context);
            view.setImageDrawable(placeholder(context, id, name, kind));
            return;
        }
        Bitmap bitmap = (Bitmap) bitmapCache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        Context context = view.getContext();
        Checks.valueNotNull("getContext(...)", context);
        view.setImageDrawable(placeholder(context, id, name, kind));
        // On a cache miss the placeholder is shown first, and then the small URL is queued for
        // loading.
        enqueueLoad(url, new AvatarImageCallback(view, url, 0));
    }

    // The Kotlin object's INSTANCE: callers read it only to load the class, whose statics hold the state.
    public static final Object INSTANCE = AvatarHelper.class;
}
