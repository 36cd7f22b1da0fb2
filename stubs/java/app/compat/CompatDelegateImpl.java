package app.compat;

import android.content.Context;

/** appcompat's AppCompatDelegateImpl under another name; context = mContext. */
public class CompatDelegateImpl extends CompatDelegate {
    public Context context;
}
