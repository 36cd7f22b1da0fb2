/*
 * Runs one blocking server call or state reset chosen by kind, using the single id captured at
 * construction. Most kinds send id to a fixed ApiClient endpoint, either as a JSON body for posts
 * or as a query or path segment for gets and byte fetches. Kinds 1, 2 and 4 instead clear
 * BiometricConfirm.lastPromptTime, and kind 3 starts a key confirmation and returns the server
 * nonce together with generated keys. Instances are handed to AppExecutors.runAsync with a result
 * callback, as TeamActionTask and VoiceStudioCallback2 do.
 */
package app.ui;

import android.util.Base64;

import java.util.Set;

import org.json.JSONObject;

import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class ApiRequestTask2 implements app.functional.Action {
    /**
     * Selects the branch of a(). Values 0 to 11 have their own cases, and any other value, such as
     * 12 or -1, falls to the voice clip download.
     */
    public final int kind;
    /**
     * Depending on kind, this is sent as a clip id, project id, team id, block target or file id,
     * or compared against lastPromptTime for kinds 1, 2 and 4.
     */
    public final long id;

    public ApiRequestTask2(int kind, long id) {
        this.kind = kind;
        this.id = id;
    }

    @Override
    public final Object a() {
        try {
            switch (this.kind) {
                case 11: {
                    long longValue = this.id;
                    k1.g unit = k1.g.a;
                    final Set companionSet = VoiceStudioActivity.SAMPLE_RATES;
                    final ApiClient instance = ApiClient.instance;
                    // Kind 11 posts {"id": id} to delete a voice clip. JSONObject.put declares
                    // JSONException, which the outer catch passes on unchanged.
                    final JSONObject jsonObject = new JSONObject().put("id", longValue);
                    x1.e_2.d("put(...)", jsonObject);
                    return instance.postJson("/api/voice/clips/delete", jsonObject);
                }
                case 10: {
                    long longValue = this.id;
                    k1.g unit = k1.g.a;
                    final Set companionSet = VoiceStudioActivity.SAMPLE_RATES;
                    final ApiClient instance2 = ApiClient.instance;
                    // Kind 10 names the field project, so for id 42 the body is {"project":42}.
                    final JSONObject jsonObject2 = new JSONObject().put("project", longValue);
                    x1.e_2.d("put(...)", jsonObject2);
                    return instance2.postJson("/api/voice/consent", jsonObject2);
                }
                case 9: {
                    final k1.g unit = k1.g.a;
                    final long id = this.id;
                    return ApiClient.instance.get("/api/teams/log?id=" + id);
                }
                case 8: {
                    final k1.g unit = k1.g.a;
                    final long id2 = this.id;
                    // Kinds 6 and 8 request the same members URL; for id 7 the path is
                    // /api/teams/members?id=7.
                    return ApiClient.instance.get("/api/teams/members?id=" + id2);
                }
                case 7: {
                    final k1.g unit = k1.g.a;
                    final long id3 = this.id;
                    return ApiClient.instance.get("/api/teams/tasks?id=" + id3);
                }
                case 6: {
                    final k1.g unit = k1.g.a;
                    final long id4 = this.id;
                    return ApiClient.instance.get("/api/teams/members?id=" + id4);
                }
                case 5: {
                    long longValue2 = this.id;
                    k1.g unit = k1.g.a;
                    final int companionState = MainActivity.companionState;
                    final ApiClient instance3 = ApiClient.instance;
                    final JSONObject jsonObject3 = new JSONObject().put("id", longValue2);
                    x1.e_2.d("put(...)", jsonObject3);
                    return instance3.postJson("/api/block", jsonObject3);
                }
                case 4: {
                    final k1.g unit = k1.g.a;
                    final long n = this.id;
                    // compareAndSet clears the timestamp only while it still equals id. If another
                    // prompt has replaced it in between, the newer value is left alone.
                    BiometricConfirm.lastPromptTime.compareAndSet(n, 0L);
                    return unit;
                }
                case 3: {
                    final long id5 = this.id;
                    // Kind 3 posts an empty body, then reads the nonce string and the code_needed
                    // flag from the reply.
                    final JSONObject postEmpty = ApiClient.postEmpty("/api/confirm-keys/start");
                    final String optString = postEmpty.optString("nonce");
                    final Boolean optBoolean = postEmpty.optBoolean("code_needed");
                    // Flag 2 is Base64.NO_WRAP. The decoded nonce bytes, not the text, go to key
                    // generation.
                    final byte[] decode = Base64.decode(optString, 2);
                    x1.e_2.d("decode(...)", decode);
                    // Try the first key variant; fall back to the second if it fails.
                    Object o;
                    try {
                        o = BiometricConfirm.generateKey(id5, decode, true);
                    } catch (Throwable failure) {
                        o = new k1.b_2(failure);
                    }
                    // The second generateKey call runs only when k1.c_2.a(o) is non-null. Unlike
                    // the first call it is not wrapped, so its exception leaves through the outer
                    // catch.
                    final NamedArray keys = (NamedArray) (k1.c_2.a(o) != null ? BiometricConfirm.generateKey(id5, decode, false) : o);
                    // The original nonce string and flag are returned alongside the keys, so the
                    // caller receives all three in one value.
                    return new k1.e_2(optString, optBoolean, keys);
                }
                case 2: {
                    final k1.g unit = k1.g.a;
                    final long n2 = this.id;
                    BiometricConfirm.lastPromptTime.compareAndSet(n2, 0L);
                    return unit;
                }
                case 1: {
                    final k1.g unit = k1.g.a;
                    final long n3 = this.id;
                    BiometricConfirm.lastPromptTime.compareAndSet(n3, 0L);
                    return unit;
                }
                case 0: {
                    long longValue3 = this.id;
                    k1.g unit = k1.g.a;
                    final int companionState = AdminFeedbackActivity.INITIAL_STATE;
                    final ApiClient instance5 = ApiClient.instance;
                    // Kind 0 returns the raw bytes of a feedback file; for id 15 the path is
                    // /api/feedback/file/15.
                    return ApiClient.fetchBytes("/api/feedback/file/" + longValue3);
                }
                default: {
                    long longValue4 = this.id;
                    k1.g unit = k1.g.a;
                    final Set companionSet = VoiceStudioActivity.SAMPLE_RATES;
                    final ApiClient instance6 = ApiClient.instance;
                    // The default branch fetches voice clip bytes from /api/voice/clip/ followed
                    // by id.
                    return ApiClient.fetchBytes("/api/voice/clip/" + longValue4);
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw only satisfies the compiler. The original
            // exception object, checked or not, is what propagates.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
