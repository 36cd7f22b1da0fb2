/*
 * Wraps one action on a chat message as a no-argument Action, chosen by kind. Kind 0 fetches
 * "/api/audio/<msgId>" and decodes the bytes as audio. Kinds 1 and 2 toggle text-to-speech for the
 * message. Any other kind posts the message id to the recall endpoint and returns the result of
 * postJson.
 */
package app.ui;

import java.util.List;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;
import app.base.Unit;
import app.functional.Action;
import app.intrinsics.Checks;
import app.net.http.AudioUtil;

public final class ApiTask implements Action {
    public final int kind;
    public final MsgItem item;

    public ApiTask(MsgItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    ApiClient apiClient = ApiClient.instance;
                    return AudioUtil.decodeAudio(ApiClient.fetchBytes("/api/audio/" + this.item.msgId));
                }
                case 1: {
                    MsgItem msgItem = this.item;
                    int requestCode = MainActivity.REQUEST_CODE;
                    List queue = TtsPlayer.rates;
                    // If this message is the one being spoken now, only a refresh is posted;
                    // otherwise speech is started for it. For example, with speakingId 42 a
                    // message with msgId 42 is refreshed, while msgId 43 starts speaking.
                    if (TtsPlayer.speakingId == msgItem.msgId) {
                        TtsPlayer.postRefresh();
                    } else {
                        TtsPlayer.postSpeak(msgItem, null);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    MsgItem msgItem = this.item;
                    int requestCode = MainActivity.REQUEST_CODE;
                    List queue = TtsPlayer.rates;
                    if (TtsPlayer.speakingId == msgItem.msgId) {
                        TtsPlayer.postRefresh();
                    } else {
                        TtsPlayer.postSpeak(msgItem, null);
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    int requestCode = MainActivity.REQUEST_CODE;
                    ApiClient apiClient = ApiClient.instance;
                    // The recall body carries only the id, for example {"id":42}.
                    JSONObject jsonObject = new JSONObject().put("id", this.item.msgId);
                    Checks.valueNotNull("put(...)", jsonObject);
                    return apiClient.postJson("/api/messages/recall", jsonObject);
                }
            }
        } catch (Throwable thrown) {
            // Network and JSON failures propagate to the caller of invoke as they were thrown.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
