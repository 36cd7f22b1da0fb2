package app.ui;

// NameLookup under another name: the contacts' labels (labelMap) and lookupLabel.
public abstract class ContactNames extends NameLookup {
}
