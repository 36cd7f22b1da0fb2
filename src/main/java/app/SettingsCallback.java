/*
 * Only a constructor, which forwards target, kind and holder in order to SettingsToggleListener.
 */
package app;

import app.ui.SettingsToggleListener;

// The same merged toggle listener as SettingsToggleListener (3 is the studio's auto-record box).
public final class SettingsCallback extends SettingsToggleListener {
    public SettingsCallback(Object target, int kind, Object holder) {
        super(target, kind, holder);
    }
}
