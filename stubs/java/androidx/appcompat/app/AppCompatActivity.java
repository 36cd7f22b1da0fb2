package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

/**
 * Stands in for appcompat's AppCompatActivity, whose themes and delegate need appcompat's resources: the real
 * ComponentActivity (back-press dispatcher, activity results) under the framework's theme.
 */
public class AppCompatActivity extends ComponentActivity {
}
