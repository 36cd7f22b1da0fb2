/*
 * Handles a network result by redrawing a QR code and scheduling the next refresh. It acts only
 * while the activity's appState is still the action stored in the holder and the activity is
 * alive, so a result for an outdated request is dropped. If the JSON result has a "k" that matches
 * idPattern, it is appended to the URL and the label is shown; otherwise the bare URL is drawn and
 * the label hidden. In both cases the refresher is rescheduled.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.core.Done;
import app.core.Failure;
import app.core.Outcome;
import app.functional.Action;
import app.holder.DialogHolder;
import app.intrinsics.Checks;

import xin.ymgymg.ptt.MainActivity;

public final class ImageRefresher implements Function1 {
    public final MainActivity activity;
    public final DialogHolder holder;
    public final ImageView image;
    public final TextView label;
    public final BackgroundTask refresher;
    public final String url;

    public ImageRefresher(MainActivity mainActivity, DialogHolder dialogHolder, String str, TextView textView, BackgroundTask r, ImageView imageView) {
        this.activity = mainActivity;
        this.holder = dialogHolder;
        this.url = str;
        this.label = textView;
        this.refresher = r;
        this.image = imageView;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        Object outcomeValue = ((Outcome) obj).value;
        MainActivity mainActivity = this.activity;
        Action action = mainActivity.appState;
        // holder.value must be set before any result arrives. If it is null, an
        // uninitialized-property error named "renew" is thrown.
        Action action2 = (Action) this.holder.value;
        if (action2 == null) {
            Checks.throwUninitialized("renew");
            throw null;
        }
        if (action == action2 && ViewHelpers.isActivityAlive(mainActivity)) {
            // A Failure outcome is treated like a missing result, which leads to the bare URL.
            JSONObject jSONObject = (JSONObject) (outcomeValue instanceof Failure ? null : outcomeValue);
            // A missing object and a missing key both end up as the empty string, which then goes
            // through the idPattern check.
            if (jSONObject == null || (str = jSONObject.optString("k")) == null) {
                str = "";
            }
            View view = this.label;
            if (FriendHelper.idPattern.matches(str)) {
                // Example: if k is "abc" and matches the pattern, the code encodes url + "&k=abc".
                MainActivity.showQrCode(this.image, this.url + "&k=" + str);
                // 0 is View.VISIBLE; 8 in the other branch is View.GONE.
                view.setVisibility(0);
            } else {
                MainActivity.showQrCode(this.image, this.url);
                view.setVisibility(8);
            }
            Handler handler = AppExecutors.mainHandler;
            // Removing before posting keeps at most one refresh pending, even when results arrive
            // repeatedly. 480000 ms is 8 minutes.
            handler.removeCallbacks(this.refresher);
            handler.postDelayed(this.refresher, 480000L);
        }
        return Done.INSTANCE;
    }
}
