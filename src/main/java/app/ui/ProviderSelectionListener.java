/*
 * Keeps the model label in step with the provider spinner; providers holds Pairs whose first value
 * is the provider key, indexed like the spinner's items.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import app.net.http.NetworkUtil;
import app.core.Pair;

/** Names the model field after the chosen provider: Doubao asks for its endpoint id instead. */
public final class ProviderSelectionListener implements AdapterView.OnItemSelectedListener {
    public final TextView modelLabel;
    public final List providers;

    public ProviderSelectionListener(TextView modelLabel, List providers) {
        this.modelLabel = modelLabel;
        this.providers = providers;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object provider = ((Pair) this.providers.get(position)).getFirst();
        // Only the exact key "doubao" switches the template; every other provider, a null key
        // included, gets byok.model.
        this.modelLabel.setText(NetworkUtil.formatTemplate("doubao".equals(provider) ? "byok.model_doubao" : "byok.model"));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
