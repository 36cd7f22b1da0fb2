/*
 * Function1 callback that casts its argument to a String name and returns VoiceManager.resolvePath
 * for that name under the root directory. Kind 0 and every other kind make the same call.
 */
package app.ui;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * 引擎回调：把传入的名字交给 VoiceManager.resolvePath，按 root 目录解析。
 */
public final class PathMapper implements Function1 {
    public final int kind;
    public final File root;

    public PathMapper(int kind, File r) {
        this.kind = kind;
        root = r;
    }

    @Override public final Object invoke(Object obj) {
        // A non-String argument throws ClassCastException before the kind is checked.
        String name = (String) obj;
        switch (this.kind) {
            case 0:
                return VoiceManager.resolvePath(root, name);
            default:
                return VoiceManager.resolvePath(root, name);
        }
    }
}
