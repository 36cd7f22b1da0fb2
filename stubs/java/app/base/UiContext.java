package app.base;

import app.compat.CompatActivity;

/** AppCompatActivity under another name (TeamActions and DialogAction hold the activity by it). */
public class UiContext extends CompatActivity {
}
