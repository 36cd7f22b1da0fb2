package app.intrinsics;

// Stands in for kotlin.jvm.internal.Ref.BooleanRef under another name; x1.h_2 (its R8 name) extends it. The code
// spells element done or value here and a there, each object always by one spelling.
public class LinkState implements java.io.Serializable {
    public boolean done;
    public boolean value;
}
