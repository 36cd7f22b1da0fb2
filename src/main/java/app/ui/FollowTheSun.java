package app.ui;

// TimeUtil under the name FlowPanel uses for the flow state (BotState in MainActivity).
public class FollowTheSun extends TimeUtil {
}
