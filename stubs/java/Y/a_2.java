package Y;

import androidx.activity.result.ActivityResultRegistry;
import java.io.Serializable;

/** Unknown R8 class (a guess: ComponentActivity's ActivityResultRegistry posting a result); b.k = dispatchResult. */
public final class a_2 {
    public Registry b;

    public static final class Registry {
        private final ActivityResultRegistry registry;

        public Registry(ActivityResultRegistry registry) {
            this.registry = registry;
        }

        public void k(int requestCode, Serializable result) {
            registry.dispatchResult(requestCode, result);
        }
    }
}
