package R;

/**
 * Stands in for emoji2's flatbuffer MetadataList (a Table) under its R8 name: a = bb_pos,
 * b = vtable_start, c = vtable_size, d = bb (a ByteBuffer).
 */
public class b_2 {
    public int a;
    public int b;
    public int c;
    public Object d;
}
