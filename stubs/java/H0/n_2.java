package H0;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

/** Stands in for ZXing's Result (a final class) under its R8 name; b = putMetadata. */
public final class n_2 {
    public final Result result;

    public n_2(String text, byte[] rawBytes, ResultPoint[] points, BarcodeFormat format) {
        this.result = new Result(text, rawBytes, points, format);
    }

    public void b(ResultMetadataType type, Object value) {
        result.putMetadata(type, value);
    }
}
