/*
 * Wraps one of two MainActivity startup actions behind Action.provide, chosen by mode. Mode 0
 * calls AuthFlow.loadClients directly on the calling thread. Any other value hands a
 * SettingsValueSupplier(7) and a SessionCallback bound to the activity to AppExecutors.runAsync.
 * Both return Unit.
 */
package app.ui;

import app.common.DialogHolder;
import app.functional.Action;
import app.intrinsics.Checks;
import app.lang.Unit;
import xin.ymgymg.ptt.MainActivity;

public final class MainInitializer implements Action {
    public final MainActivity activity;
    public final int mode;

    public MainInitializer(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // app.functional.Action
    public final Object provide() {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                int page = MainActivity.DEFAULT_PAGE;
                DialogHolder dialogHolder = AuthFlow.linkPattern;
                AuthFlow.loadClients(mainActivity);
                return unit;
            default:
                int page2 = MainActivity.DEFAULT_PAGE;
                DialogHolder dialogHolder2 = AuthFlow.linkPattern;
                // Fails fast, naming the parameter a, if the activity is null, before anything is
                // scheduled.
                Checks.checkNotNullParameter("a", mainActivity);
                AppExecutors.runAsync(new SettingsValueSupplier(7), new SessionCallback(mainActivity, 0));
                return unit;
        }
    }
}
