package H0;

import com.google.zxing.BarcodeFormat;

/** Stands in for ZXing's BarcodeFormat under its R8 name: the two formats the code names. */
public final class a_2 {
    public static final BarcodeFormat MAXICODE = BarcodeFormat.MAXICODE;
    public static final BarcodeFormat QR_CODE = BarcodeFormat.QR_CODE;

    private a_2() {}
}
