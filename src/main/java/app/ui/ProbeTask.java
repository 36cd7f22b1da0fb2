/*
 * Subclass that only passes kind to SettingsValueSupplier and adds nothing.
 */
package app.ui;

// The same merged supplier as SettingsValueSupplier (10 HarmonyOS check, 11 ROM name, 17 unpair the dev bridge).
public final class ProbeTask extends SettingsValueSupplier {
    public ProbeTask(int kind) {
        super(kind);
    }
}
