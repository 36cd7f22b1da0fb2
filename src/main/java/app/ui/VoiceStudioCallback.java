/*
 * Handles asynchronous results for the voice studio screen. The order of the constructor arguments
 * chooses the role. Kind 0 receives recognised text for a recording, scores it against the script
 * text as a character error rate stored on the activity, and then calls reviewReading. Kind 1
 * receives the Result of saving a recording, updates the project, and shows a saved, next-soon or
 * failed message. Both roles do nothing when the activity is gone. Kind 0 also ignores text for
 * samples that are no longer the activity's latest.
 */
package app.ui;

import android.content.SharedPreferences;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import app.intrinsics.Checks;
import app.lang.Failure;
import app.lang.Pair;
import app.lang.Result;
import app.lang.Unit;
import app.net.http.NetworkUtil;
import app.util.DialogHolder;
import xin.ymgymg.ptt.VoiceStudioActivity;

public final class VoiceStudioCallback implements Function1 {
    public final int kind;
    public final VoiceStudioActivity activity;
    public final short[] samples;
    public final SpeechResult onDone;
    public final JSONObject json;

    /**
     * Kind 1 constructor. It differs from the kind 0 one only in the order of its last two
     * parameters.
     */
    public VoiceStudioCallback(VoiceStudioActivity voiceStudioActivity, short[] sArr, final SpeechResult speechResult, final JSONObject jSONObject) {
        this.kind = 1;
        this.activity = voiceStudioActivity;
        this.samples = sArr;
        this.onDone = speechResult;
        this.json = jSONObject;
    }

    public VoiceStudioCallback(VoiceStudioActivity voiceStudioActivity, short[] sArr, final JSONObject jSONObject, final SpeechResult speechResult) {
        this.kind = 0;
        this.activity = voiceStudioActivity;
        this.samples = sArr;
        this.json = jSONObject;
        this.onDone = speechResult;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String text = (String) obj;
                Set set = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                VoiceStudioActivity voiceStudioActivity = this.activity;
                boolean isAlive = ViewUtils.isActivityAlive(voiceStudioActivity);
                if (isAlive) {
                    short[] originalData = voiceStudioActivity.lastSamples;
                    short[] sArr = this.samples;
                    // The arrays are compared by reference, so text for an older recording is
                    // dropped once a newer one replaces it.
                    boolean isSameSample = originalData == sArr;
                    if (isSameSample) {
                        JSONObject json = this.json;
                        // A null text skips scoring but still goes on to reviewReading.
                        if (text != null) {
                            voiceStudioActivity.heardText = text;
                            D1.g dialogHolder = AudioSilenceTrimmer.punctuation;
                            String referenceText = json.optString("text");
                            Checks.checkExpressionNotNull("optString(...)", referenceText);
                            String hypothesis = AudioSilenceTrimmer.normalizeForMatch(text);
                            String referenceText2 = AudioSilenceTrimmer.normalizeForMatch(referenceText);
                            float distance = 0.0f;
                            // An empty normalised reference gives a rate of 0, which avoids
                            // dividing by zero.
                            if (referenceText2.length() == 0) {
                                distance = 0.0f;
                            } else {
                                // Levenshtein distance between the normalized texts, one column at a time
                                int[] columns = new int[referenceText2.length() + 1];
                                // The first column holds the distances from an empty hypothesis:
                                // 0, 1, 2, and so on up to the reference length.
                                for (int i = 0; i < columns.length; i++) {
                                    columns[i] = i;
                                }
                                int hypothesisLen = hypothesis.length();
                                if (1 <= hypothesisLen) {
                                    int col = 1;
                                    while (true) {
                                        int[] newColumn = new int[referenceText2.length() + 1];
                                        newColumn[0] = col;
                                        int referenceLen = referenceText2.length();
                                        if (1 <= referenceLen) {
                                            int row = 1;
                                            while (true) {
                                                // Each cell takes the cheapest of deleting,
                                                // inserting or substituting, and substituting costs
                                                // 0 when the characters match.
                                                newColumn[row] = Math.min(columns[row] + 1, Math.min(newColumn[row - 1] + 1, columns[row - 1] + (hypothesis.charAt(col - 1) == referenceText2.charAt(row - 1) ? 0 : 1)));
                                                if (row == referenceLen) {
                                                    break;
                                                }
                                                row++;
                                            }
                                        }
                                        // After the swap, columns holds the column just finished.
                                        // newColumn is reallocated at the top of the loop.
                                        int[] temp = columns;
                                        columns = newColumn;
                                        newColumn = temp;
                                        if (col == hypothesisLen) {
                                            break;
                                        }
                                        col++;
                                    }
                                }
                                // The rate is distance divided by reference length. For example,
                                // reference "abcd" and hypothesis "abxd" give 1/4 = 0.25. An empty
                                // hypothesis gives 1.0, and a much longer hypothesis can push the
                                // rate above 1.
                                distance = (float) columns[referenceText2.length()] / referenceText2.length();
                            }
                            voiceStudioActivity.cer = distance;
                        }
                        voiceStudioActivity.reviewReading(sArr, this.onDone, json);
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            default:
                final Result result = (Result) obj;
                final VoiceStudioActivity voiceStudioActivity2 = this.activity;
                // busy is cleared before the alive check, so it resets even when the activity is
                // gone.
                voiceStudioActivity2.busy.set(false);
                boolean alive = ViewUtils.isActivityAlive(voiceStudioActivity2);
                if (alive) {
                    short[] sArr2 = this.samples;
                    // The value is either the project JSON or a Failure, and the success branch
                    // casts it to JSONObject.
                    boolean success = !(result.value instanceof Failure);
                    final short[] carriedSamples = sArr2;
                    final Object data = result.value;
                    if (success) {
                        voiceStudioActivity2.project = (JSONObject) data;
                        voiceStudioActivity2.renderProject();
                        JSONArray recent = ((JSONObject) data).optJSONArray("recent");
                        // The first recent entry supplies the id passed to showResult, or 0 when
                        // there is none.
                        JSONObject item = recent != null ? recent.optJSONObject(0) : null;
                        long latestId = item != null ? item.optLong("id") : 0L;
                        // Auto-advance needs the auto preference (default true), read mode and a
                        // next script. Only then is stopRunnable posted 1500 ms later.
                        boolean enabled = ((SharedPreferences) voiceStudioActivity2.prefs.getValue()).getBoolean("auto", true);
                        if (enabled && Checks.areEqual(voiceStudioActivity2.mode, "read") && voiceStudioActivity2.nextScript != null) {
                            VoiceStudioActivity.showResult(voiceStudioActivity2, NetworkUtil.formatTemplate("studio.next_soon"), carriedSamples, null, null, latestId, 26);
                            AppExecutors.mainHandler.postDelayed(voiceStudioActivity2.stopRunnable, 1500L);
                        } else {
                            VoiceStudioActivity.showResult(voiceStudioActivity2, NetworkUtil.formatTemplate("studio.saved"), carriedSamples, null, null, latestId, 90);
                        }
                    }
                    // On failure, the error message is shown with a VoiceSaveTask that carries the
                    // same samples, callback and script JSON.
                    Throwable errorDetail = Result.exceptionOrNull(result.value);
                    if (errorDetail != null) {
                        String msg = errorDetail.getMessage();
                        VoiceStudioActivity.showResult(voiceStudioActivity2, NetworkUtil.formatTemplate("studio.save_failed", new Pair("err", msg != null ? msg : "")), carriedSamples, null, new VoiceSaveTask(voiceStudioActivity2, carriedSamples, this.onDone, this.json, 2), 0L, 104);
                    }
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
        }
    }
}
