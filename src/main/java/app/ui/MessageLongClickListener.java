/*
 * Long-press handler for a chat message that builds a context menu of label and action pairs,
 * chosen by message type, ownership, sender and age, and shows it in a list dialog. Card messages
 * are first flattened to plain text, so copy and select work on them as on ordinary text. The long
 * press is always consumed, even when nothing is shown.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.http.NetworkUtil;
import dialog.AlertBuilder;
import kt.Pair;
import kt.collections.CollectionUtils;
import kt.collections.Lists;
import kt.text.StringUtils;
import xin.ymgymg.ptt.MainActivity;
import kotlin.collections.CollectionsKt;

public final class MessageLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public final MsgItem message;
    public final boolean isOwn;

    public MessageLongClickListener(MsgItem msgItem, MainActivity mainActivity, boolean own) {
        this.activity = mainActivity;
        this.message = msgItem;
        this.isOwn = own;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        String text;
        final MainActivity mainActivity = this.activity;
        final MsgItem msgItem = this.message;
        boolean own = this.isOwn;
        int marker = MainActivity.initMarker;
        // Recalled messages offer no actions at all.
        if (Objects.equals(msgItem.kind, "recalled")) {
            return true;
        }
        final ArrayList actions = new ArrayList();
        if (msgItem.hasNoKind() && msgItem.text.length() == 0 && !msgItem.expired) {
            actions.add(new Pair(NetworkUtil.formatTemplate("asr.transcribe"), new ActionRunner(mainActivity, msgItem, 0)));
        }
        final JSONObject card = msgItem.card;
        // Card text is the title, then one line per entry joining its non-empty label and value
        // with a full-width colon, then the note, with blank lines dropped. Example: title Shift,
        // entries Zone/B and empty/7 and no note give Shift, Zone：B and 7 on three lines.
        if (Objects.equals(msgItem.kind, "card") && card != null) {
            JSONArray lines = card.optJSONArray("lines");
            ArrayList cardLines = Lists.arrayListOf(new String[]{card.optString("title")});
            if (lines != null) {
                int length = lines.length();
                for (int i = 0; i < length; i++) {
                    JSONObject line = lines.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (line != null) {
                        Iterable fields = Lists.listOf(new String[]{line.optString("label"), line.optString("value")});
                        ArrayList nonEmpty = new ArrayList();
                        for (Object field : fields) {
                            String fieldText = (String) field;
                            if (fieldText.length() > 0) {
                                nonEmpty.add(field);
                            }
                        }
                        cardLines.add(CollectionUtils.joinToString(nonEmpty, "：", null, null, 62));
                    }
                }
            }
            String note = card.optString("note");
            if (note.length() > 0) {
                cardLines.add(card.optString("note"));
            }
            ArrayList nonBlank = new ArrayList();
            Iterator it = cardLines.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                String lineText = (String) next;
                if (!StringUtils.isBlank(lineText)) {
                    nonBlank.add(next);
                }
            }
            text = CollectionUtils.joinToString(nonBlank, "\n", null, null, 62);
        } else {
            text = StringUtils.trim(msgItem.text).toString();
        }
        // Copy and select appear only when text remains after trimming or flattening; the two
        // TextDialogAction entries are told apart by argument order.
        if (text.length() > 0) {
            actions.add(new Pair(NetworkUtil.formatTemplate("msg.copy"), new TextDialogAction(mainActivity, msgItem, text)));
            actions.add(new Pair(NetworkUtil.formatTemplate("msg.select"), new TextDialogAction(mainActivity, text, msgItem)));
        }
        // Own messages can be recalled within five minutes of sending
        if (own && (msgItem.isText() || msgItem.isImage() || msgItem.isFile())) {
            // Example: a message sent four minutes earlier gives 240000, which is under 300000, so
            // recall is offered; at five minutes or later it is not.
            if (System.currentTimeMillis() - msgItem.sentAt < 300000L) {
                actions.add(new Pair(NetworkUtil.formatTemplate("msg.recall"), new ActionRunner(mainActivity, msgItem, 3)));
            }
        }
        String readAloudKey = "msg.read_aloud";
        // This read-aloud entry covers only non-bot text from others; its label flips to stop
        // while TtsPlayer is speaking this message's id.
        if (!own && !msgItem.bot && msgItem.isText() && msgItem.text.length() > 0) {
            List rates = TtsPlayer.rates;
            actions.add(new Pair(NetworkUtil.formatTemplate(TtsPlayer.speakingId == msgItem.msgId ? "msg.stop" : "msg.read_aloud"), new ApiTask(msgItem, 1)));
        }
        // The branches are exclusive and tested in this order: forwarded, then bot, then others'
        // messages; own messages that are neither forwarded nor bot get nothing more here.
        if (msgItem.isForwarded()) {
            actions.add(new Pair(NetworkUtil.formatTemplate("remark.set"), new ActionRunner(mainActivity, msgItem, 4)));
            actions.add(new Pair(NetworkUtil.formatTemplate("mod.report"), new ActionRunner(mainActivity, msgItem, 5)));
        } else if (msgItem.bot) {
            List rates = TtsPlayer.rates;
            actions.add(new Pair(NetworkUtil.formatTemplate(TtsPlayer.speakingId == msgItem.msgId ? "msg.stop" : readAloudKey), new ApiTask(msgItem, 2)));
            actions.add(new Pair(NetworkUtil.formatTemplate("mod.report"), new ActionRunner(mainActivity, msgItem, 6)));
        } else if (!own) {
            actions.add(new Pair(NetworkUtil.formatTemplate("remark.set"), new ActionRunner(mainActivity, msgItem, 7)));
            actions.add(new Pair(NetworkUtil.formatTemplate("mod.report"), new ActionRunner(mainActivity, msgItem, 1)));
            actions.add(new Pair(NetworkUtil.formatTemplate("mod.block"), new ActionRunner(mainActivity, msgItem, 2)));
        }
        // With no actions nothing is shown; otherwise the labels keep list order, so
        // ChoiceClickListener receives the matching actions list.
        if (!actions.isEmpty()) {
            AlertBuilder alertBuilder = new AlertBuilder(mainActivity);
            ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(actions, 10));
            Iterator actionIterator = actions.iterator();
            while (actionIterator.hasNext()) {
                labels.add((String) ((Pair) actionIterator.next()).first);
            }
            alertBuilder.setItems((CharSequence[]) labels.toArray(new String[0]), new ChoiceClickListener(actions, 0));
            alertBuilder.show();
        }
        return true;
    }
}
