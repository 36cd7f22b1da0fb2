/*
 * Serves several callback roles. The type value picks the role, and owner and arg are cast
 * differently in each one. Type 0 of combine compares contacts. Type 2 appends a text line to a
 * LinearLayout. Type 3 handles a send result and re-enables the send button. Any other type
 * handles a result that may change a message card's role. Called as a three-argument function,
 * invoke queues audio chunks into an AudioPlayer held in a DialogHolder, creating the player from
 * the RoomSession in arg on first use. Callers must supply owner and arg of the types the chosen
 * role casts them to.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.functions.Function3;

import org.json.JSONObject;

import app.functional.ObjectCombiner;
import app.intrinsics.Checks;
import app.lang.Pair;
import app.lang.Unit;
import app.net.http.NetworkUtil;
import app.util.DialogHolder;
import xin.ymgymg.ptt.MainActivity;

public final class TaskCallback implements ObjectCombiner, Function3 {
    public final int type;
    public final Object owner;
    public final Object arg;

    public TaskCallback(Object obj, int i, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.arg = obj2;
    }

    /**
     * The player is created on the first call even when that chunk is empty, using the third
     * argument and the session's id and state. Later calls reuse it.
     */
    public void appendChunk(Object obj, Integer num, Integer num2) {
        short[] shortBuffer = (short[]) obj;
        int getTrimmedDuration = num.intValue();
        int dedupExemption = num2.intValue();
        DialogHolder dialogHolder = (DialogHolder) this.owner;
        AudioPlayer b = (AudioPlayer) dialogHolder.value;
        if (b == null) {
            RoomSession roomSession = (RoomSession) this.arg;
            long recordingRole = roomSession.sessionId;
            ProgressState s = roomSession.state;
            b = new AudioPlayer(dedupExemption, s, recordingRole);
            dialogHolder.value = b;
        }
        // A count of zero or less queues nothing.
        if (getTrimmedDuration <= 0) {
            return;
        }
        // Only the first count samples are valid. For example, a 960-slot buffer with count 480 is
        // cut to 480. When the count equals the length, the caller's own array is queued, so
        // writing to it later changes the queued data.
        if (getTrimmedDuration != shortBuffer.length) {
            shortBuffer = Arrays.copyOf(shortBuffer, getTrimmedDuration);
            Checks.checkExpressionNotNull("copyOf(...)", shortBuffer);
        }
        b.queue.add(shortBuffer);
    }

    @Override
    public Object combine(Object obj, Object obj2) {
        switch (this.type) {
            case 0: {
                final Contact c1 = (Contact) obj;
                final Contact c2 = (Contact) obj2;
                Checks.checkNotNull(c1);

                int result = 1;
                // Ranks contacts: type 'a' first (0), then the one whose conv equals arg (1), then
                // all others (2).
                int i = c1.type == 'a' ? 0 : c1.conv.equals((String) arg) ? 1 : 2;
                Checks.checkNotNull(c2);
                int i2 = c2.type == 'a' ? 0 : c2.conv.equals((String) arg) ? 1 : 2;

                int cmp = Checks.compare(i, i2);
                if (cmp != 0) return cmp;

                // Ties are broken by the timestamp map in owner, and a missing entry counts as 0.
                HashMap map = (HashMap) owner;
                Long l = (Long) map.get(c2.conv);
                long j = l != null ? l : 0L;
                Long l2 = (Long) map.get(c1.conv);
                long j2 = l2 != null ? l2 : 0L;

                // The map values are swapped so that larger values sort first. For example, c1 at
                // 200 and c2 at 100 give j=100 < j2=200, which returns -1 and puts c1 first.
                if (j < j2) {
                    result = -1;
                } else if (j == j2) {
                    result = 0;
                }
                return result;
            }
            case 2: {
                String text = (String) obj;
                int textColor = (Integer) obj2;
                int logSuccess = MainActivity.stateCode;
                String textToInsert = text;
                Checks.checkParameterNotNull("text", textToInsert);
                MainActivity mainActivity = (MainActivity) arg;
                // Creates a text view at size 13 in the given colour and adds it to owner with an
                // 8 dp top margin.
                TextView tv = ViewUtils.createDefaultTextView(mainActivity, textToInsert, 13.0f, textColor, 4);
                LinearLayout.LayoutParams params = ViewUtils.createLayoutParams(0, 0, 7);
                params.topMargin = ViewUtils.dpToPx(mainActivity, 8);
                ViewUtils.addChildView((LinearLayout) owner, tv, params);
                return tv;
            }
            case 3: {
                MsgItem sentItem = (MsgItem) obj;
                String errMsg = (String) obj2;
                MainActivity mainActivity = (MainActivity) owner;
                TextView sendButton = mainActivity.textPic;
                // The button is re-enabled whatever the outcome. An unset textPic throws instead.
                if (sendButton == null) {
                    Checks.throwUninitialized("textPic");
                    throw null;
                }
                sendButton.setEnabled(true);

                // On success, the input is cleared only if the sent text in arg was non-empty. On
                // failure, a toast shows the error, or an empty err if none was given.
                if (sentItem != null) {
                    String sentText = (String) arg;
                    boolean isDefaultText = sentText.length() > 0;
                    if (isDefaultText) {
                        TextView textInput = mainActivity.textInput;
                        String messageText;
                        if (textInput != null) {
                            messageText = "";
                            textInput.setText(messageText);
                        } else {
                            Checks.throwUninitialized("textInput");
                            throw null;
                        }
                    }
                } else {
                    String err = errMsg != null ? errMsg : "";
                    mainActivity.showToast(NetworkUtil.formatTemplate("msg.send_failed", new Pair("err", err)));
                }
                return Unit.INSTANCE;
            }
            default: {
                MsgItem resultMsg = (MsgItem) obj;
                String errMsg2 = (String) obj2;
                int i2 = MainActivity.stateCode;
                final MainActivity mainActivity = (MainActivity) owner;
                // Results that arrive after the activity is gone are dropped.
                boolean isAlive = ViewUtils.isActivityAlive(mainActivity);
                if (isAlive) {
                    Object orig = arg;
                    MsgItem msgItem = null;
                    JSONObject jSONObject = null;
                    // Finds the history item with the same msgId as the message in arg, so its
                    // card's state object can be read.
                    Iterator<MsgItem> k = mainActivity.historyItems.iterator();
                    while (true) {
                        if (!k.hasNext()) {
                            break;
                        }
                        MsgItem mi = k.next();
                        if (mi.msgId == ((MsgItem) orig).msgId) {
                            msgItem = mi;
                            break;
                        }
                    }
                    MsgItem updatedItem = msgItem;
                    if (updatedItem != null) {
                        JSONObject state = updatedItem.card;
                        if (state != null) {
                            jSONObject = state.optJSONObject("state");
                        }
                    }
                    JSONObject newState = jSONObject;
                    // onRoleChanged runs for a non-null result when the card has no state, or when
                    // the state is not pending and has an empty chosen value. For example, a state
                    // with chosen "x" skips the call.
                    if (resultMsg != null) {
                        if (newState != null) {
                            boolean isPending = newState.optBoolean("pending");
                            if (!isPending) {
                                String chosen = newState.optString("chosen");
                                Checks.checkExpressionNotNull("optString(...)", chosen);
                                boolean isEmptyChosen = chosen.length() == 0;
                                if (isEmptyChosen) {
                                    mainActivity.onRoleChanged(resultMsg);
                                }
                            }
                        } else {
                            mainActivity.onRoleChanged(resultMsg);
                        }
                    }
                    // The error toast does not depend on the result, so one call can both update
                    // the role and show a toast.
                    if (errMsg2 != null) {
                        mainActivity.showToast(errMsg2);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }

    /** Type 2 under the name the card rows call it: appends a line of text in the given colour to the box. */
    public TextView addLine(String text, int color) {
        return (TextView) combine(text, color);
    }

    // Function3, as OpusDecoder.drainOutput calls it: (samples, count, sample rate).
    @Override
    public Object invoke(Object obj, Object num, Object num2) {
        appendChunk(obj, (Integer) num, (Integer) num2);
        return kotlin.Unit.INSTANCE;
    }
}
