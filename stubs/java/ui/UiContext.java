package ui;

/** AppCompatActivity under another name; it extends R8's e.g, as the studio's tasks hold it as one. */
public class UiContext extends e.g {
}
