package app.ui;

// TimeUtil under the name MainActivity uses for the flow state (FollowTheSun elsewhere): its refreshTask.
public class BotState extends TimeUtil {
}
