/*
 * Handles a tap on an admin feedback entry in one of two ways, fixed at construction by kind. Kind
 * 0 pretty-prints the entry's JSON payload into a scrollable, selectable monospace text view and
 * shows it in a dialog titled with the "afb.diag" translation. Any other kind opens
 * AdminFeedbackActivity for that entry, passing its "id" as an extra. Any exception thrown while
 * handling the tap leaves onClick unchanged through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.AdminFeedbackActivity;

public final class AdminFeedbackClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 shows the payload dialog, and every other value opens the
     * detail screen.
     */
    public final int kind;
    public final AdminFeedbackActivity activity;
    public final JSONObject payload;

    public AdminFeedbackClickListener(AdminFeedbackActivity adminFeedbackActivity, JSONObject jSONObject, int i) {
        this.kind = i;
        this.activity = adminFeedbackActivity;
        this.payload = jSONObject;
    }

    @Override
    public final void onClick(View view) {
        try {
            JSONObject ev = this.payload;
            Context owner = this.activity;
            switch (this.kind) {
                case 0:
                    int initialFlag = AdminFeedbackActivity.INITIAL_STATE;
                    TextView floor = new TextView(owner);
                    // The indent of 2 spaces per level makes the dialog show one key per line. The
                    // result is passed through D1.h_2.X0 with 60000 before it is displayed.
                    String jSONObject = ev.toString(2);
                    floor.setText(D1.h_2.X0(jSONObject, 60000));
                    floor.setTypeface(Typeface.MONOSPACE);
                    floor.setTextSize(11.0f);
                    floor.setTextIsSelectable(true);
                    // The padding is converted from dp, so it is 16 dp at the sides and 8 dp at
                    // the top and bottom on every screen density.
                    floor.setPadding(ViewUtils.dpToPx(owner, 16), ViewUtils.dpToPx(owner, 8), ViewUtils.dpToPx(owner, 16), ViewUtils.dpToPx(owner, 8));
                    E.k_2 alertBuilder = new E.k_2(owner);
                    String title = NetworkUtil.translate("afb.diag");
                    e.b_2 alertParams = (e.b_2) alertBuilder.c;
                    alertParams.d = title;
                    ScrollView scrollView = new ScrollView(owner);
                    scrollView.addView(floor);
                    alertParams.s = scrollView;
                    alertBuilder.l(NetworkUtil.translate("dlg.ok"), null);
                    alertBuilder.m();
                    return;
                default:
                    int i = AdminFeedbackActivity.INITIAL_STATE;
                    // org.json's optLong returns 0 when "id" is missing or not numeric, so the
                    // screen still opens, with id 0.
                    owner.startActivity(new Intent(owner, AdminFeedbackActivity.class).putExtra("id", ev.optLong("id")));
                    return;
            }
        } catch (Throwable thrown) {
            // toString(2) can throw the checked JSONException, which onClick cannot declare.
            // Rethrowing through sneakyThrow lets the original throwable escape as it is, without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
