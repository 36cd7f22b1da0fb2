package app.compat;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.c_2;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

/** AppCompatActivity under another name; the UiContext spellings and e.g extend it. */
public class CompatActivity extends AppCompatActivity {

    /** ComponentActivity.registerForActivityResult, with its arguments the other way round. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final c_2 registerForResult(ActivityResultCallback callback, ActivityResultContract contract) {
        return new c_2(registerForActivityResult(contract, callback));
    }
}
