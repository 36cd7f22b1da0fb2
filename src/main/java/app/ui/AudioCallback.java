package app.ui;

import kotlin.jvm.functions.Function1;

/** Told, with a reason, that the open headset link may have been lost (HeadsetLinkCallback). */
public interface AudioCallback extends Function1 {
}
