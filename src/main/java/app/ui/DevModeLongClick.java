/*
 * Long-press handler that acts only when the dev_mode preference is on. It shows a dialog, titled
 * with device info, listing the routes AutostartManager matches for the owner's active guide, and
 * hands a tapped item to DialogActionListener with the route list. Returning dev_mode means the
 * long click is consumed only in developer mode.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

import app.text.TextUtils2;
import kotlin.collections.CollectionsKt;

public final class DevModeLongClick implements View.OnLongClickListener {

    public final GuideCard owner;

    public DevModeLongClick(GuideCard _owner) {
        this.owner = _owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        SharedPreferences prefs = HeadsetAudio.prefs;
        if (prefs == null) {
            x1.e_2.h("sp");
            throw null;
        }
        if (prefs.getBoolean("dev_mode", false)) {
            GuideCard owner2 = this.owner;
            owner2.getClass();
            SharedPreferences prefs2 = AutostartManager.prefs;
            Activity activity = owner2.activity;
            GuideSpec guide = AutostartManager.findActiveGuide(activity);
            // With no active guide no dialog appears, though the result still follows dev_mode.
            if (guide != null) {
                ArrayList matchedRoutes = AutostartManager.matchingRoutes(guide);

                String deviceInfo = GuideHelper.getDeviceInfo();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity).setTitle(deviceInfo);
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(matchedRoutes, 10));
                int index = 0;
                for (Object route : matchedRoutes) {
                    int i = index + 1;
                    String suffix;
                    // The index can be negative only after int overflow, so this branch guards
                    // that case alone.
                    if (index < 0) {
                        l1.j_2.n0();
                        throw null;
                    }
                    GuideRoute guideRoute = (GuideRoute) route;
                    String routeDesc = AutostartManager.routeLabel(guideRoute);
                    String detail = guideRoute.detail;
                    // Items read like "1. label  [detail]", numbered from 1; a null detail, or a
                    // null result from wrap, leaves the suffix empty.
                    if (detail == null || (suffix = TextUtils2.wrap("  [", detail, "]")) == null) {
                        suffix = "";
                    }
                    arrayList.add(i + ". " + routeDesc + suffix);
                    index = i;
                }
                String[] optionArray = (String[]) arrayList.toArray(new String[0]);
                alertDialog.setItems(optionArray, new DialogActionListener(owner2, 2, matchedRoutes)).show();
            }
        }
        // dev_mode is read again here, so the return value reflects the preference after the
        // dialog code has run.
        SharedPreferences prefs4 = HeadsetAudio.prefs;
        if (prefs4 != null) {
            return prefs4.getBoolean("dev_mode", false);
        }
        x1.e_2.h("sp");
        throw null;
    }
}
