package app.lang;

// Stands in for kotlin.Unit under another name (see k1/g.java).
public class Unit extends k1.g {
    public static final Unit INSTANCE = new Unit();
}
