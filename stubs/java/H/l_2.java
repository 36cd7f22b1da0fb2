package H;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/** R8's name of appcompat's TintTypedArray: c = mWrapped, h = getColorStateList. */
public final class l_2 {
    public Object c;

    public l_2(TypedArray wrapped) {
        c = wrapped;
    }

    public ColorStateList h(int index) {
        // Reads the TypedArray directly; appcompat's TintTypedArray first tries AppCompatResources
        // for a referenced resource id.
        return ((TypedArray) c).getColorStateList(index);
    }
}
