/*
 * Only a constructor, which passes kind unchanged to TaskRunner.
 */
package app;

import app.ui.TaskRunner;

// The same merged background job as app.ui.TaskRunner (16 fetches the voice studio status).
public final class FetchRequest extends TaskRunner {
    public FetchRequest(int kind) {
        super(kind);
    }
}
