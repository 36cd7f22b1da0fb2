/*
 * Holds one parsed library entry from the licence list, unchangeable once built, for display.
 */
package app.ui;

import java.util.List;

/** One library in assets/licences/licences.json: its licence, copyright and the licence text files. */
public final class LicenceItem {
    public final String name;
    public final String version;
    public final String licence;
    public final String copyright;
    public final String homepage;
    public final String author;
    public final List<String> files;

    public LicenceItem(final String name, final String version, final String licence, final String copyright, final String url, final String note, final List<String> texts) {
        this.name = name;
        this.version = version;
        this.licence = licence;
        this.copyright = copyright;
        // url is stored as homepage and note as author; texts, the licence file names, is kept by
        // reference, not copied.
        this.homepage = url;
        this.author = note;
        this.files = texts;
    }
}
