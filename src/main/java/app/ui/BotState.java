package app.ui;

/** The follow-the-sun board's refresh, which a bot message or an opened panel posts. */
public final class BotState {
    public static final RefreshTask refreshTask = new RefreshTask();

    private BotState() {
    }
}
