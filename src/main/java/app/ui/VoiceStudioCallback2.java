/*
 * Serves as a shared callback for many VoiceStudioActivity events, with kind choosing the
 * behavior: view styling, click handlers, the audio level meter and handling of asynchronous
 * server replies. The reply kinds are 5, 7, 8, 9, 10 and any value outside 0 to 11. They receive a
 * wrapped result and do nothing once the activity is no longer alive. They either store the
 * returned project JSON and re-render it, or play returned WAV audio, and they report an error
 * through a toast or the status line. Kind 1 chains into kind 5 by starting the consent request.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.VoiceStudioActivity;

public final class VoiceStudioCallback2 implements Function1 {
    /**
     * Values 0 to 11 have cases; any other value takes the default load-result branch.
     */
    public final int kind;
    public final VoiceStudioActivity activity;

    public VoiceStudioCallback2(VoiceStudioActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.kind) {
            case 11: {
                final VoiceStudioActivity activity = this.activity;
                // Kind 11 receives one linear amplitude. The latest value always goes to level,
                // even after the history is full.
                final float floatValue = (Float)o;
                activity.level = floatValue;
                // levelCount and levelHistory are read and updated together under levelLock, so
                // the count cannot get ahead of the stored sample.
                synchronized (activity.levelLock) {
                    final int sampleCount = activity.levelCount;
                    final float[] levelHistory = activity.levelHistory;
                    // Once levelCount reaches the array length, new samples are dropped rather
                    // than wrapping around, so the history keeps only the first
                    // levelHistory.length readings.
                    if (sampleCount < levelHistory.length) {
                        activity.levelCount = sampleCount + 1;
                        // Level in decibels; silence is floored at -90 dB.
                        float log10;
                        if (floatValue <= 0.0f) {
                            log10 = -90.0f;
                        }
                        else {
                            // 20 times log10 converts amplitude to decibels: 1.0 gives 0 dB, 0.5
                            // about -6.02 dB and 0.1 gives -20 dB. Zero or negative input would
                            // give negative infinity or NaN, which the floor above avoids.
                            log10 = 20 * (float)Math.log10(floatValue);
                        }
                        levelHistory[sampleCount] = log10;
                    }
                    return k1.g.a;
                }
            }
            case 10: {
                final k1.c_2 result = (k1.c_2)o;
                final Set companionSet = VoiceStudioActivity.companionSet;
                final VoiceStudioActivity activity2 = this.activity;
                // Replies can arrive after the activity has gone away, so isActivityAlive gates
                // every UI update in this branch.
                if (ViewHelpers.isActivityAlive(activity2)) {
                    final Object value = result.a;
                    if (!(value instanceof k1.b_2)) {
                        // Any value that is not a k1.b_2 is taken as the updated project
                        // JSONObject. It replaces the stored project before renderProject redraws.
                        activity2.project = (JSONObject)value;
                        activity2.renderProject();
                    }
                    // k1.c_2.a(result.a) is checked separately. A non-null Throwable is shown as
                    // its message, or as the localized net.failed text when the message is null.
                    final Throwable error = k1.c_2.a(result.a);
                    if (error != null) {
                        final String message = error.getMessage();
                        String formatTemplate;
                        if (message == null) {
                            formatTemplate = NetworkUtil.formatTemplate("net.failed");
                        }
                        else {
                            formatTemplate = message;
                        }
                        activity2.showToast(formatTemplate);
                    }
                }
                return k1.g.a;
            }
            case 9: {
                final k1.c_2 result2 = (k1.c_2)o;
                final Set companionSet = VoiceStudioActivity.companionSet;
                final VoiceStudioActivity activity3 = this.activity;
                if (ViewHelpers.isActivityAlive(activity3)) {
                    final Object value = result2.a;
                    if (!(value instanceof k1.b_2)) {
                        // Kind 9 treats the value as WAV bytes. wav.a, cast to short[], and wav.b
                        // as an int are passed to playStudio. A null from parseWav plays nothing
                        // and shows no toast.
                        final k1.a_2 wav = HeadsetAudio.parseWav((byte[])value);
                        if (wav != null) {
                            final HeadsetAudio audio = HeadsetAudio.INSTANCE;
                            final short[] array = (short[])wav.a;
                            final int intValue = ((Number)wav.b).intValue();
                            audio.playStudio(array, intValue);
                        }
                    }
                    final Throwable error = k1.c_2.a(result2.a);
                    if (error != null) {
                        final String message2 = error.getMessage();
                        String formatTemplate2;
                        if (message2 == null) {
                            formatTemplate2 = NetworkUtil.formatTemplate("net.failed");
                        }
                        else {
                            formatTemplate2 = message2;
                        }
                        activity3.showToast(formatTemplate2);
                    }
                }
                return k1.g.a;
            }
            case 8: {
                final k1.c_2 result3 = (k1.c_2)o;
                final Set companionSet = VoiceStudioActivity.companionSet;
                final VoiceStudioActivity activity4 = this.activity;
                if (ViewHelpers.isActivityAlive(activity4)) {
                    final Object value = result3.a;
                    if (!(value instanceof k1.b_2)) {
                        // Same handling as kind 9.
                        final k1.a_2 wav2 = HeadsetAudio.parseWav((byte[])value);
                        if (wav2 != null) {
                            final HeadsetAudio audio = HeadsetAudio.INSTANCE;
                            final short[] array2 = (short[])wav2.a;
                            final int intValue2 = ((Number)wav2.b).intValue();
                            audio.playStudio(array2, intValue2);
                        }
                    }
                    final Throwable error = k1.c_2.a(result3.a);
                    if (error != null) {
                        final String message3 = error.getMessage();
                        String formatTemplate3;
                        if (message3 == null) {
                            formatTemplate3 = NetworkUtil.formatTemplate("net.failed");
                        }
                        else {
                            formatTemplate3 = message3;
                        }
                        activity4.showToast(formatTemplate3);
                    }
                }
                return k1.g.a;
            }
            case 7: {
                final k1.c_2 result4 = (k1.c_2)o;
                final Set companionSet = VoiceStudioActivity.companionSet;
                final VoiceStudioActivity activity5 = this.activity;
                if (ViewHelpers.isActivityAlive(activity5)) {
                    final Object value = result4.a;
                    if (!(value instanceof k1.b_2)) {
                        activity5.project = (JSONObject)value;
                        activity5.renderProject();
                        // Kind 7 also calls VoiceStudioActivity.showResult after rendering.
                        VoiceStudioActivity.showResult(activity5, null, null, null, null, 0L, 126);
                    }
                    final Throwable error = k1.c_2.a(result4.a);
                    if (error != null) {
                        final String message4 = error.getMessage();
                        String formatTemplate4;
                        if (message4 == null) {
                            formatTemplate4 = NetworkUtil.formatTemplate("net.failed");
                        }
                        else {
                            formatTemplate4 = message4;
                        }
                        activity5.showToast(formatTemplate4);
                    }
                }
                return k1.g.a;
            }
            case 6: {
                final Set companionSet = VoiceStudioActivity.companionSet;
                x1.e_2.e("it", (View)o);
                // Kind 6 closes the studio screen when invoked with a view.
                this.activity.finish();
                return k1.g.a;
            }
            case 5: {
                final k1.c_2 result5 = (k1.c_2)o;
                final Set companionSet = VoiceStudioActivity.companionSet;
                final VoiceStudioActivity activity6 = this.activity;
                if (ViewHelpers.isActivityAlive(activity6)) {
                    final Object value = result5.a;
                    if (!(value instanceof k1.b_2)) {
                        activity6.project = (JSONObject)value;
                        activity6.renderProject();
                    }
                    final Throwable error = k1.c_2.a(result5.a);
                    if (error != null) {
                        final String message5 = error.getMessage();
                        String formatTemplate5;
                        if (message5 == null) {
                            formatTemplate5 = NetworkUtil.formatTemplate("net.failed");
                        }
                        else {
                            formatTemplate5 = message5;
                        }
                        activity6.showToast(formatTemplate5);
                    }
                }
                return k1.g.a;
            }
            case 4: {
                final Set companionSet = VoiceStudioActivity.companionSet;
                x1.e_2.e("$this$hbox", (LinearLayout)o);
                ((View)o).setBackgroundColor(ViewHelpers.getThemeColor(this.activity, 2131034871));
                return k1.g.a;
            }
            case 3: {
                final Set companionSet = VoiceStudioActivity.companionSet;
                x1.e_2.e("it", (View)o);
                // Kind 3 only sets destroyed to true; it does nothing else.
                this.activity.destroyed = true;
                return k1.g.a;
            }
            case 2: {
                final Set companionSet = VoiceStudioActivity.companionSet;
                x1.e_2.e("it", (View)o);
                final VoiceStudioActivity activity7 = this.activity;
                if (activity7.busy.get()) {
                    activity7.showToast(NetworkUtil.formatTemplate("studio.busy"));
                }
                else {
                    activity7.pickLauncher.launch(new String[] { "audio/*" });
                }
                return k1.g.a;
            }
            case 1: {
                final Set companionSet = VoiceStudioActivity.companionSet;
                x1.e_2.e("it", (View)o);
                final VoiceStudioActivity activity8 = this.activity;
                final long projectId = activity8.getProjectId();
                final VoiceStudioCallback2 voiceStudioCallback4 = new VoiceStudioCallback2(activity8, 5);
                // Kind 1 posts the project id to /api/voice/consent through ApiRequestTask2 kind
                // 10. The reply goes to a new kind 5 callback, which replaces and re-renders the
                // project.
                AppExecutors.runAsync(new ApiRequestTask2(10, projectId), voiceStudioCallback4);
                return k1.g.a;
            }
            case 0: {
                final Set companionSet = VoiceStudioActivity.companionSet;
                x1.e_2.e("$this$vbox", (LinearLayout)o);
                ((View)o).setBackgroundColor(ViewHelpers.getThemeColor(this.activity, 2131034147));
                return k1.g.a;
            }
            default: {
                final k1.c_2 result6 = (k1.c_2)o;
                final Set companionSet = VoiceStudioActivity.companionSet;
                final VoiceStudioActivity activity9 = this.activity;
                if (ViewHelpers.isActivityAlive(activity9)) {
                    final Object value = result6.a;
                    if (!(value instanceof k1.b_2)) {
                        activity9.project = (JSONObject)value;
                        activity9.renderProject();
                    }
                    final Throwable error = k1.c_2.a(result6.a);
                    if (error != null) {
                        // On a load failure, the default branch writes the error into the status
                        // view instead of showing a toast. It uses studio.load_failed with err set
                        // to the message, or to empty text when the message is null, and makes the
                        // status view clickable through VoiceStudioClickListener kind 2.
                        final TextView status = activity9.status;
                        // If status has not been created yet, x1.e_2.h is called and throw null
                        // raises a NullPointerException.
                        if (status == null) {
                            x1.e_2.h("status");
                            throw null;
                        }
                        final String message6 = error.getMessage();
                        String s;
                        if (message6 == null) {
                            s = "";
                        }
                        else {
                            s = message6;
                        }
                        status.setText((CharSequence)NetworkUtil.formatTemplate("studio.load_failed", new k1.a_2("err", s)));
                        final TextView status2 = activity9.status;
                        // status is read from the field again, so it is null-checked again before
                        // the click listener is set.
                        if (status2 != null) {
                            status2.setOnClickListener((View.OnClickListener)new VoiceStudioClickListener(activity9, 2));
                            return k1.g.a;
                        }
                        x1.e_2.h("status");
                        throw null;
                    }
                }
                return k1.g.a;
            }
        }
    }
}
