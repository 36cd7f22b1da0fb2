package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;

import java.io.InputStream;

import app.functional.Action;

/**
 * One way of decoding a picked picture with its longer side at most maxSize: 0 with ImageDecoder,
 * 1 with BitmapFactory (subsampled by powers of two, then scaled). Returns null when the stream
 * gives no picture.
 */
public final class DecodeStep implements Action {
    public final Context context;
    public final Uri uri;
    public final int maxSize;
    public final int kind;

    public DecodeStep(Context context, Uri uri, int maxSize, int kind) {
        this.context = context;
        this.uri = uri;
        this.maxSize = maxSize;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        try {
            if (this.kind == 0) {
                ImageDecoder.Source source = ImageDecoder.createSource(this.context.getContentResolver(), this.uri);
                // Kind 0 leaves the sizing to DownscaleHeaderListener, built with maxSize; every
                // other kind takes the BitmapFactory path below.
                return ImageDecoder.decodeBitmap(source, new DownscaleHeaderListener(this.maxSize));
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions, with no pixels allocated. The stream is
            // closed and opened again for the real decode, since a read stream cannot be rewound.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = this.context.getContentResolver().openInputStream(this.uri)) {
                if (in == null) {
                    return null;
                }
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            // An unreadable header leaves no positive size, so there is no picture to decode.
            if (longer <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving still stays at or above maxSize. For
            // a 4000-pixel side and maxSize 1000: 4000/2=2000 gives 2, 4000/4=1000 gives 4, and
            // 4000/8=500 stops, so sample 4 decodes about 1000 pixels.
            while (longer / (options.inSampleSize * 2) >= this.maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = this.context.getContentResolver().openInputStream(this.uri)) {
                if (in == null) {
                    return null;
                }
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Subsampling can leave the picture above maxSize, since 1800 with maxSize 1000 keeps
            // sample 1, so exact scaling below is still needed. A picture already within maxSize
            // is returned as decoded.
            if (max <= this.maxSize) {
                return bitmap;
            }
            // Scales both sides by maxSize/max in integer arithmetic, which keeps the aspect ratio
            // and makes the longer side exactly maxSize: 1800x1200 becomes 1000x666. Math.max(1,
            // …) stops a very thin side from reaching 0, and true asks for filtered scaling.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * this.maxSize / max),
                    Math.max(1, bitmap.getHeight() * this.maxSize / max), true);
        } catch (java.io.IOException e) {
            // An IOException from opening, reading or closing a stream is wrapped unchecked, since
            // call declares none.
            throw new IllegalStateException(e);
        }
    }
}
