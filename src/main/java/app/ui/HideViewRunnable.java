package app.ui;

import android.view.View;

/**
 * Hides one view of a {@link FlowPanel} unless the panel is expanded.
 *
 * <p>The {@code mode} field selects which view to hide:
 * <ul>
 *   <li>0 = panel</li>
 *   <li>any other value = scrim</li>
 * </ul>
 */
public final class HideViewRunnable implements Runnable {

    /** Which view to hide when this runs (0=panel, otherwise scrim). */
    public final int mode;
    /** Owner panel — used to check {@code expanded}. */
    public final FlowPanel owner;

    public HideViewRunnable(FlowPanel flowPanel, int i) {
        this.mode = i; this.owner = flowPanel;
    }

    /**
     * The expanded flag is read when this runs, not when it was built, so a panel expanded again
     * in between keeps its view.
     */
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FlowPanel flowPanel = this.owner;
                if (!flowPanel.expanded) {
                    flowPanel.panel.setVisibility(View.GONE);
                }
                break;
            default:
                FlowPanel flowPanel2 = this.owner;
                if (!flowPanel2.expanded) {
                    flowPanel2.scrim.setVisibility(View.GONE);
                    break;
                }
                break;
        }
    }
}
