package app.core;

// Stands in for kotlin.Unit under another name (see k1/g.java).
public class Done extends k1.g {
    public static final Done INSTANCE = new Done();
}
