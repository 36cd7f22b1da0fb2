package core;

/** The type of a MainActivity field that nothing reads or sets. */
public final class PttController {
}
