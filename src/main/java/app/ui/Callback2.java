/*
 * A one-method interface, so an implementer can be given as a lambda.
 */
package app.ui;

// Told by FlowPanel.close() that the flow panel is closing (the panel's owner, MainActivity).
public interface Callback2 {
    void onPanelClosed();
}
