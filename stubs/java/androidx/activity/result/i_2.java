package androidx.activity.result;

/** R8's name of PickVisualMediaRequest; a = mediaType (b.d_2.a, ImageOnly). The contracts of B_2 turn it into the real one. */
public final class i_2 {
    public Object a;
}
