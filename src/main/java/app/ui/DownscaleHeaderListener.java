/*
 * Sets decoding options once an image header is known: a software allocator, sRGB output, and,
 * when the longer side exceeds maxSize, a target size that keeps the aspect ratio.
 */
package app.ui;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;

public final class DownscaleHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int maxSize;

    public DownscaleHeaderListener(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        x1.e_2.e("d", imageDecoder);
        x1.e_2.e("info", imageInfo);
        x1.e_2.e("<unused var>", source);
        imageDecoder.setAllocator(1);
        imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        int width = imageInfo.getSize().getWidth();
        int height = imageInfo.getSize().getHeight();
        int max = Math.max(width, height);
        int maxSize = this.maxSize;
        if (max > maxSize) {
            // Example: 4000x3000 with maxSize 1000 decodes at 1000x750. Math.max keeps a very thin
            // side at 1 pixel rather than 0.
            imageDecoder.setTargetSize(Math.max(1, width * maxSize / max), Math.max(1, height * maxSize / max));
        }
    }
}
