/*
 * Checks that MainActivity.showQrCode puts a 640-pixel-wide bitmap into an ImageView, and that
 * reading this bitmap back gives exactly the link it was given. decode copies the bitmap's pixels
 * into a ZXing RGB luminance source, binarises it with a HybridBinarizer and hands it to the QR
 * reader, which returns the text.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "my QR" code: MainActivity.showQrCode draws the invite link as a QR bitmap. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    @Test
    public void drawsTheLinkAsAQrCode() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        MainActivity.showQrCode(view, "http://127.0.0.1/?add=12345678&k=abc");
        assertEquals(640, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals("http://127.0.0.1/?add=12345678&k=abc", decode(view));
    }

    /** The text of the QR code the view shows. */
    static String decode(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // decode assumes the 640 by 640 size the test asserts, and reads the pixels in rows of 640
        // from the top-left corner.
        int[] pixels = new int[640 * 640];
        qr.getPixels(pixels, 0, 640, 0, 0, 640, 640);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(640, 640, pixels)));
        return new QRCodeReader().decode(image).getText();
    }
}
