/*
 * Keeps a label in step with a spinner: each selection shows "byok.model_doubao" when the chosen
 * entry's a equals "doubao", and "byok.model" otherwise.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import app.net.http.NetworkUtil;

public final class ModelSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final TextView modelLabel;
    public final List models;

    public ModelSpinnerListener(TextView textView, List list) {
        this.modelLabel = textView;
        this.models = list;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // position indexes models directly, so models must be in the adapter's order.
        this.modelLabel.setText(NetworkUtil.formatTemplate(x1.e_2.a(((k1.a_2) this.models.get(position)).a, "doubao") ? "byok.model_doubao" : "byok.model"));
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
