package b;

/** R8's name of ActivityResultContracts.PickVisualMedia.ImageOnly; a = INSTANCE. */
public final class d_2 {
    public static final d_2 a = new d_2();
}
