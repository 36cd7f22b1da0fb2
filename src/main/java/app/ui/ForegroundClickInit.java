/*
 * Gives a licence row its click behaviour, built from the activity, a foreground drawable id and
 * the row's group and item indices, and applied when the row's LinearLayout is passed to invoke.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;
import xin.ymgymg.ptt.LicencesActivity;

// 许可证条目 vbox 的初始化：设为可点击、可获取焦点，前景资源不为 0 时设置前景，并绑定条目点击事件
public final class ForegroundClickInit implements Function1 {
    public final LicencesActivity $activity;
    public final int $foregroundRes;
    public final int $groupIdx;
    public final int $itemIdx;

    public ForegroundClickInit(int i, LicencesActivity licencesActivity, int i2, int i3) {
        this.$foregroundRes = i;
        this.$activity = licencesActivity;
        this.$groupIdx = i2;
        this.$itemIdx = i3;
    }

    @Override
    public final Object invoke(Object obj) {
        View vbox = (LinearLayout) obj;
        x1.e_2.e("$this$vbox", vbox);
        vbox.setClickable(true);
        vbox.setFocusable(true);
        LicencesActivity licencesActivity = this.$activity;
        int foregroundRes = this.$foregroundRes;
        // 0 is Android's null resource id, so rows given 0 keep no foreground.
        if (foregroundRes != 0) {
            vbox.setForeground(licencesActivity.getDrawable(foregroundRes));
        }
        // Each row's listener carries its own group and item index, so a click identifies exactly
        // one entry.
        vbox.setOnClickListener(new LicenceItemClickListener(licencesActivity, this.$groupIdx, this.$itemIdx));
        return k1.g.a;
    }
}
