/*
 * Handles results for MainActivity in two roles. As an ActivityResultCallback it switches on the
 * kind fixed at construction: a Map result, a QR scan, a picked image, picked files, a camera
 * capture, and a Boolean permission result in the default branch. As an ObjectCombiner it finishes
 * a text send by re-enabling the send button and then clearing the input or showing a failure
 * toast. Each instance serves one kind, and every branch acts on the single MainActivity passed
 * in, with preferences read through HeadsetAudio.prefs. Kind 3 has no case of its own, so it falls
 * into the default branch.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;

import com.journeyapps.barcodescanner.ScanIntentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.collections.ArrayUtils;
import app.functional.ObjectCombiner;
import app.http.TextUtils2;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import app.util.DialogHolder;
import app.util.PrefUtils;
import app.util.StringUtils;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.PttService;

public final class ActivityResultHandler implements ActivityResultCallback, ObjectCombiner {

    public final int kind;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public Object combine(Object obj, Object obj_) {
        MsgItem sent = (MsgItem) obj;
        String str_ = (String) obj_;
        MainActivity mainActivity = activity;
        TextView textView = mainActivity.actionButton2;
        // If actionButton2 was never initialized, the call throws before anything else changes.
        if (textView != null) {
            textView.setEnabled(true);

            if (sent != null) {
                TextView textView_ = mainActivity.textInput;
                if (textView_ != null) {
                    textView_.setText("");
                } else {
                    Checks.throwUninitializedProperty("textInput");
                    throw null;
                }
            } else {
                if (str_ == null) {
                    // A null error becomes an empty string, so the template always receives an
                    // "err" value.
                    str_ = "";
                }

                mainActivity.showToast(NetworkUtil.formatTemplate("msg.send_failed", new k1.a_2("err", str_)));
            }

            return k1.g.a;
        } else {
            Checks.throwUninitializedProperty("textSend");
            throw null;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (kind) {
            case 0: {
                // The Map's contents are not read. Any result restarts the PTT service, refreshes
                // the views and shows the guide if needed, in that order.
                Map map = (Map) obj;
                int i = MainActivity.DEFAULT_STATE;

                boolean z2 = PttService.running;
                MainActivity mainActivity = activity;
                HeadsetAudio.startPttService(mainActivity, true);
                mainActivity.refreshViews();
                mainActivity.showGuideIfNeeded();
                return;
            }
            case 1: {
                ScanIntentResult scanIntentResult = (ScanIntentResult) obj;
                int i = MainActivity.DEFAULT_STATE;

                String contents = scanIntentResult.getContents();

                // A cancelled scan gives null contents, and the result is ignored.
                if (contents != null) {
                    MainActivity mainActivity = activity;
                    String sZ0 = StringUtils.trim(contents).toString();

                    SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                    if (sharedPreferences == null) {
                        Checks.throwUninitializedProperty("sp");
                        throw null;
                    }

                    // hosts accepted as links from our own servers
                    String[] hosts = new String[2];
                    String string = sharedPreferences.getString("server", "https://test.server.example");
                    Checks.checkNotNull(string);
                    hosts[0] = Uri.parse(StringUtils.trimEnd(string, '/')).getHost();
                    hosts[1] = "server.example";
                    Set setG0 = ArrayUtils.setOf(hosts);

                    // Text without an http or https scheme is accepted only if it is exactly eight
                    // digits. For example, "12345678" is stored as pending_invite "add:12345678"
                    // and handled at once. Anything else gets the "qr.not_ours" toast.
                    if (!PrefUtils.startsWith(sZ0, "https://", false) && !PrefUtils.startsWith(sZ0, "http://", false)) {
                        Pattern pattern = Pattern.compile("\\d{8}");
                        Checks.checkNotNullExpressionValue("compile(...)", pattern);
                        if (pattern.matcher(sZ0).matches()) {
                            String id = "add:".concat(sZ0);
                            SharedPreferences sharedPreferences_ = HeadsetAudio.prefs;
                            if (sharedPreferences_ != null) {
                                // apply updates the in-memory preferences immediately and writes
                                // to disk later, so handlePendingInvite on the next line already
                                // sees the stored value.
                                sharedPreferences_.edit().putString("pending_invite", id).apply();
                                mainActivity.handlePendingInvite();
                            } else {
                                Checks.throwUninitializedProperty("sp");
                                throw null;
                            }
                        } else {
                            mainActivity.showToast(NetworkUtil.formatTemplate("qr.not_ours"));
                        }
                    } else {
                        // URLs are tested in this order: an AuthFlow link id, then a foreign /l/
                        // path, then a device code, then a foreign /d/ path, then an invite on an
                        // accepted host. The first match wins, and anything left gets the
                        // "qr.not_ours" toast.
                        Uri uri = Uri.parse(sZ0);
                        D1.g dialogHolder = AuthFlow.linkPattern;
                        Checks.checkNotNull(uri);

                        String linkId = AuthFlow.parseLinkId(uri);
                        if (linkId != null) {
                            AuthFlow.openLink(mainActivity, linkId, "qr");
                        } else {
                            String path = uri.getPath();
                            // A URI with no path is treated as an empty path, so the prefix checks
                            // simply fail.
                            if (path == null) {
                                path = "";
                            }

                            if (PrefUtils.startsWith(path, "/l/", false)) {
                                mainActivity.showToast(NetworkUtil.formatTemplate("yapp.other_server"));
                            } else {
                                String deviceUri = DeviceDialogs.parseDeviceUri(uri);
                                if (deviceUri != null) {
                                    DeviceDialogs.bindByCode(mainActivity, deviceUri, null);
                                } else {
                                    String path_ = uri.getPath();
                                    if (path_ == null) {
                                        path_ = "";
                                    }

                                    if (PrefUtils.startsWith(path_, "/d/", false)) {
                                        mainActivity.showToast(NetworkUtil.formatTemplate("hwdev.other_server"));
                                    } else if (setG0.contains(uri.getHost())) {
                                        MainActivity.handleInviteLink(uri);
                                        mainActivity.handlePendingInvite();
                                    } else {
                                        mainActivity.showToast(NetworkUtil.formatTemplate("qr.not_ours"));
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                // A null Uri means nothing was picked.
                Uri uri_ = (Uri) obj;
                int i = MainActivity.DEFAULT_STATE;

                if (uri_ != null) {
                    activity.sendPicture(uri_);
                }
                return;
            }
            case 4: {
                Object found = null;
                MainActivity mainActivity = activity;
                List list = (List) obj;
                int i = MainActivity.DEFAULT_STATE;

                Checks.checkNotNull(list);
                // An empty file list does nothing. lastRefreshTime is read and reset to 0 before
                // it is used, so a saved time is consumed by exactly one result.
                if (!list.isEmpty()) {
                    long j = mainActivity.lastRefreshTime;
                    mainActivity.lastRefreshTime = 0L;

                    // A positive saved time sends the files to the first conversation whose
                    // Contact type is 'a', passing that time along. If no such contact exists, the
                    // result is ignored.
                    if (j > 0L) {
                        ArrayList conversations = mainActivity.conversations;
                        int size = conversations.size();
                        int i1 = 0;
                        while (i1 < size) {
                            Object next = conversations.get(i1);
                            i1++;
                            if (((Contact) next).type == 'a') {
                                found = next;
                                break;
                            }
                        }

                        Contact contact = (Contact) found;
                        if (contact == null) {
                            return;
                        }

                        Object instance = FileTransfer.class;
                        FileTransfer.sendFiles(mainActivity, contact.conv, list, "", new MainCallback(mainActivity, 0), j,
                                new MainCallback(mainActivity, 1));
                        return;
                    }

                    // Otherwise the files go to PttEngine.targetConv, with the typed text and a
                    // zero time. With no target conversation, nothing is sent.
                    Context context = PttEngine.appContext;
                    Target target = PttEngine.targetConv;
                    if (target != null) {
                        String conv = target.conv;
                        EditText editText = mainActivity.textInput;
                        if (editText == null) {
                            Checks.throwUninitializedProperty("textInput");
                            throw null;
                        }

                        String text = TextUtils2.textOf(editText);
                        TextView fileSendButton = mainActivity.fileSendButton;
                        if (fileSendButton == null) {
                            Checks.throwUninitializedProperty("textFile");
                            throw null;
                        }

                        fileSendButton.setEnabled(false);
                        FileTransfer.sendFiles(mainActivity, conv, list, text, new MainCallback(mainActivity, 2), 0L,
                                new SendErrorCallback(mainActivity, text, 0));
                    }
                }
                return;
            }
            case 5: {
                Boolean z = (Boolean) obj;
                int i = MainActivity.DEFAULT_STATE;

                // A false result means no capture happened. If cameraUri is null, nothing is sent
                // either.
                if (z.booleanValue()) {
                    MainActivity mainActivity = activity;
                    Uri uri = mainActivity.cameraUri;
                    if (uri != null) {
                        mainActivity.sendPicture(uri);
                    }
                }
                return;
            }
            default: {
                // Reached by kind 3 and by any other unlisted kind. The Boolean chooses between
                // takePhoto and the camera-denied toast.
                Boolean z_ = (Boolean) obj;
                int i = MainActivity.DEFAULT_STATE;

                boolean granted = z_.booleanValue();
                MainActivity mainActivity = activity;
                if (granted) {
                    mainActivity.takePhoto();
                } else {
                    mainActivity.showToast(NetworkUtil.formatTemplate("img.camera_denied"));
                }
                return;
            }
        }
    }
}
