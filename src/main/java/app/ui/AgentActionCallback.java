package app.ui;

import app.net.http.NetworkUtil;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;

/**
 * Link callback for a message item: mode 0 handles a tap on the link, any other mode receives a
 * proof as a JSONObject argument.
 */
public final class AgentActionCallback implements Function1 {

    /** 0 = the link view was tapped, any other value = a proof was received. */
    public final int mode;

    public final MainActivity activity;
    public final MsgItem provider;
    public final String url;

    public AgentActionCallback(MainActivity mainActivity, MsgItem provider, String url, int i) {
        this.mode = i; this.activity = mainActivity; this.provider = provider;
        this.url = url;
    }

    @Override
    public final Object invoke(Object obj) {
        k1.g unit = k1.g.a;
        MsgItem provider = this.provider;
        switch (mode) {
            case 0: {
//            { No agent: open the link in a browser; otherwise hand it to the agent app }
                String url = this.url;
                MainActivity mainActivity = activity;
                String agent = provider.agentId;
                // agentId must be non-null here; an empty id means no agent and falls back to the
                // browser.
                if (agent.length() != 0) {
                    AuthFlow.connectApp(mainActivity, agent, "", url, false, 48);
                } else if (!ViewHelpers.openUrlInBrowser(mainActivity, url)) {
                    // The toast appears only when no browser could take the link.
                    AuthFlow.showToast(mainActivity, NetworkUtil.formatTemplate("yapp.no_browser"));
                }
                return unit;
            }
            default: {
//            { Proof received: pass it on together with the item and the link }
                activity.submitProof(provider, url, "", (JSONObject) obj);
                return unit;
            }
        }
    }
}
