package b0;

import androidx.savedstate.SavedStateRegistryOwner;

/** R8's name of androidx.savedstate's SavedStateRegistryOwner (a guess from the view tag it is stored under). */
public interface f extends SavedStateRegistryOwner {
}
