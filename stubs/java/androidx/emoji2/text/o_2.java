package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import fontrequest.FontRequestResult;
import fonts.FontLoader;

/**
 * The same FontRequestMetadataLoader under its R8 name: a = mContext, c = mFontProviderHelper,
 * d = mLock, h = mCallback (the MetadataRepoLoaderCallback, which R8 merged into the app's ViewHelpers);
 * b() = retrieveFontInfo, a() = cleanUp. The request is an androidx.core FontRequest.
 */
public class o_2 extends FontMetadataLoader {
    public final Context a;
    public final Object request;
    public final FontLoader c = new FontLoader();
    public final Object d = lock;
    public Object h;

    public o_2(Context context, Object request) {
        this.a = context.getApplicationContext();
        this.request = request;
    }

    public FontRequestResult b() throws Exception {
        // Bypasses the helper c, unlike emoji2, which fetches through it.
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(a, null, (FontRequest) request);
        if (result.getStatusCode() != 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        FontsContractCompat.FontInfo font = fonts[0];
        return new FontRequestResult(font.getUri(), font.getTtcIndex(), font.getWeight(), font.isItalic(), font.getResultCode());
    }

    public void a() {
        // emoji2's cleanUp also unregisters its observer and shuts down its executor; this one
        // only drops the callbacks.
        synchronized (lock) {
            callback = null;
            h = null;
        }
    }
}
