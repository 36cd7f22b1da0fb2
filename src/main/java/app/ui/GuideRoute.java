/*
 * Holds one parsed settings route of a guide step, unchangeable once built. A route is named
 * either by a known screen kind or by an action and component with extras, and may be limited to
 * ROMs matching a pattern. label and detail carry no data of their own; they repeat component and
 * the ROM pattern.
 */
package app.ui;

import java.util.Map;

/** One way to open a settings page of a guide step (bg_guide.json "jump": k, c, a, x, os, h). */
public final class GuideRoute {
    // A known settings screen ("k"), e.g. "app" or "battery"; null for a route given by action and component.
    public final String kind;
    public final String component;
    public final String action;
    public final Map<String, String> extras;
    // The ROM pattern ("os") the route applies to; null or empty applies to every ROM.
    public final String romPattern;
    // The route's own hint ("h"), shown once it opened.
    public final String hint;
    // Names the route in logs and the dev list: its component.
    public final String label;
    // The ROM pattern, shown after the label in the dev list.
    public final String detail;

    public GuideRoute(final String kind, final String component, final String action, final Map<String, String> extras, final String os, final String hint) {
        this.kind = kind;
        this.component = component;
        this.action = action;
        // The extras map is stored as given, not copied.
        this.extras = extras;
        this.romPattern = os;
        this.hint = hint;
        // label copies component, so a route given only by kind has a null label; detail copies os
        // in the same way.
        this.label = component;
        this.detail = os;
    }
}
