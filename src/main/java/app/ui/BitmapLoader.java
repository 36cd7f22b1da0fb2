/*
 * Loads images for sending and display. decodeBitmap sniffs the format from the first 32 bytes of
 * a content URI, or from the resolver's MIME type when that fails. It then tries two decoders in
 * order and flattens the result onto an opaque ARGB_8888 bitmap. compressToLimit turns a bitmap
 * into JPEG bytes under a size cap. loadThumbnail serves bitmaps from the shared cache or loads
 * them asynchronously. The detected kind is used only for logging and to pick the error message.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.collections.Lists;
import app.functional.Action;
import app.intrinsics.Checks;
import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;
import app.util.PrefUtils;
import app.util.StringUtils;
import kotlin.collections.CollectionsKt;

public abstract class BitmapLoader {

    public static final BitmapCache cache = new BitmapCache(24576 * 1024, 1);

    /**
     * Tries the given JPEG qualities in array order and returns the first output of at most 12 *
     * 1048576 bytes. The order therefore decides which fitting quality is used. An empty array, or
     * no quality that fits, throws with the "err.image_large" message.
     */
    public static byte[] compressToLimit(Bitmap bitmap, int[] qualities) {
        for (int i : qualities) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Checks.checkNotNullExpressionValue("toByteArray(...)", byteArray);
            if (byteArray.length <= 12 * 1048576) {
                return byteArray;
            }
        }
        throw new IllegalArgumentException(NetworkUtil.formatTemplate("err.image_large"));
    }

    public static Bitmap decodeBitmap(Context c, Uri u, int n) {
        int i;

        Checks.checkNotNullParameter("c", c);
        Checks.checkNotNullParameter("uri", u);

        // read up to 32 header bytes to sniff the image format
        byte[] bArr = new byte[32];
        try {
            InputStream inputStreamOpenInputStream = c.getContentResolver().openInputStream(u);
            int length = 0;
            // A null stream leaves the length at 0. Any failure while opening or reading also
            // resets the length to 0 in the outer catch, even if some bytes were already read.
            if (inputStreamOpenInputStream != null) {
                try {
                    // read may return fewer bytes than requested, so the loop repeats until 32
                    // bytes are read or the stream ends.
                    while (length < 32) {
                        int i_ = inputStreamOpenInputStream.read(bArr, length, 32 - length);
                        if (i_ < 0) {
                            break;
                        }
                        length += i_;
                    }
                } catch (Throwable th) {
                    // The stream is closed and the error is rethrown, and the outer catch then
                    // turns it into a zero length.
                    AppUtils.closeFinally(inputStreamOpenInputStream, th);
                    throw th;
                }
                inputStreamOpenInputStream.close();
            }
            i = length;
        } catch (Throwable a2) {
            i = 0;
        }

        Set brands = HeifBrands.heifBrands;

        String str = null;

        // Each signature check is bounded by the number of bytes read, i, so a short header cannot
        // match a longer signature.
        if (i >= 3 && bArr[0] == -1 && bArr[1] == -40 && bArr[2] == -1) {
            str = "jpeg";
        } else if (HeifBrands.bytesMatchAt(i, bArr, 0, "\u0089PNG")) {
            str = "png";
        } else if (HeifBrands.bytesMatchAt(i, bArr, 0, "GIF8")) {
            str = "gif";
        } else if (HeifBrands.bytesMatchAt(i, bArr, 0, "RIFF") && HeifBrands.bytesMatchAt(i, bArr, 8, "WEBP")) {
            str = "webp";
        } else if (HeifBrands.bytesMatchAt(i, bArr, 4, "ftyp")) {

            // brand offsets after "ftyp", skipping the minor version field
            ArrayList arrayList = new ArrayList();
            // Candidates are 4-byte fields stepping by 4 from offset 8, with offset 12 dropped.
            // With all 32 bytes read, the offsets are 8, 16, 20, 24 and 28, and the last one reads
            // bytes 28 to 31.
            Iterator iterator = AudioUtil.step(AudioUtil.until(8, Math.min(i, 32) - 3), 4).iterator();
            while (true) {
                A1.b_2 it = (A1.b_2) iterator;
                if (!it.c) {
                    break;
                }

                Object next = it.next();
                if (((Number) next).intValue() != 12) {
                    arrayList.add(next);
                }
            }

            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                int iIntValue = ((Number) it2.next()).intValue();
                arrayList2.add(new String(bArr, iIntValue, 4, D1.a_2.c));
            }

            boolean z = false;

            if (!arrayList2.isEmpty()) {
                Iterator it3 = arrayList2.iterator();
                while (it3.hasNext()) {
                    String str2 = (String) it3.next();
                    // "avif" and "avis" are checked before the HEIF brand set, so a header
                    // carrying both kinds is reported as avif.
                    if (Checks.areEqual(str2, "avif") || Checks.areEqual(str2, "avis")) {
                        z = true;
                        break;
                    }
                }
            }

            if (z) {
                str = "avif";

            } else {
                boolean z2 = false;

                if (!arrayList2.isEmpty()) {
                    Iterator it4 = arrayList2.iterator();
                    while (it4.hasNext()) {
                        if (HeifBrands.heifBrands.contains((String) it4.next())) {
                            z2 = true;
                            break;
                        }
                    }
                }

                if (z2) {
                    str = "heic";
                }
            }
        }

        String str_ = str;
        // MIME fallback: "image/heic", "image/heif" and their "-" variants become "heic". Other
        // image types keep their subtype, so "image/png" becomes "png". Anything else, including a
        // failed or null getType, becomes "unknown".
        if (str_ == null) {
            String str3;
            try {
                str3 = c.getContentResolver().getType(u);
            } catch (Throwable th) {
                str3 = null;
            }
            if (str3 == null) {
                str3 = "";
            }

            String lowerCase = str3.toLowerCase(Locale.ROOT);
            Checks.checkNotNullExpressionValue("toLowerCase(...)", lowerCase);

            if (lowerCase.equals("image/heic") || lowerCase.equals("image/heif") || PrefUtils.startsWith(lowerCase, "image/heic-", false) || PrefUtils.startsWith(lowerCase, "image/heif-", false)) {
                str_ = "heic";
            } else if (PrefUtils.startsWith(lowerCase, "image/", false)) {
                str_ = StringUtils.removePrefix(lowerCase, "image/");
            } else {
                str_ = "unknown";
            }
        }

        // ImageDecoder is tried before BitmapFactory. A step that returns null moves on to the
        // next one without recording an error.
        List listJ0 = Lists.listOf(new k1.a_2[]{
                new k1.a_2("ImageDecoder", new DecodeStep(c, u, n, 0)),
                new k1.a_2("BitmapFactory", new DecodeStep(c, u, n, 1))
        });

        // keeps the first failure, unless a later one is an out-of-memory error
        Throwable th2 = null;

        Iterator it5 = listJ0.iterator();
        while (it5.hasNext()) {
            k1.a_2 pair = (k1.a_2) it5.next();
            String str4 = (String) pair.a;
            Action action = (Action) pair.b;

            try {
                Bitmap bitmap = (Bitmap) action.call();

                if (bitmap == null) {
                    continue;
                }

                // A bitmap with alpha or a non-ARGB_8888 config is drawn over opaque white (color
                // -1) into a new ARGB_8888 bitmap, so transparent areas turn white.
                if (bitmap.hasAlpha() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Checks.checkNotNullExpressionValue("createBitmap(...)", bitmapCreateBitmap);
                    Canvas canvas = new Canvas(bitmapCreateBitmap);
                    canvas.drawColor(-1);
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                    bitmap = bitmapCreateBitmap;
                }

                Log.i("PTT", "picture read: " + str4 + " kind=" + str_ + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                return bitmap;
            } catch (Throwable th5) {
                Log.w("PTT", "picture: " + str4 + " can't read kind=" + str_ + ": " + th5.getClass().getSimpleName() + " " + th5.getMessage());
                if (th2 != null && !(th5 instanceof OutOfMemoryError)) {
                    continue;
                }
                th2 = th5;
            }
        }

        Log.w("PTT", "picture unreadable: kind=".concat(str_));
        String key;
        // An out-of-memory error gives "err.image_pixels", the heic kind gives "err.image_heic",
        // and anything else gives "err.image_unreadable". This also runs when both steps returned
        // null and th2 is still null.
        if (th2 instanceof OutOfMemoryError) {
            key = "err.image_pixels";
        } else {
            key = str_.equals("heic") ? "err.image_heic" : "err.image_unreadable";
        }
        throw new IllegalArgumentException(NetworkUtil.formatTemplate(key));
    }

    public static void loadThumbnail(ImageView view, long id, boolean thumb, Action onLoaded, Action onCached) {
        // The key is the id, with "t" added for a thumbnail. For example, id 42 gives "42t" as a
        // thumbnail and "42" otherwise. The key is stored as the view's tag before any lookup.
        String key = id + (thumb ? "t" : "");
        view.setTag(key);
        Bitmap bitmap = (Bitmap) cache.get(key);
        // A cache hit sets the bitmap at once and calls onCached. A miss clears the image and
        // hands the key, the view and both actions to an asynchronous ApiCallTask load.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            onCached.call();
        } else {
            view.setImageDrawable(null);

            AppExecutors.runAsync(
                    new ApiCallTask(id, thumb, 1),
                    new ImageLoadCallback(key, view, onCached, onLoaded)
            );
        }
    }
}
