package app.ui;

import java.util.Map;

/** One way to open a settings page of a guide step (bg_guide.json "jump": k, c, a, x, os, h). */
public final class GuideRoute {
    public final String action;
    public final String component;
    public final String detail;
    public final Map extras;
    public final String kind;
    public final String label;

    public GuideRoute(final String action, final String component, final String detail, final Map extras, final String kind, final String label) {
        this.action = action;
        this.component = component;
        this.detail = detail;
        this.extras = extras;
        this.kind = kind;
        this.label = label;
    }
}
