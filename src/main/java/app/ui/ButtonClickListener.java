/*
 * Click handler for a FlowPanel whose behaviour is fixed by the kind given at construction.
 */
package app.ui;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final FlowPanel host;

    public ButtonClickListener(FlowPanel flowPanel, int kind) {
        this.kind = kind;
        this.host = flowPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.host.close();
                return;
            case 1:
                this.host.close();
                return;
            default:
                // Any kind other than 0 or 1 flips doneExpanded, and refresh() then redraws the
                // panel so the flipped flag takes effect.
                FlowPanel flowPanel = this.host;
                flowPanel.doneExpanded = !flowPanel.doneExpanded;
                flowPanel.refresh();
                return;
        }
    }
}
