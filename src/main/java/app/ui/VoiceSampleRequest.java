/*
 * Action that downloads one voice sample's bytes from "/api/voice/sample/{id}/{index}"; id 42 and
 * index 3 request "/api/voice/sample/42/3".
 */
package app.ui;

import java.util.Set;

import xin.ymgymg.ptt.VoiceStudioActivity;

import app.functional.Action;

public final class VoiceSampleRequest implements Action {
    public final long sampleId;
    public final int index;

    /**
     * The index comes first and the id second, the reverse of the path order.
     */
    public VoiceSampleRequest(int i, long j) {
        this.sampleId = j;
        this.index = i;
    }

    @Override // app.functional.Action
    public final Object call() {
        Set rates = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
        ApiClient client = ApiClient.INSTANCE;
        return ApiClient.fetchBytes("/api/voice/sample/" + this.sampleId + "/" + index);
    }

}
