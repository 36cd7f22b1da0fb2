package H0;

import com.google.zxing.ResultMetadataType;

/** Stands in for ZXing's ResultMetadataType under its R8 name: the two types the code names. */
public final class o_2 {
    public static final ResultMetadataType ERRORS_CORRECTED = ResultMetadataType.ERRORS_CORRECTED;
    public static final ResultMetadataType ERROR_CORRECTION_LEVEL = ResultMetadataType.ERROR_CORRECTION_LEVEL;

    private o_2() {}
}
