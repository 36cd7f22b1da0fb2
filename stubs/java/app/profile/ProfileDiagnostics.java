package app.profile;

import java.util.concurrent.Executor;

/**
 * Stands in for profileinstaller's synchronous executor (the Runnable::run lambda that
 * ProfileInstaller.writeProfile(Context) passes) under an invented name: it runs each task at once.
 */
public final class ProfileDiagnostics implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
