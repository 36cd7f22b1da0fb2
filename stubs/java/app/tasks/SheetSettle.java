package app.tasks;

/**
 * Stands in for Material's SideSheetBehavior.StateSettlingTracker as TaskRunner kind 0 names it:
 * pending = isContinueSettlingRunnablePosted, behavior, targetState, settle = continueSettlingToState.
 */
public class SheetSettle {
    public boolean pending;
    public Object behavior;
    public int targetState;

    /**
     * Only records the state; Material also posts the settling runnable and sets pending.
     */
    public void settle(int state) {
        targetState = state;
    }
}
