/*
 * Runs a stored Action when a view is clicked, as a View.OnClickListener or as a one-argument
 * function of the clicked view. Every kind ends in the same single call to the action; the kind
 * only decides which static field is read just before it.
 */
package app.ui;

import android.view.View;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import app.functional.Action;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class ActionClickListener2 implements View.OnClickListener, Function1 {
    public final int kind;
    public final Action action;

    public ActionClickListener2(int kind, Action action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        Action action = this.action;
        // The clicked view is not used, and each branch invokes the action exactly once.
        switch (this.kind) {
            case 0: {
                int requestCode = MainActivity.REQUEST_CODE;
                action.invoke();
                return;
            }
            case 1: {
                int requestCode = MainActivity.REQUEST_CODE;
                action.invoke();
                return;
            }
            case 2: {
                action.invoke();
                return;
            }
            default: {
                Set rates = VoiceStudioActivity.SAMPLE_RATES;
                action.invoke();
                return;
            }
        }
    }

    // ViewHelpers.createButton takes its click listener as a function of the clicked view.
    @Override
    public final Object invoke(Object view) {
        onClick((View) view);
        return k1.g.a;
    }
}
