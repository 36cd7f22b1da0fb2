package e;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.c_2;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

/** R8's name of androidx.appcompat.app.AppCompatActivity, with ComponentActivity's members under R8 names. */
public class g extends app.base.UiContext {

    /** getOnBackPressedDispatcher(). */
    public final Dispatcher s() {
        return new Dispatcher();
    }

    /** registerForActivityResult(contract, callback), arguments swapped. */
    @SuppressWarnings("rawtypes")
    public final c_2 v(ActivityResultCallback callback, ActivityResultContract contract) {
        return registerForResult(callback, contract);
    }

    /** The activity's OnBackPressedDispatcher; a = addCallback. */
    public final class Dispatcher {
        public final void a(LifecycleOwner owner, OnBackPressedCallback callback) {
            getOnBackPressedDispatcher().addCallback(owner, callback);
        }
    }
}
