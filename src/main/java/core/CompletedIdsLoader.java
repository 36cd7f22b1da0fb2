/*
 * Adds nothing to ThunkCallable; kind and activity pass to its constructor unchanged.
 */
package core;

import app.ui.ThunkCallable;

// ThunkCallable kind 0 under the name the background-run guide gives it: the guide ids of the "only" extra, or null.
public class CompletedIdsLoader extends ThunkCallable {
    public CompletedIdsLoader(int kind, Object activity) {
        super(kind, activity);
    }
}
