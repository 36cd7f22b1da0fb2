/*
 * Only a constructor, which passes kind and id, in that order, to ApiRequestTask2.
 */
package app;

import app.ui.ApiRequestTask2;

// The same merged request as ApiRequestTask2 (11 deletes a clip), under the name VoiceStudioActivity uses.
public final class IdRequest extends ApiRequestTask2 {
    public IdRequest(int kind, long id) {
        super(kind, id);
    }
}
