/*
 * Holds one parsed guide step, unchangeable once built. Each value from bg_guide.json is stored
 * under every name that the screens reading it use, so several fields are aliases for one value.
 * Its routes are the settings pages the step can open, tried through GuideRoute; previousId,
 * pairedStep and label tie it to other steps and to the settings app shown. Nothing is checked or
 * copied in the constructor.
 */
package app.ui;

import java.util.List;

/** One step of the background-run guide, as bg_guide.json gives it for the phone's brand. */
public final class GuideSpec {
    public final String id;
    public final String title;
    // The path to the setting ("path"), shown as the step's text.
    public final String instructions;
    public final String description;
    public final String text;
    public final String searchQuery;
    public final String query;
    // The check that tells whether the step is done ("check"), e.g. "battery".
    public final String check;
    public final String category;
    public final String routeId;
    public final boolean optional;
    public final boolean muted;
    public final List<GuideRoute> routes;
    public final List actions;
    public final boolean autostart;
    public final boolean done;
    public final String previousId;
    // The settings app's name ("app"), shown instead of the id where given.
    public final String label;
    public final boolean tentative;
    // The step done together with this one ("with").
    public final String pairedStep;

    /**
     * The aliases are fixed here: path fills instructions, description and text; search fills
     * searchQuery and query; check fills check, category and routeId; optional also sets muted,
     * routes also actions, and autostart also done. was becomes previousId, alive becomes
     * tentative.
     */
    public GuideSpec(final String id, final String title, final String path, final String search, final String check, final boolean optional,
            final List<GuideRoute> routes, final boolean autostart, final String was, final String app, final boolean alive, final String with) {
        this.id = id;
        this.title = title;
        this.instructions = path;
        this.description = path;
        this.text = path;
        this.searchQuery = search;
        this.query = search;
        this.check = check;
        this.category = check;
        this.routeId = check;
        this.optional = optional;
        this.muted = optional;
        this.routes = routes;
        this.actions = routes;
        this.autostart = autostart;
        this.done = autostart;
        this.previousId = was;
        this.label = app;
        this.tentative = alive;
        this.pairedStep = with;
    }

    // A step's icon; bg_guide.json gives none, so AutostartManager.icons joins nothing for it.
    public final String icon = null;
}
