/*
 * Static helpers that build Android views in code (labels, buttons, linear layouts, text inputs,
 * rounded backgrounds and layout params), sized through dpToPx, together with colour,
 * theme-attribute, file-mapping, font-metadata, browser-launch, permission, error-display and
 * message-parsing utilities. The createDefault* builders take a trailing bitmask in which each set
 * bit swaps one argument for a fixed default before calling the matching create* method, and the
 * many short-named methods near the end forward to those same builders with chosen masks. Several
 * helpers catch a throwable into a k1.b_2 object and then swap it for a fallback, the same object
 * that wrapFailure makes and rethrowIfFailed unpacks. The abstract instance methods are left for
 * subclasses; no static helper here calls them.
 */
package app.ui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

/**
 * Abstract so that subclasses can supply the instance callbacks declared further down; every
 * helper is static and needs no instance.
 */
public abstract class ViewUtils {

    /**
     * Turns a primitive Class into its wrapper by matching the primitive's name, for example int
     * gives Integer and void gives Void. A class that is not primitive skips the switch and comes
     * back unchanged.
     */
    public static final Class toBoxedType(B1.a_2 type) {
        x1.e_2.e("<this>", type);
        Class javaClass = ((x1.a_2) type).a();
        if (javaClass.isPrimitive()) {
            switch (javaClass.getName()) {
                case "boolean": return Boolean.class;
                case "byte": return Byte.class;
                case "char": return Character.class;
                case "double": return Double.class;
                case "float": return Float.class;
                case "int": return Integer.class;
                case "long": return Long.class;
                case "short": return Short.class;
                case "void": return Void.class;
            }
        }
        return javaClass;
    }

    /**
     * Computes n choose r using int arithmetic. For r greater than n, m is negative, neither loop
     * runs and the result is 1.
     */
    public static int binomialCoefficient(int n, int r) {
        // m becomes the smaller of r and n - r, so the multiply loop runs over the larger factor's
        // complement and has fewer steps; for n=5, r=2 this gives m=2, r=3.
        int m = n - r;
        if (m > r) {
            int tmp = m;
            m = r;
            r = tmp;
        }
        // Tracing n=5, r=2: the multiply loop takes n=5 (5/1 = 5, denominator 2) and then n=4
        // (20/2 = 10, denominator 3), stops at n=3 and returns 10.
        int numerator = 1;
        int denominator = 1;
        // Dividing while multiplying keeps the running value small. Each division is exact,
        // because after k steps the value is a product of k consecutive integers divided by k!.
        for (; n > r; n--) {
            numerator *= n;
            if (denominator <= m) {
                numerator /= denominator;
                denominator++;
            }
        }
        // Catches any denominators not yet used when the multiply loop ends before the denominator
        // has passed m.
        for (; denominator <= m; denominator++) {
            numerator /= denominator;
        }
        return numerator;
    }

    // Counts the ways the remaining width can be split among the elements, limited by maxWidth.
    public static int countArrangements(int[] widths, int maxWidth, boolean noNarrow) {
        // Returns the position of the widths sequence among all sequences with the same element
        // count and total, counting the sequences that come before it in element-by-element order,
        // with corrections for maxWidth and noNarrow. For widths {1,2} the first element is
        // already at its minimum and the result is 0; for {2,1} one sequence ({1,2}) comes first,
        // so the result is 1. A sequence of length 0 or 1 returns 0 at once.
        int sum = 0;
        for (int width : widths) {
            sum += width;
        }
        int length = widths.length;
        int index = 0;
        int count = 0;
        // Bit i is set while element i is being counted at width 1, and stays set after the loop
        // only when widths[i] is 1, so the mask records which earlier elements were narrow.
        int narrowMask = 0;
        while (true) {
            int last = length - 1;
            if (index >= last) {
                return count;
            }
            // Setting the bit before the inner loop marks the candidate width 1 as narrow; the
            // clear at the end of the first pass unmarks it for widths 2 and up.
            int bit = 1 << index;
            narrowMask |= bit;
            int width = 1;
            // Each smaller width the current element could have had adds the number of ways to
            // fill the remaining elements. An element of width 1 skips this loop entirely.
            while (width < widths[index]) {
                int remaining = sum - width;
                int slots = length - index;
                int free = slots - 2;
                // C(remaining - 1, free) counts the ways to split remaining into slots - 1
                // positive parts, the elements after the current one.
                int combinations = binomialCoefficient(remaining - 1, free);
                // With noNarrow, and no narrow element chosen so far including this candidate,
                // tails whose parts are all at least 2 are removed: C(remaining - slots, free)
                // counts those. The guard makes sure remaining leaves at least 2 for each of the
                // others.
                if (noNarrow && narrowMask == 0) {
                    int others = slots - 1;
                    if (remaining - others >= others) {
                        combinations -= binomialCoefficient(remaining - slots, free);
                    }
                }
                // When two or more elements remain, each tail in which one part j is greater than
                // maxWidth is removed. excess counts them for one fixed part, and the result is
                // multiplied by the number of parts that could be that one.
                if (slots - 1 > 1) {
                    int excess = 0;
                    // j starts at remaining - free, the largest value one part can take when every
                    // other part is 1.
                    for (int j = remaining - free; j > maxWidth; j--) {
                        excess += binomialCoefficient(remaining - j - 1, slots - 3);
                    }
                    combinations -= (last - index) * excess;
                } else if (remaining > maxWidth) {
                    // With a single element left it must take all of remaining, so one arrangement
                    // is lost when that is larger than maxWidth.
                    combinations--;
                }
                count += combinations;
                width++;
                narrowMask &= ~bit;
            }
            // After the inner loop, width equals widths[index] for any element of at least 1, so
            // sum becomes the total of the elements still to come. An element of 0 or less still
            // subtracts 1 here.
            sum -= width;
            index++;
        }
    }

    /**
     * Unit 2 is TypedValue.COMPLEX_UNIT_SP, so size is in scaled pixels and follows the user's
     * font scale. The typeface is changed only when isBold is true.
     */
    public static final TextView createTextView(Context context, String text, float size, boolean isBold, int color) {
        x1.e_2.e("<this>", context);
        x1.e_2.e("text", text);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(2, size);
        view.setTextColor(x.b_2.a(context, color));
        if (isBold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /**
     * Bit 2 forces 15sp, bit 4 turns bold off (bold is on whenever bit 4 is clear), and bit 8
     * replaces color with a fixed colour resource. For example, flags 14 gives a 15sp, regular,
     * fixed-colour label, and flags 4 keeps the caller's size and colour.
     */
    public static TextView createDefaultTextView(Context context, String text, float size, int color, int flags) {
        return createTextView(
                context,
                text,
                (flags & 2) != 0 ? 15.0f : size,
                (flags & 4) == 0,
                (flags & 8) != 0 ? 2131034211 : color);
    }

    /**
     * A primary button gets a filled rounded background and white text, where -1 is opaque white.
     * Any other button gets a rounded background with a 1dp border and a different text colour.
     * Both use a 10dp corner radius, a 42dp minimum height and 14dp side padding with no vertical
     * padding.
     */
    public static final Button createButton(Context context, String text, boolean isPrimary, Function1 listener) {
        x1.e_2.e("<this>", context);
        x1.e_2.e("text", text);
        Button button = new Button(context);
        button.setText(text);
        // Keeps the label's case as given, instead of the platform's upper-case button style.
        button.setAllCaps(false);
        button.setTextSize(2, 14.0f);
        if (isPrimary) {
            button.setBackground(createRoundedDrawable(context, x.b_2.a(context, 2131034137), 10, null));
            button.setTextColor(-1);
        } else {
            button.setBackground(createRoundedDrawable(context, x.b_2.a(context, 2131034871), 10, x.b_2.a(context, 2131034212)));
            button.setTextColor(x.b_2.a(context, 2131034211));
        }
        button.setMinHeight(dpToPx(context, 42));
        int padding = dpToPx(context, 14);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(new E0.a_2(11, listener));
        return button;
    }

    public static final int getThemeColor(Context context, int i) {
        x1.e_2.e("<this>", context);
        return x.b_2.a(context, i);
    }

    /**
     * Orientation 0 is LinearLayout.HORIZONTAL and gravity 16 is Gravity.CENTER_VERTICAL, so
     * children of different heights line up on the centre line. The padding i is in dp and is
     * applied to all four sides.
     */
    public static final LinearLayout createHorizontalLayout(Context context, int i, Function1 function1) {
        x1.e_2.e("<this>", context);
        x1.e_2.e("block", function1);
        LinearLayout horizontalLayout = new LinearLayout(context);
        horizontalLayout.setOrientation(0);
        horizontalLayout.setGravity(16);
        int dpToPx = dpToPx(context, i);
        horizontalLayout.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        // block runs on the layout before it is returned, so it can add children and set
        // properties; it must not be null.
        function1.invoke(horizontalLayout);
        return horizontalLayout;
    }

    /**
     * Bit 1 sets the padding to 0 and bit 2 replaces the block with ActionLambda(5). A caller that
     * passes a null block must set bit 2, as row(Context, Function0) does with flags 3.
     */
    public static LinearLayout createDefaultHorizontalLayout(Context context, int i, Function1 function1, int i2) {
        if ((i2 & 1) != 0) {
            i = 0;
        }
        if ((i2 & 2) != 0) {
            function1 = new ActionLambda(5);
        }
        return createHorizontalLayout(context, i, function1);
    }

    /**
     * Input type 2 is InputType.TYPE_CLASS_NUMBER and 1 is TYPE_CLASS_TEXT. setFilters replaces
     * any filters already on the field with a single length cap of maxLength characters.
     */
    public static final EditText createHintEditText(Context context, String hint, boolean digitsOnly, int maxLength) {
        x1.e_2.e("<this>", context);
        x1.e_2.e("hint", hint);
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setInputType(digitsOnly ? 2 : 1);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setTextSize(2, 16.0f);
        return editText;
    }

    /**
     * Bit 4 sets the length cap to 40, and digitsOnly is always false here. For example, the
     * two-argument overload passes 0 and flags 4, which gives a 40-character text field.
     */
    public static EditText createDefaultHintEditText(Context context, String hint, int i, int i2) {
        if ((i2 & 4) != 0) {
            i = 40;
        }
        return createHintEditText(context, hint, false, i);
    }

    public static boolean isLightColor(int color) {
        // A colour value of 0, which is transparent black, is reported as not light before any
        // conversion. The alpha of any other colour is ignored.
        if (color == 0) {
            return false;
        }
        // A double[3] scratch array is kept for each thread, created and stored on the first call,
        // so later calls on that thread don't allocate.
        ThreadLocal threadLocal = z.a_2.a;
        double[] xyz = (double[]) threadLocal.get();
        if (xyz == null) {
            xyz = new double[3];
            threadLocal.set(xyz);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // Convert sRGB to linear values before computing XYZ
        double sr = red / 255.0;
        double linearRed = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
        double sg = green / 255.0;
        double linearGreen = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
        double sb = blue / 255.0;
        double linearBlue = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
        xyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0;
        xyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0;
        xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
        // Only the Y (luminance) component decides the result, scaled to 0..1 and compared with
        // 0.5. White gives 1.0, which is light. Mid grey 0xFF808080 linearises to about 0.216 per
        // channel, so Y is about 0.216 and the colour is not light.
        return xyz[1] / 100.0d > 0.5d;
    }

    /**
     * Threshold 1.3 means the system font size setting is at least 30% above the default.
     */
    public static boolean isLargeFontScale(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        return fontScale >= 1.3f;
    }

    public static int blendColors(int background, int foreground, float alpha) {
        // foreground's own alpha channel is scaled by alpha and rounded, for example 255 × 0.5 =
        // 127.5, which rounds to 128. The colour with that alpha is then combined with background.
        return z.a_2.b(z.a_2.d(foreground, Math.round(Color.alpha(foreground) * alpha)), background);
    }

    /**
     * Bit 1 sets width to -1 (MATCH_PARENT), bit 2 sets height to -2 (WRAP_CONTENT), and bit 4
     * sets weight 0; without bit 4 the weight is 1. For example, flags 7 gives full width, wrapped
     * height and no weight, and flags 2 with width 0 gives a view that shares out the spare space.
     */
    public static LinearLayout.LayoutParams createLayoutParams(int width, int height, int flags) {
        int width_ = (flags & 1) != 0 ? -1 : width;
        int height_ = (flags & 2) != 0 ? -2 : height;
        float f = 0.0f;
        if ((flags & 4) == 0) {
            f = 1.0f;
        }
        return new LinearLayout.LayoutParams(width_, height_, f);
    }

    /**
     * Changes the params object in place, so it has an effect only once the view already carries
     * MarginLayoutParams, normally after it has been added to a parent. Params that are null or of
     * another type are left alone.
     */
    public static final void setTopMargin(View view, int topMargin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = topMargin;
        }
    }

    public static Typeface createAdjustedTypeface(Configuration configuration, Typeface typeface) {
        // Applies only on API 31+, when the user has set a font weight adjustment:
        // Integer.MAX_VALUE is Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED, and 0 means no
        // change.
        if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Integer.MAX_VALUE
                && configuration.fontWeightAdjustment != 0 && typeface != null) {
            int currentWeight = typeface.getWeight();
            int adjustment = configuration.fontWeightAdjustment;
            // The new weight is the typeface's weight plus the adjustment, passed with the bounds
            // 1 and 1000 because Typeface.create accepts weights only in that range. For example,
            // weight 400 with adjustment 300 asks for 700. The italic style is kept.
            return Typeface.create(typeface, M1.d_2.g(adjustment + currentWeight, 1, 1000), typeface.isItalic());
        }
        // null tells the caller to keep the typeface it already has.
        return null;
    }

    /**
     * Maps the whole content behind uri read-only into memory, for example a font file for
     * readFontMetadata. The mapping stays valid after the stream and descriptor are closed.
     */
    public static MappedByteBuffer mapFileToBuffer(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // A missing file throws FileNotFoundException, which is an IOException, so it ends in
            // the null return below. A null descriptor also returns null.
            ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r", null);
            if (descriptor == null) {
                return null;
            }
            MappedByteBuffer mappedBuffer;
            try {
                FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
                try {
                    FileChannel channel = inputStream.getChannel();
                    long size = channel.size();
                    // Maps from offset 0 to the file's full size, so byte indices in the buffer
                    // equal file offsets.
                    mappedBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                } catch (Throwable exception) {
                    try {
                        inputStream.close();
                    } catch (Throwable exception2) {
                        exception.addSuppressed(exception2);
                    }
                    throw exception;
                }
                // On success the stream and then the descriptor are closed in turn. On failure
                // each is closed, with any close error attached as suppressed, and the original
                // throwable is rethrown.
                inputStream.close();
            } catch (Throwable exception) {
                try {
                    descriptor.close();
                } catch (Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
                throw exception;
            }
            descriptor.close();
            return mappedBuffer;
        } catch (IOException e) {
            // Only IOException becomes null; a runtime exception from any step still propagates,
            // after the resources have been closed.
            return null;
        }
    }

    public static final void showPendingToast(Activity activity) {
        x1.e_2.e("<this>", activity);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, (CharSequence) M1.d_2.P("name.pending"), 1).show();
    }

    /**
     * Opens url in a browser app chosen directly, never through the system chooser, and returns
     * whether an activity was started. It returns false when no candidate app is found or
     * startActivity throws.
     */
    public static final boolean openUrlInBrowser(Activity activity, String url) {
        Object queried;
        Object packageName;
        x1.e_2.e("<this>", activity);
        x1.e_2.e("url", url);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url)).addCategory("android.intent.category.BROWSABLE");
        x1.e_2.d("addCategory(...)", intent);
        // The probe, a plain https page, is what the package lookups use, so candidates are apps
        // that handle ordinary web links whatever url itself is. If the chosen app cannot handle
        // url, startActivity throws and the method returns false.
        Intent probe = new Intent("android.intent.action.VIEW", Uri.parse("https://example.com/")).addCategory("android.intent.category.BROWSABLE");
        x1.e_2.d("addCategory(...)", probe);
        try {
            // Every activity that answers the probe contributes its package, in the order the
            // package manager returns them. A failing query is caught and replaced with l1.q_2.a
            // as the list to iterate.
            Iterable<ResolveInfo> resolveList = activity.getPackageManager().queryIntentActivities(probe, 0);
            x1.e_2.d("queryIntentActivities(...)", resolveList);
            List packages = new ArrayList(CollectionsKt.collectionSizeOrDefault(resolveList, 10));
            Iterator<ResolveInfo> iterator = resolveList.iterator();
            while (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                ActivityInfo activityInfo = info.activityInfo;
                packages.add(activityInfo.packageName);
            }
            queried = packages;
        } catch (Throwable throwable) {
            queried = new k1.b_2(throwable);
        }
        if (queried instanceof k1.b_2) {
            queried = l1.q_2.a;
        }
        Iterable<String> pkgList = (Iterable) queried;
        List filtered = new ArrayList();
        Iterator<String> pkgIterator = pkgList.iterator();
        while (pkgIterator.hasNext()) {
            Object pkg = pkgIterator.next();
            String pkgStr = (String) pkg;
            boolean keep = true;
            // Leaves out this app's own package and the system package named android, so the link
            // neither loops back into this app nor opens the chooser.
            if (x1.e_2.a(pkgStr, activity.getPackageName()) || x1.e_2.a(pkgStr, "android")) {
                keep = false;
            }
            if (keep) filtered.add(pkg);
        }
        Object tempPkg;
        try {
            // Flag 65536 is PackageManager.MATCH_DEFAULT_ONLY, which asks for the activity the
            // probe would resolve to by default. Any exception leaves packageName null.
            ResolveInfo defaultInfo = activity.getPackageManager().resolveActivity(probe, 65536);
            if (defaultInfo != null) {
                ActivityInfo defaultActivityInfo = defaultInfo.activityInfo;
                if (defaultActivityInfo != null) {
                    tempPkg = defaultActivityInfo.packageName;
                } else {
                    tempPkg = null;
                }
            } else {
                tempPkg = null;
            }
            packageName = tempPkg;
        } catch (Throwable throwable) {
            packageName = new k1.b_2(throwable);
        }
        if (packageName instanceof k1.b_2) {
            packageName = null;
        }
        String defaultPkg = (String) packageName;
        String targetPkg = null;
        // The default handler is used only when it is also one of the filtered candidates. If the
        // default is the chooser (package android) or cannot be found, the pick comes from
        // l1.i_2.t0 applied to the filtered list.
        if (defaultPkg == null) {
            targetPkg = (String) l1.i_2.t0(filtered);
        } else {
            if (filtered.contains(defaultPkg)) {
                targetPkg = defaultPkg;
            }
            targetPkg = targetPkg != null ? targetPkg : (String) l1.i_2.t0(filtered);
        }
        if (targetPkg == null) return false;
        // Setting the package targets that app directly, so no chooser dialog appears.
        intent.setPackage(targetPkg);
        Object started;
        try {
            activity.startActivity(intent);
            started = Boolean.TRUE;
        } catch (Throwable throwable) {
            // An exception from startActivity, for example when the app cannot open this url,
            // becomes a false result instead of propagating.
            started = new k1.b_2(throwable);
        }
        if (started instanceof k1.b_2) {
            started = Boolean.FALSE;
        }
        return ((Boolean) started).booleanValue();
    }

    /**
     * Opens server + path + ?lang= in any app that accepts a VIEW intent, with lang set to zh or
     * en. Every failure is swallowed, so nothing happens and nothing is reported.
     */
    public static final void openServerPage(Context context, String path) {
        x1.e_2.e("<this>", context);
        String language = LanguageManager.currentLanguage;
        String lang = "zh";
        // lang stays zh only when the D1.p_2.C0 check on the current language passes; every other
        // language is sent as en.
        if (!D1.p_2.C0(language, "zh", false)) {
            lang = "en";
        }
        try {
            SharedPreferences sp = AppState.sp;
            // With the shared preferences not yet set, throw null raises a NullPointerException
            // that the catch below absorbs, so the page silently does not open.
            if (sp == null) {
                x1.e_2.h("sp");
                throw null;
            }
            String server = sp.getString("server", "https://server.example");
            x1.e_2.b(server);
            // The server value comes from the server preference, falling back to a default
            // address, and is passed through D1.h_2.a1 with '/' before path is appended. For
            // example, with path /help and lang en, the query part is ?lang=en.
            Uri uri = Uri.parse(D1.h_2.a1(server, '/') + path + "?lang=" + lang);
            context.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Throwable ignored) {
        }
    }

    public static final androidx.activity.result.i_2 createResultLauncher() {
        b.d_2 contract = b.d_2.a;
        androidx.activity.result.i_2 launcher = new androidx.activity.result.i_2();
        launcher.a = contract;
        return launcher;
    }

    /**
     * Reads an OpenType font's table directory to find the meta table, then looks in that table's
     * data maps for the tag noted below. Each IOException has the same message, whether there are
     * too many tables, no meta table or no matching data map. Offsets are treated as absolute
     * buffer indices, so the buffer must start at the font's first byte, as mapFileToBuffer's
     * does.
     */
    public static R.b_2 readFontMetadata(MappedByteBuffer buffer) throws IOException {
        // The duplicate shares the bytes but has its own position and byte order, so the caller's
        // buffer keeps its state even though the order is switched to little-endian later.
        ByteBuffer byteBuffer = buffer.duplicate();
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // Skips the 4-byte sfnt version; numTables follows as an unsigned 16-bit value.
        byteBuffer.position(byteBuffer.position() + 4);
        int recordCount = byteBuffer.getShort() & 0xffff;
        // More than 100 tables is treated as unreadable, which also limits how long the search
        // loop can run.
        if (recordCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        // Skips searchRange, entrySelector and rangeShift, three 16-bit fields, to reach the first
        // 16-byte table record at index 12.
        byteBuffer.position(byteBuffer.position() + 6);
        long metaTableOffset = -1;
        for (int i = 0; i < recordCount; i++) {
            int tag = byteBuffer.getInt();
            byteBuffer.position(byteBuffer.position() + 4);
            // Each record holds a tag, checksum, offset and length. Only the offset is kept, read
            // as unsigned and set before the tag test so that a match can break with it in place.
            metaTableOffset = byteBuffer.getInt() & 4294967295L;
            byteBuffer.position(byteBuffer.position() + 4);
            // 'meta' table tag
            if (1835365473 == tag) {
                break;
            }
            // Resetting the offset after a non-matching record means that running through every
            // record without a match leaves -1 for the check below.
            metaTableOffset = -1;
        }
        if (metaTableOffset == -1) {
            throw new IOException("Cannot read metadata.");
        }
        // The relative move lands at the absolute metaTableOffset. For example, when the third
        // record matches, the position is 12 + 48 = 60, so an offset of 1000 moves by 940.
        int metaTableStart = (int) (metaTableOffset - byteBuffer.position());
        byteBuffer.position(byteBuffer.position() + metaTableStart);
        // Skips the meta header's version, flags and reserved fields (4 bytes each) to reach the
        // unsigned data map count.
        byteBuffer.position(byteBuffer.position() + 12);
        long dataMapCount = byteBuffer.getInt() & 4294967295L;
        int j = 0;
        while (j < dataMapCount) {
            int tag = byteBuffer.getInt();
            long valOffset = byteBuffer.getInt() & 4294967295L;
            byteBuffer.getInt();
            // 'Emji' or 'emji' data map tag
            if (1164798569 == tag || 1701669481 == tag) {
                // A data map's offset is relative to the start of the meta table, so both are
                // added to find its data.
                byteBuffer.position((int) (metaTableOffset + valOffset));
                R.b_2 metadata = new R.b_2();
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // In the little-endian data, the first int is an offset from the data start to a
                // root table, and that table's first int, subtracted from its position, gives the
                // start of its vtable.
                int rootOffset = byteBuffer.getInt(byteBuffer.position());
                int tablePosition = byteBuffer.position() + rootOffset;
                metadata.d = byteBuffer;
                metadata.a = tablePosition;
                // Field d keeps the little-endian duplicate, a the table position, b the vtable
                // start and c the 16-bit value at the vtable start.
                int vtableStart = metadata.b = tablePosition - byteBuffer.getInt(tablePosition);
                metadata.c = ((ByteBuffer) metadata.d).getShort(vtableStart);
                return metadata;
            }
            j++;
        }
        // Reached when the meta table holds no data map with either tag.
        throw new IOException("Cannot read metadata.");
    }

    public static final void addChildView(LinearLayout linearLayout, View child, LinearLayout.LayoutParams layoutParams) {
        x1.e_2.e("<this>", linearLayout);
        x1.e_2.e("v", child);
        LinearLayout.LayoutParams params = layoutParams;
        if (params == null) {
            // Without given params, a horizontal parent (orientation 0) gets flags 6, wrap-content
            // width and height with no weight. A vertical parent gets flags 7, full width, wrapped
            // height and no weight.
            params = linearLayout.getOrientation() == 0 ? createLayoutParams(-2, 0, 6) : createLayoutParams(0, 0, 7);
        }
        linearLayout.addView(child, params);
    }

    /**
     * radius is in dp, and the border, drawn only when strokeColor is not null, is 1dp wide.
     */
    public static final GradientDrawable createRoundedDrawable(Context context, int color, int radius, Integer strokeColor) {
        x1.e_2.e("<this>", context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dpToPx(context, radius));
        if (strokeColor != null) {
            drawable.setStroke(dpToPx(context, 1), strokeColor.intValue());
        }
        return drawable;
    }

    public static final void setCallbackTag(View view, androidx.activity.w_2 callback) {
        x1.e_2.e("<this>", view);
        // The int key must be a resource id, as View.setTag(int, Object) requires. Keyed tags let
        // the callback and the value stored by setDisposableTag sit on the same view without
        // replacing each other or the plain tag.
        view.setTag(2131231220, callback);
    }

    public static final void setDisposableTag(View view, b0.f disposable) {
        x1.e_2.e("<this>", view);
        view.setTag(2131231221, disposable);
    }

    /**
     * False once finish() has been called or the activity has been destroyed; showError checks it
     * before opening a dialog.
     */
    public static final boolean isActivityAlive(Activity activity) {
        x1.e_2.e("<this>", activity);
        return (!activity.isFinishing() && !activity.isDestroyed());
    }

    /**
     * Any result that is not a k1.b_2 passes through silently; a k1.b_2 has its stored throwable
     * (field a) thrown again unchanged, checked exceptions included.
     */
    public static final void rethrowIfFailed(Object result) {
        if (result instanceof k1.b_2) {
            // sneakyThrow never returns; the throw keyword here only tells the compiler that this
            // path ends.
            throw sneakyThrow(((k1.b_2) result).a);
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Wraps the exception in the same k1.b_2 form that rethrowIfFailed recognises and
     * openUrlInBrowser checks for.
     */
    public static final Object wrapFailure(Throwable exception) {
        return new k1.b_2(exception);
    }

    /**
     * Copies until read returns -1 and returns the number of bytes written. Neither stream is
     * flushed or closed, and bufferSize must be positive, because a zero-length read returns 0 and
     * never reaches the end.
     */
    public static final long copyStream(InputStream input, OutputStream output, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read = input.read(buffer);
        long total = 0L;
        for (; read >= 0; read = input.read(buffer)) {
            output.write(buffer, 0, read);
            total += (long) read;
        }
        // A long total means inputs larger than 2 GB are still counted correctly.
        return total;
    }

    public static final int dpToPx(Context context, int dp) {
        x1.e_2.e("<this>", context);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, and the int cast truncates: 14dp at density 2.625
        // is 36.75px, which becomes 36.
        return (int) TypedValue.applyDimension(1, (float) dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Makes the window draw behind the system bars, then attaches a listener to the root view
     * built from its current padding. The order matters: the padding must be read before the
     * listener is attached.
     */
    public static final void setupEdgeToEdge(Activity activity, ViewGroup viewGroup) {
        x1.e_2.e("<this>", activity);
        x1.e_2.e("root", viewGroup);
        M1.l_2.m0(activity.getWindow(), false);
        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();
        B0.e_2 controller = new B0.e_2(decorView, 3);
        M1.l_2 windowController;
        // On API 30+ the window's platform insets controller is wrapped. Older versions use a
        // window-based controller instead, and the same two calls configure either one.
        if (Build.VERSION.SDK_INT >= 30) {
            H.w0 insetsController = new H.w0(window.getInsetsController(), controller);
            windowController = insetsController;
            insetsController.c = window;
        } else {
            windowController = new H.v0_2(window, controller);
        }
        windowController.l0(true);
        windowController.k0(true);
        // The root's padding at call time is read here and handed to InsetsPaddingListener as its
        // starting values, so call this before anything else changes that padding.
        int left = viewGroup.getPaddingLeft();
        int top = viewGroup.getPaddingTop();
        int right = viewGroup.getPaddingRight();
        int bottom = viewGroup.getPaddingBottom();
        InsetsPaddingListener listener = new InsetsPaddingListener(left, top, right, bottom);
        WeakHashMap weakHashMap = H.Q_2.a;
        H.G_2.u(viewGroup, listener);
        H.E_2.c(viewGroup);
    }

    /**
     * Builds a MsgItem from a message object, treating every field as optional. Missing numbers
     * and booleans become 0 or false, and missing strings become empty.
     */
    public static MsgItem parseMessage(JSONObject json) {
        // optJSONObject gives null for a key that is missing or not an object, so each nested
        // field below falls back when its parent is absent.
        JSONObject imageJson = json.optJSONObject("image");
        JSONObject agentJson = json.optJSONObject("agent");
        JSONObject fwdJson = json.optJSONObject("fwd");
        JSONObject fileJson = json.optJSONObject("file");
        long msgId = json.optLong("id");
        long fromId = json.optLong("from");
        String fromName = json.optString("name");
        String conversation = E1.B_2.p(fromName, "optString(...)", json, "conv", "optString(...)");
        long timestamp = json.optLong("ts");
        long duration = json.optLong("dur");
        String bodyText = json.optString("text");
        x1.e_2.d("optString(...)", bodyText);
        boolean expired = json.optBoolean("expired");
        String kind = json.optString("kind");
        String lang = E1.B_2.p(kind, "optString(...)", json, "lang", "optString(...)");
        String speech = json.optString("speech");
        x1.e_2.d("optString(...)", speech);
        boolean isBot = json.optBoolean("bot");
        // Image sizes come from the tw and th keys, and are 0 when there is no image object.
        int imageWidth = imageJson != null ? imageJson.optInt("tw") : 0;
        int imageHeight = imageJson != null ? imageJson.optInt("th") : 0;
        JSONObject cardJson = json.optJSONObject("card");
        String agentNameOpt = agentJson != null ? agentJson.optString("name") : null;
        String agentName = agentNameOpt != null ? agentNameOpt : "";
        boolean isAiAuthor = x1.e_2.a(agentJson != null ? agentJson.optString("author") : null, "ai");
        long forId = json.optLong("for");
        JSONObject routedJson = json.optJSONObject("routed");
        String routedNameOpt = routedJson != null ? routedJson.optString("name") : null;
        String routedName = routedNameOpt != null ? routedNameOpt : "";
        boolean isAlert = json.optBoolean("alert");
        boolean isAcked = json.optBoolean("ack");
        // optJSONArray gives null for a missing or non-array acks value, in which case ackCount is
        // 0 and the list stays empty.
        JSONArray ackArray = json.optJSONArray("acks");
        int ackCount = ackArray != null ? ackArray.length() : 0;
        A1.a_2 ackRange = M1.l_2.s0(0, ackCount);
        List acksList = new ArrayList();
        Iterator iterator = ackRange.iterator();
        while (((A1.b_2) iterator).c) {
            int index = ((A1.b_2) iterator).a();
            JSONObject ackJson;
            AckBy ackItem;
            // Entries in acks that are not objects give null and are left out, so acksList can be
            // shorter than the array.
            if (ackArray != null && (ackJson = ackArray.optJSONObject(index)) != null) {
                // The acknowledger id is read from uid, then from by when uid is missing, and is 0
                // when neither is present.
                long ackedById = ackJson.optLong("uid", ackJson.optLong("by"));
                String ackedByName = ackJson.optString("name");
                x1.e_2.d("optString(...)", ackedByName);
                long ackedTime = ackJson.optLong("at");
                String ackedHow = ackJson.optString("how");
                x1.e_2.d("optString(...)", ackedHow);
                ackItem = new AckBy(ackedById, ackedByName, ackedTime, ackedHow);
            } else {
                ackItem = null;
            }
            if (ackItem != null) acksList.add(ackItem);
        }
        long fwdUid = fwdJson != null ? fwdJson.optLong("uid") : 0L;
        // optString already returns an empty string for a missing key, so these null fallbacks
        // apply only when the nested object itself is absent.
        String fwdName = fwdJson != null ? fwdJson.optString("name") : null;
        if (fwdName == null) fwdName = "";
        String agentId = agentJson != null ? agentJson.optString("id") : null;
        if (agentId == null) agentId = "";
        boolean wantsReceipt = json.optBoolean("rcpt");
        String fileName = fileJson != null ? fileJson.optString("name") : null;
        if (fileName == null) fileName = "";
        long fileSize;
        // fileSize is 0 both without a file object and when that object has no size.
        if (fileJson == null) {
            fileSize = 0;
        } else {
            fileSize = fileJson.optLong("size");
        }
        String fileTypeOpt = fileJson != null ? fileJson.optString("type") : null;
        String fileType = fileTypeOpt != null ? fileTypeOpt : "";
        // The arguments follow MsgItem's constructor order, so reordering either one without the
        // other silently swaps fields of the same type.
        return new MsgItem(
                msgId, fromId, fromName, conversation, timestamp, duration, bodyText, expired,
                kind, lang, speech, isBot, imageWidth, imageHeight, cardJson,
                agentName, isAiAuthor, forId, routedName, isAlert, isAcked,
                acksList, fwdUid, fwdName, agentId, wantsReceipt,
                fileName, fileSize, fileType);
    }

    /**
     * Instance hooks for subclasses, covering view lookup, events, dispatch, errors, list changes,
     * requests and whether the instance is active; none of the static helpers calls them.
     */
    public abstract View findViewById(int i);

    public abstract void handleEvent(E1.k_2 event);

    public abstract void onDispatch(n.f list, Thread thread);

    public abstract void onError(Throwable throwable);

    public abstract void onItemsChanged(n.f list, n.f list2);

    public abstract boolean onRequestResult(n.g request, Object obj1, Object obj2);

    public abstract boolean handleRequest(n.g request, n.c_2 callback);

    public abstract boolean onRequestItemsChanged(n.g request, n.f list1, n.f list2);

    public abstract boolean isActive();

    /**
     * Returns fallbackColor when the attribute cannot be found. A nonzero resourceId means the
     * attribute points to a colour resource, which goes through the same lookup that
     * createTextView uses. A zero resourceId means data already holds the colour value.
     */
    public static int resolveThemeColor(Context context, int attrResId, int fallbackColor) {
        TypedValue typedValue = AppUtils.resolveThemeValue(context, attrResId);
        Integer colorInt = null;
        if (typedValue != null) {
            int resourceId = typedValue.resourceId;
            colorInt = Integer.valueOf(resourceId != 0 ? x.b_2.a(context, resourceId) : typedValue.data);
        }
        return colorInt != null ? colorInt : fallbackColor;
    }

    /**
     * Resolves the attribute the same way as resolveThemeColor but with no fallback, because
     * requireThemeAttr is handed the view's class name and must produce a value.
     */
    public static int resolveViewColor(View view, int attrResId) {
        Context context = view.getContext();
        TypedValue typedValue = AppUtils.requireThemeAttr(attrResId, view.getContext(), view.getClass().getCanonicalName());
        return typedValue.resourceId != 0 ? x.b_2.a(context, typedValue.resourceId) : typedValue.data;
    }

    /**
     * Prefers the resource behind the attribute, loaded through w.c_2.b, and asks styledAttrs.h
     * for the value only when there is no resource or that load gives null.
     */
    public static ColorStateList getStyledColorStateList(Context context, H.l_2 styledAttrs, int index) {
        TypedArray typedArray = (TypedArray) styledAttrs.c;
        ColorStateList colorStateList = null;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                colorStateList = w.c_2.b(context, resourceId);
                if (colorStateList != null) return colorStateList;
            }
        }
        ColorStateList styledList = styledAttrs.h(index);
        colorStateList = styledList;
        return colorStateList;
    }

    /**
     * Same order with a plain TypedArray; for an attribute that is not set,
     * TypedArray.getColorStateList returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        ColorStateList colorStateList = null;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                colorStateList = w.c_2.b(context, resourceId);
                if (colorStateList != null) return colorStateList;
            }
        }
        ColorStateList arrayList = typedArray.getColorStateList(index);
        colorStateList = arrayList;
        return colorStateList;
    }

    /**
     * getDrawable uses this as its first attempt for attributes that reference a resource.
     */
    public static Drawable loadDrawable(Context context, int resId) {
        j.H0_2 manager = j.H0_2.b();
        return manager.c(context, resId);
    }

    /**
     * A resource reference is loaded through loadDrawable first, and the TypedArray's own drawable
     * is the fallback; an unset attribute ends in null.
     */
    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        Drawable drawable = null;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                drawable = loadDrawable(context, resourceId);
                if (drawable != null) return drawable;
            }
        }
        Drawable drawableFromArray = typedArray.getDrawable(index);
        drawable = drawableFromArray;
        return drawable;
    }

    /**
     * Collections.singletonList is fixed-size and cannot be changed, so add or remove on the
     * result throws UnsupportedOperationException.
     */
    public static List singletonListOf(Object element) {
        List singletonList = Collections.singletonList(element);
        x1.e_2.d("singletonList(...)", singletonList);
        return singletonList;
    }

    /**
     * Orientation 1 is LinearLayout.VERTICAL. Unlike the horizontal builder it sets no gravity,
     * and block runs before the layout is returned.
     */
    public static final LinearLayout createVerticalLayout(Context context, int i, Function1 function1) {
        x1.e_2.e("<this>", context);
        x1.e_2.e("block", function1);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        int dpToPx = dpToPx(context, i);
        linearLayout.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        function1.invoke(linearLayout);
        return linearLayout;
    }

    /**
     * Bit 1 sets the padding to 0 and bit 2 replaces the block with ActionLambda(6). The overloads
     * near the end pass null blocks with bit 2 set.
     */
    public static LinearLayout createDefaultVerticalLayout(Context context, int i, Function1 function1, int i2) {
        if ((i2 & 1) != 0) {
            i = 0;
        }
        if ((i2 & 2) != 0) {
            function1 = new ActionLambda(6);
        }
        return createVerticalLayout(context, i, function1);
    }

    public static void checkRangeBounds(int i, int i2, int i3) {
        // Bounds are checked before order: fromIndex -1 or toIndex 6 with size 5 throws
        // IndexOutOfBoundsException, while 3 and 2 with size 5 gets past this check.
        if (i < 0 || i2 > i3) {
            throw new IndexOutOfBoundsException("fromIndex: " + i + ", toIndex: " + i2 + ", size: " + i3);
        }
        // A reversed but in-bounds range, such as 3 to 2, throws IllegalArgumentException instead.
        if (i > i2) {
            throw new IllegalArgumentException(E1.B_2.g(i, i2, "fromIndex: ", " > toIndex: "));
        }
    }

    /**
     * Returns 0 when granted, -1 when the permission itself is denied or no package can be found,
     * and -2 when the permission is held but its app-op check gives a nonzero result.
     */
    public static int checkAppPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int result = context.checkPermission(permission, pid, uid);
        // The runtime permission check comes first, and -1 is PackageManager.PERMISSION_DENIED,
        // passed straight back.
        if (result == -1) {
            return -1;
        }
        // When w.d_2.d gives no op name for the permission, the runtime check alone decides, and
        // the result is granted.
        String op = w.d_2.d(permission);
        if (op == null) {
            return 0;
        }
        // Without a package name, the first package registered for this uid stands in; a uid with
        // no packages counts as denied.
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return -1;
            }
            packageName = packages[0];
        }
        int currentUid = android.os.Process.myUid();
        String currentPackage = context.getPackageName();
        int opResult;
        // For this process's own package, the op is checked for the calling uid first, then for
        // this uid when that check gives 0. Any other package goes through the AppOpsManager
        // system service.
        if (currentUid == uid && Objects.equals(currentPackage, packageName)) {
            AppOpsManager appOps = w.e_2.c(context);
            int opResult2 = w.e_2.a(appOps, op, Binder.getCallingUid(), packageName);
            if (opResult2 == 0) {
                opResult2 = w.e_2.a(appOps, op, uid, w.e_2.b(context));
            }
            opResult = opResult2;
        } else {
            opResult = w.d_2.c(w.d_2.a(context, AppOpsManager.class), op, packageName);
        }
        if (opResult != 0) {
            return -2;
        }
        return 0;
    }

    public static void showNetworkError(Activity activity, Throwable error) {
        String errorMsg = M1.d_2.P("net.failed");
        showError(activity, error, errorMsg);
    }

    /**
     * A name_rejected ApiException opens a dialog with the exception's message, but only while the
     * activity is alive. In every other case, including that one on a dying activity, a long toast
     * shows the error's message, or fallback when the message is null.
     */
    public static final void showError(Activity activity, Throwable error, String fallback) {
        x1.e_2.e("<this>", activity);
        if (error instanceof ApiException) {
            boolean reasonMatch = x1.e_2.a(((ApiException) error).reason, "name_rejected");
            if (reasonMatch && isActivityAlive(activity)) {
                E.k_2 builder = new E.k_2(activity);
                String title = M1.d_2.P("name.rejected_title");
                e.b_2 params = (e.b_2) builder.c;
                params.d = title;
                params.f = error.getMessage();
                String okButtonText = M1.d_2.P("dlg.got_it");
                builder.l(okButtonText, null);
                builder.m();
                return;
            }
        }
        String message = error.getMessage();
        message = message != null ? message : fallback;
        Toast.makeText((Context) activity, (CharSequence) message, 1).show();
    }
    // The same helpers under the other names their callers use.

    public static void add(LinearLayout linearLayout, View child, LinearLayout.LayoutParams layoutParams) {
        // All three names lead to addChildView and share its default params for a null
        // layoutParams.
        addChildView(linearLayout, child, layoutParams);
    }

    public static void addView(LinearLayout linearLayout, View child, LinearLayout.LayoutParams layoutParams) {
        addChildView(linearLayout, child, layoutParams);
    }

    public static void addChild(LinearLayout linearLayout, View child, LinearLayout.LayoutParams layoutParams) {
        addChildView(linearLayout, child, layoutParams);
    }

    public static LinearLayout.LayoutParams layoutParams(int width, int height, int flags) {
        return createLayoutParams(width, height, flags);
    }

    public static LinearLayout.LayoutParams createLinearLayoutParams(int width, int height, int flags) {
        return createLayoutParams(width, height, flags);
    }

    /**
     * Alias of dpToPx; the result is truncated the same way.
     */
    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static TextView DefaultTextView(Context context, String text, float size, int color, int flags) {
        return createDefaultTextView(context, text, size, color, flags);
    }

    public static TextView createLabel(Context context, String text, float size, int color, int flags) {
        return createDefaultTextView(context, text, size, color, flags);
    }

    public static TextView label(Context context, String text, float size, int color, int flags) {
        return createDefaultTextView(context, text, size, color, flags);
    }

    public static TextView text(Context context, String text, float size, int color, int flags) {
        return createDefaultTextView(context, text, size, color, flags);
    }

    public static TextView styledLabel(Context context, String text, float size, boolean isBold, int color) {
        return createTextView(context, text, size, isBold, color);
    }

    public static TextView styledText(Context context, String text, float size, boolean isBold, int color) {
        return createTextView(context, text, size, isBold, color);
    }

    /**
     * Alias of createButton.
     */
    public static Button button(Context context, String text, boolean isPrimary, Function1 listener) {
        return createButton(context, text, isPrimary, listener);
    }

    public static LinearLayout VerticalLayout(Context context, int i, Function1 function1) {
        return createVerticalLayout(context, i, function1);
    }

    public static LinearLayout vbox(Context context, int i, Function1 function1) {
        return createVerticalLayout(context, i, function1);
    }

    public static LinearLayout DefaultVerticalLayout(Context context, int i, Function1 function1, int i2) {
        return createDefaultVerticalLayout(context, i, function1, i2);
    }

    public static LinearLayout createVerticalStack(Context context, int i, Function1 function1, int i2) {
        return createDefaultVerticalLayout(context, i, function1, i2);
    }

    public static LinearLayout vbox(Context context, int i, Function1 function1, int i2) {
        return createDefaultVerticalLayout(context, i, function1, i2);
    }

    public static LinearLayout vboxWithDefaults(Context context, int i, Function1 function1, int i2) {
        return createDefaultVerticalLayout(context, i, function1, i2);
    }

    public static LinearLayout DefaultHorizontalLayout(Context context, int i, Function1 function1, int i2) {
        return createDefaultHorizontalLayout(context, i, function1, i2);
    }

    public static LinearLayout hbox(Context context, int i, Function1 function1, int i2) {
        return createDefaultHorizontalLayout(context, i, function1, i2);
    }

    public static EditText DefaultHintEditText(Context context, String hint, int i, int i2) {
        return createDefaultHintEditText(context, hint, i, i2);
    }

    public static EditText textInput(Context context, String hint, int i, int i2) {
        return createDefaultHintEditText(context, hint, i, i2);
    }

    public static int getColor(Context context, int i) {
        return getThemeColor(context, i);
    }

    public static int themeColor(Context context, int i) {
        return getThemeColor(context, i);
    }

    public static GradientDrawable roundedBackground(Context context, int color, int radius, Integer strokeColor) {
        return createRoundedDrawable(context, color, radius, strokeColor);
    }

    public static GradientDrawable roundedBg(Context context, int color, int radius, Integer strokeColor) {
        return createRoundedDrawable(context, color, radius, strokeColor);
    }

    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static void applySystemInsets(Activity activity, ViewGroup viewGroup) {
        setupEdgeToEdge(activity, viewGroup);
    }

    public static List listOf(Object element) {
        return singletonListOf(element);
    }

    public static List singletonList(Object element) {
        return singletonListOf(element);
    }

    public static Map mapOf(app.core.Pair pair) {
        // The result is an immutable one-entry map.
        return Collections.singletonMap(pair.getFirst(), pair.getSecond());
    }

    public static MsgItem parseItem(JSONObject json) {
        return parseMessage(json);
    }

    public static int withAlphaFactor(int background, int foreground, float alpha) {
        return blendColors(background, foreground, alpha);
    }

    public static MappedByteBuffer mapFont(Context context, Uri uri) {
        return mapFileToBuffer(context, uri);
    }

    public static R.b_2 readMetadata(MappedByteBuffer buffer) throws IOException {
        return readFontMetadata(buffer);
    }
    public static EditText createInput(Context context, String hint, boolean digitsOnly, int maxLength) {
        return createHintEditText(context, hint, digitsOnly, maxLength);
    }

    public static LinearLayout createColumn(Context context, int i, Function1 function1, int i2) {
        return createDefaultVerticalLayout(context, i, function1, i2);
    }

    public static LinearLayout createCardLayout(Context context, int i, Function1 function1) {
        return createVerticalLayout(context, i, function1);
    }

    public static void showPending(Activity activity) {
        showPendingToast(activity);
    }

    /**
     * Same name as the three-argument builder, but the trailing mask routes it through the
     * defaults, so bit 2 replaces the block.
     */
    public static LinearLayout createHorizontalLayout(Context context, int i, Function1 function1, int i2) {
        return createDefaultHorizontalLayout(context, i, function1, i2);
    }

    public static void showError(Activity activity, Throwable error) {
        // Uses the network-failure text as the fallback message.
        showNetworkError(activity, error);
    }

    // emoji2's MetadataRepoLoaderCallback, merged here: the font loader reports its metadata or its failure.
    public abstract void onLoaded(text.EmojiMetadata metadata);

    public abstract void onFailed(Throwable throwable);

    // The message a receipt is about, as the list PttEngine.postBatch takes.
    public static List messageRef(MsgItem message) {
        return singletonListOf(message);
    }

    // Short names MainActivity uses for the builders above.
    public static LinearLayout row(Context context, int i, Function1 function1, int i2) {
        return createDefaultHorizontalLayout(context, i, function1, i2);
    }

    public static LinearLayout linearLayout(Context context, int i, Function1 function1, int i2) {
        return createDefaultHorizontalLayout(context, i, function1, i2);
    }

    public static LinearLayout column(Context context, int i, Function1 function1, int i2) {
        return createDefaultVerticalLayout(context, i, function1, i2);
    }

    public static LinearLayout.LayoutParams params(int width, int height, int flags) {
        return createLayoutParams(width, height, flags);
    }

    public static EditText input(Context context, String hint, boolean digitsOnly, int maxLength) {
        return createHintEditText(context, hint, digitsOnly, maxLength);
    }

    public static void topMargin(View view, int topMargin) {
        setTopMargin(view, topMargin);
    }

    // text with its defaults left out: 15sp, not bold, the fixed colour.
    public static TextView text(Context context, String text) {
        return createDefaultTextView(context, text, 0f, 0, 2 | 4 | 8);
    }

    public static TextView text(Context context, String text, float size, int color) {
        return createDefaultTextView(context, text, size, color, 4);
    }

    // MainActivity's contact list calls these with their defaults left out: the params fill the
    // width and wrap the height; a width of 0 takes the rest of the row.
    public static LinearLayout.LayoutParams lp() {
        return createLayoutParams(0, 0, 7);
    }

    public static LinearLayout.LayoutParams lp(int width) {
        // Any width other than 0 uses flags 6: exactly that width, wrapped height, weight 0.
        return createLayoutParams(width, 0, width == 0 ? 2 : 6);
    }

    public static LinearLayout.LayoutParams lp(int width, int height) {
        // The plain LinearLayout.LayoutParams constructor gives weight 0 and applies no flag
        // defaults.
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams createLayoutParams() {
        return createLayoutParams(0, 0, 7);
    }

    public static LinearLayout.LayoutParams weightParams(int width, int height, int flags) {
        return createLayoutParams(width, height, flags);
    }

    public static TextView text(Context context, String text, float size) {
        // Flags 12 keeps the given size and uses a regular weight; the 0 colour is ignored,
        // because bit 8 supplies the fixed colour.
        return createDefaultTextView(context, text, size, 0, 4 | 8);
    }

    // A row with no padding that runs onClick when tapped.
    public static LinearLayout row(Context context, kotlin.jvm.functions.Function0 onClick) {
        // Flags 3 gives padding 0 and puts ActionLambda(5) in place of the null block, so the
        // layout is built before the click listener is attached.
        LinearLayout row = createDefaultHorizontalLayout(context, 0, null, 3);
        row.setOnClickListener(v -> onClick.invoke());
        return row;
    }

    /**
     * Flags 2 keeps padding i and supplies the default block.
     */
    public static LinearLayout createDefaultVerticalLayout(Context context, int i) {
        return createDefaultVerticalLayout(context, i, null, 2);
    }

    /**
     * Flags 3 gives no padding and the default block.
     */
    public static LinearLayout createDefaultVerticalLayout(Context context) {
        return createDefaultVerticalLayout(context, 0, null, 3);
    }

    /**
     * Flags 4 sets a 40-character limit; the 0 length passed in is replaced.
     */
    public static EditText createDefaultHintEditText(Context context, String hint) {
        return createDefaultHintEditText(context, hint, 0, 4);
    }
}
