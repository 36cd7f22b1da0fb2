package xin.ymgymg.ptt;

import text.Charsets;
import text.NumberParser;
import text.ObjectHolder;
import text.StringUtils;

import i18n.Texts;

import app.ui.DialogCallback;
import app.ui.ApiClient;
import app.ui.AppExecutors;
import app.ui.AppGlobals;
import app.Asr;
import app.AudioAnalyzer;
import app.AudioCheck;
import app.ui.AudioCollector;
import app.BoundClickListener;
import app.ui.ActionClickListener2;
import app.ClipAction;
import app.ui.VoiceStudioCallback;
import app.ClipUploadRequest;
import app.DeleteListener;
import app.ui.StudioAllowClickListener;
import app.FetchRequest;
import app.ForwardingAction;
import app.ui.HeadsetAudio;
import app.IdRequest;
import app.JsonPostRequest;
import app.ui.LanguageManager;
import app.LatchCallback;
import app.MainThreadAction;
import app.ui.MeterTicker;
import app.QueuedRunnable;
import app.RecordLoop;
import app.ReviewAction;
import app.SamplesAction;
import app.SaveClipsJob;
import app.SettingsCallback;
import app.ui.StudioPrefsTask;
import app.ui.VoiceStudioCallback2;
import app.ui.VoiceStudioClickListener;
import app.ui.StudioResultCallback;
import app.ui.VoiceStudioClickHandler;
import app.UploadProgressAction;
import app.VersionSampleAction;
import app.ui.ViewHelpers;

import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.B_2;

import ui.AlertParams;
import ui.UiContext;

import dialog.DialogBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import lang.LazyHolder;
import lang.Pair;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.Lists;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.broadcast.Colors;

import permissions.PermissionCheck;

import app.intrinsics.IntHolder;
import app.intrinsics.LongHolder;

import app.functional.Action;

import app.tasks.TaskRunner;

/**
 * The "Voice Studio": records read sentences, free speech or uploaded files, checks each
 * recording (too quiet, noise, wrong reading) before it is saved to the voice project, and
 * lists recent clips, trainers and voice versions.
 */
public final class VoiceStudioActivity extends UiContext {

    /** Supported sample rates in Hz. */
    public static final Set SAMPLE_RATES = ArrayUtils.setOf(new Integer[]{16000, 22050, 24000, 32000, 44100, 48000});

    // ---- state ----
    public JSONObject nextScript; // first unused suggested sentence, or null
    /**
     * Non-null exactly while a take is being recorded. Only the main thread sets it.
     */
    public AudioCollector recorder;
    /**
     * Captured from nextScript when recording starts.
     */
    public JSONObject recordScript; // which sentence is being recorded (null = free mode)
    public volatile float level;
    public short[] lastSamples;     // last recording that passed basic checks (for save / replay)
    public int levelCount;
    public volatile boolean destroyed;

    // ---- main content ----
    public LinearLayout content;
    public TextView status;
    public LinearLayout consentCard;
    public LinearLayout studioPanel;
    public TextView pctView;
    public TextView doneView;
    public TextView nextView;
    public ProgressBar bar;
    public LinearLayout tiersBox;
    public LinearLayout readPanel;
    public TextView counterView;
    public TextView sentenceView;
    public LinearLayout freePanel;
    public LinearLayout uploadPanel;
    public TextView uploadStatus;
    public Button pickButton;
    public Button cancelButton;
    public LinearLayout recordBox;
    public View meter;
    public TextView timeView;
    public TextView recordButton;
    public LinearLayout resultBox;
    public TextView resultView;
    public LinearLayout resultActions;
    public LinearLayout recentBox;
    public LinearLayout versionsBox;

    public JSONObject project;
    public String mode = "read"; // read | free | upload
    public final HashSet<String> usedIds = new HashSet<>();
    public String heardText = "";   // what the ASR heard (shown when the text seemed wrong)
    public float cer = -1.0F;       // how far that was from the sentence (-1 = not checked)
    public final LazyHolder prefs = new LazyHolder(new StudioPrefsTask(this, 2));

    // Recent input levels; levelCount counts the entries and is guarded by levelLock.
    private static final int LEVEL_HISTORY = 2350;
    public final Object levelLock = new Object();
    /**
     * Holds up to 2350 recent levels. levelCount counts the entries and is guarded by levelLock.
     */
    public final float[] levelHistory = new float[LEVEL_HISTORY];
    /**
     * Set while a save is running. Both save paths take it with compareAndSet.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final ArrayList<Pair> modeButtons = new ArrayList<>();

    public final ActivityResultLauncher pickLauncher = registerForResult(new StudioResultCallback(this, 0), new B_2(1));
    public final ActivityResultLauncher permissionLauncher = registerForResult(new StudioResultCallback(this, 1), new B_2(6));

    // ---- main-thread timers ----
    public final MeterTicker refreshRunnable = new MeterTicker(this, 0);  // auto-refresh the screen
    public final MeterTicker meterRunnable = new MeterTicker(this, 1);    // redraw the mic lamp
    /**
     * Cancelled by setMode, toggleRecording and onPause.
     */
    public final TaskRunner stopRunnable = new TaskRunner(23, this);

    public static final String formatElapsed(VoiceStudioActivity activity, long ms) {
        // Minutes are not wrapped into hours: 125000 ms is "2:05" and 3725000 ms is "62:05".
        return String.format(Locale.ROOT, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * dB values are rounded to one decimal (-23.46 becomes -23.5) and clipping to five decimals. A
     * null verdict is sent as "ok".
     */
    public static JSONObject checksJson(AudioCheck check) throws JSONException {
        float scale = 10;
        return new JSONObject()
                .put("speech_db", Math.round(check.speechDb * scale) / 10.0)
                .put("noise_db", Math.round(check.noiseDb * scale) / 10.0)
                .put("clipped", Math.round(check.clipped * 100000) / 100000.0)
                .put("verdict", check.verdict == null ? "ok" : check.verdict);
    }

    /**
     * Negative input counts as 0. Seconds are shown below a minute, minutes and seconds below an
     * hour, and above that hours and minutes only, so 3725000 ms shows 1 h 2 min.
     */
    public static String formatDuration(long ms) {
        long sec = ms / 1000;
        if (sec < 0L) {
            sec = 0L;
        }
        if (sec < 60L) {
            return Texts.tr("studio.dur_s", new Pair("s", sec));
        }
        if (sec < 3600L) {
            return Texts.tr("studio.dur_ms", new Pair("m", sec / 60), new Pair("s", sec % 60));
        }
        return Texts.tr("studio.dur_hm", new Pair("h", sec / 3600), new Pair("m", sec % 3600 / 60));
    }

    /**
     * Buttons are appended, so callers clear resultActions first, as showResult does.
     */
    public static final Button addResultButton(VoiceStudioActivity activity, String text, boolean primary, Action action) {
        LinearLayout actions = activity.resultActions;
        Button button = ViewHelpers.createButton(activity, text, primary, new ActionClickListener2(14, action));
        LinearLayout.LayoutParams params = ViewHelpers.createLayoutParams(-2, 0, 6);
        params.rightMargin = ViewHelpers.dpToPx(activity, 8);
        params.topMargin = ViewHelpers.dpToPx(activity, 10);
        ViewHelpers.add(actions, button, params);
        return button;
    }

    /** Shows a check result with its buttons; bits in {@code defaults} mark arguments left at their defaults. */
    public static void showResult(VoiceStudioActivity activity, String text, short[] samples, Action saveAnyway,
            Action retry, long undoId, int defaults) {
        // The defaults bits: 2 set means a neutral colour instead of the error colour, and 4, 8,
        // 0x10 and 0x20 drop samples, saveAnyway, retry and undoId; 0x40 hides Pause. For example,
        // 112 (0x40|0x20|0x10) keeps Listen and Save anyway in the error colour, 120 (0x78) keeps
        // only Listen (plus Redo outside upload mode), and 126 (0x7E) shows the text alone in the
        // neutral colour.
        boolean isError = (defaults & 2) == 0;
        if ((defaults & 4) != 0) {
            samples = null;
        }
        if ((defaults & 8) != 0) {
            saveAnyway = null;
        }
        if ((defaults & 0x10) != 0) {
            retry = null;
        }
        if ((defaults & 0x20) != 0) {
            undoId = 0L;
        }
        boolean showPause = (defaults & 0x40) == 0;
        // Old buttons are cleared before the null-text early return, so a hidden result box never
        // keeps stale actions.
        activity.resultActions.removeAllViews();
        if (text == null) {
            activity.resultBox.setVisibility(View.GONE);
            return;
        }
        activity.resultBox.setVisibility(View.VISIBLE);
        activity.resultView.setText(text);
        activity.resultView.setTextColor(Colors.get(activity, isError ? 2131034893 : 2131034211));
        if (showPause) {
            addResultButton(activity, Texts.tr("studio.pause"), true, new StudioPrefsTask(activity, 0));
        }
        if (samples != null) {
            addResultButton(activity, Texts.tr("studio.listen"), false, new SamplesAction(activity, samples, 0));
        }
        // Redo is offered only for errors that have no retry action, and never in upload mode,
        // which has no recording to redo.
        if (isError && retry == null && !"upload".equals(activity.mode)) {
            addResultButton(activity, Texts.tr("studio.redo"), true, new StudioPrefsTask(activity, 1));
        }
        if (saveAnyway != null) {
            addResultButton(activity, Texts.tr("studio.save_anyway"), false, new ForwardingAction(0, saveAnyway));
        }
        if (retry != null) {
            addResultButton(activity, Texts.tr("studio.retry"), true, new ForwardingAction(1, retry));
        }
        if (undoId > 0L) {
            addResultButton(activity, Texts.tr("studio.undo"), false, new ClipAction(activity, undoId, 0));
        }
    }

    /**
     * Bounds are 0, the split points, then samples.length, and each neighbouring pair becomes one
     * piece. With no split points the whole recording is one piece. Bounds must not decrease, or
     * copyOfRange fails. The third argument is 30 s worth of samples (1,440,000 at 48 kHz).
     */
    public static ArrayList splitClips(short[] samples, int rate) {
        ArrayList bounds = CollectionUtils.plus(
                CollectionUtils.plus(ViewHelpers.listOf(0), AudioAnalyzer.splitPoints(samples, rate, rate * 30)),
                ViewHelpers.listOf(samples.length));
        ArrayList pieces = new ArrayList<>();
        for (int index = 0; index < bounds.size() - 1; index++) {
            pieces.add(ArrayUtils.copyOfRange(samples, ((Number) bounds.get(index)).intValue(),
                    ((Number) bounds.get(index + 1)).intValue()));
        }
        return pieces;
    }

    /**
     * Falls back to the raw id when no translation exists for the tier.
     */
    public static String tierName(String id) {
        return LanguageManager.hasKey("studio.tier_".concat(id)) ? Texts.tr("studio.tier_".concat(id)) : id;
    }

    /**
     * Blocks the calling thread for up to two minutes. It returns "" when the ASR is not ready,
     * and if the wait times out before the callback writes, the empty starting value is returned.
     */
    public static String transcribe(short[] samples, int rate) throws InterruptedException {
        if (!Asr.isReady()) {
            return "";
        }
        CountDownLatch latch = new CountDownLatch(1);
        ObjectHolder heard = new ObjectHolder();
        heard.value = "";
        Asr.recognize(samples, rate, null, new LatchCallback(heard, 16, latch));
        latch.await(2L, TimeUnit.MINUTES);
        return (String) heard.value;
    }

    public static JSONObject uploadClip(long projectId, short[] samples, int rate, JSONObject meta) {
        Charset charset = Charsets.DEFAULT_CHARSET;
        byte[] metaBytes = meta.toString().getBytes(charset);
        // Flags 11 are Base64 NO_PADDING | NO_WRAP | URL_SAFE, so the metadata can go into the
        // query string without escaping.
        String encoded = Base64.encodeToString(metaBytes, 11);
        String path = "/api/voice/clips?project=" + projectId + "&meta=" + encoded;
        // 16-bit mono PCM in a WAV container.
        int dataSize = samples.length * 2;
        // The header is 44 bytes and WAV is little-endian. For 1 s at 48 kHz there are 48000
        // samples, so dataSize is 96000, the buffer is 96044 bytes and the RIFF size field is
        // 96036 (everything after its own 8 bytes).
        ByteBuffer buffer = ByteBuffer.allocate(dataSize + 44).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(charset)).putInt(dataSize + 36);
        buffer.put("WAVE".getBytes(charset));
        // fmt chunk of 16 bytes: format 1 (PCM), 1 channel, the sample rate, a byte rate of rate*2
        // (mono, 2 bytes a sample), a block align of 2 and 16 bits per sample. These must agree
        // with the samples written below.
        buffer.put("fmt ".getBytes(charset)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate)
                .putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        buffer.put("data".getBytes(charset)).putInt(dataSize);
        for (short sample : samples) {
            buffer.putShort(sample);
        }
        return ApiClient.postBytes(path, buffer.array(), "audio/wav", true);
    }

    /**
     * The holders accumulate across all pieces of one upload: clip count, total speech ms and the
     * last server reply. Pieces judged "nothing" or "short" are skipped silently and not counted.
     * Transcription blocks, so this runs off the main thread and posts progress to it.
     */
    public static final void handleUploadPiece(IntHolder rate, VoiceStudioActivity activity, ObjectHolder response,
            long projectId, IntHolder clipCount, LongHolder speechTotal, LongHolder progress, short[] samples)
            throws InterruptedException, JSONException {
        short[] prepared = AudioAnalyzer.prepare(samples, rate.value);
        AudioCheck check = AudioAnalyzer.analyze(prepared, rate.value);
        String verdict = check.verdict;
        if (!"nothing".equals(verdict) && !"short".equals(verdict)) {
            JSONObject meta = new JSONObject().put("source", "upload").put("text", transcribe(prepared, rate.value));
            long clipMs = check.speechMs;
            meta.put("speech_ms", clipMs).put("checks", checksJson(check));
            response.value = uploadClip(projectId, prepared, rate.value, meta);
            clipCount.value++;
            speechTotal.value += clipMs;
            activity.postToMain(new UploadProgressAction(activity, progress, clipCount, 3));
        }
    }

    public final void addWithTopMargin(LinearLayout layout, View view, int dp) {
        LinearLayout.LayoutParams params = ViewHelpers.createLayoutParams(0, 0, 7);
        params.topMargin = ViewHelpers.dpToPx(this, dp);
        ViewHelpers.add(layout, view, params);
    }

    public final LinearLayout createCard() {
        LinearLayout card = ViewHelpers.createDefaultVerticalLayout(this, 14, null, 2);
        card.setBackground(ViewHelpers.createRoundedDrawable(this, Colors.get(this, 2131034871), 14, null));
        return card;
    }

    /**
     * Order matters: an audio verdict is reported first, then a reading more than 0.25 off the
     * sentence. Only a take passing both is saved directly. A cer of -1 (unchecked) always passes.
     */
    public final void reviewReading(short[] samples, AudioCheck check, JSONObject script) {
        String verdict = check.verdict;
        if (verdict != null) {
            showResult(this, Texts.tr("studio.bad_".concat(verdict)), samples,
                    new ReviewAction(this, samples, check, script, 0), null, 0L, 112);
            return;
        }
        if (cer > 0.25F) {
            // An ellipsis stands in when the ASR heard nothing, so the message never shows an
            // empty quote.
            String heard = heardText.length() == 0 ? "\u2026" : heardText;
            String text = Texts.tr("studio.misread", new Pair("heard", heard));
            showResult(this, text, samples, new ReviewAction(this, samples, check, script, 1), null, 0L, 112);
            return;
        }
        saveReading(samples, check, script);
    }

    /**
     * confirm true only asks. confirm false sends the delete request straight away.
     */
    public final void deleteClip(long clipId, boolean confirm) {
        if (confirm) {
            DialogBuilder builder = new DialogBuilder(this);
            ((AlertParams) builder.params).message = Texts.tr("studio.delete_q");
            builder.setPositiveButton(Texts.tr("studio.delete"), new DeleteListener(this, clipId, 2));
            builder.setNegativeButton(Texts.tr("dlg.cancel"), null);
            builder.show();
            return;
        }
        AppExecutors.execute(new IdRequest(11, clipId), new VoiceStudioCallback2(this, 7));
    }

    /**
     * Returns 0 until the project status has loaded.
     */
    public final long getProjectId() {
        JSONObject p = project == null ? null : project.optJSONObject("project");
        return p == null ? 0 : p.optLong("id");
    }

    /**
     * 44 dp minimum touch size. The content description carries the label because the text is only
     * an icon.
     */
    public final TextView iconButton(String icon, String description, Action action) {
        TextView view = ViewHelpers.createDefaultTextView(this, icon, 18.0F, 0, 12);
        view.setGravity(17);
        // Gravity 17 is CENTER.
        view.setMinWidth(ViewHelpers.dpToPx(this, 44));
        view.setMinHeight(ViewHelpers.dpToPx(this, 44));
        view.setContentDescription(description);
        view.setOnClickListener(new ActionClickListener2(3, action));
        return view;
    }

    public final void updateRecordButton() {
        boolean recording = recorder != null;
        recordButton.setText(Texts.tr(recording ? "studio.stop" : "studio.record"));
        // In read mode the button only looks active while a sentence is available, matching the
        // refusal in toggleRecording.
        boolean enabled = recording || !"read".equals(mode) || nextScript != null;
        recordButton.setBackground(ViewHelpers.createRoundedDrawable(this,
                Colors.get(this, recording ? 2131034893 : enabled ? 2131034137 : 2131034212), 29, null));
        // When idle, the level bar and elapsed time are reset so the last take's values do not
        // linger.
        if (!recording) {
            meter.setScaleX(0.0F);
            timeView.setText("");
        }
    }

    /**
     * As with deleteClip, confirm true only shows the dialog.
     */
    public final void disconnectTrainer(long trainerId, String name, boolean confirm) {
        try {
            if (confirm) {
                DialogBuilder builder = new DialogBuilder(this);
                ((AlertParams) builder.params).message = Texts.tr("studio.disconnect_q", new Pair("name", name));
                builder.setPositiveButton(Texts.tr("studio.disconnect"), new StudioAllowClickListener(this, trainerId, name, 0));
                builder.setNegativeButton(Texts.tr("dlg.cancel"), null);
                builder.show();
                return;
            }
            JSONObject body = new JSONObject().put("id", trainerId);
            AppExecutors.execute(new JsonPostRequest("/api/voice/trainer/remove", body, 3), new VoiceStudioCallback2(this, 10));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void renderProject() {
        try {
            JSONObject data = this.project;
            if (data == null) {
                return;
            }
            status.setVisibility(View.GONE);
            JSONObject info = data.optJSONObject("project");
            boolean consent = info != null && info.optBoolean("consent");
            consentCard.setVisibility(consent ? View.GONE : View.VISIBLE);
            studioPanel.setVisibility(consent ? View.VISIBLE : View.GONE);
            long speechMs = data.optLong("speech_ms");
            long targetMs = data.optLong("target_ms");
            if (targetMs < 1L) {
                targetMs = 1L;
            }
            pctView.setText(data.optInt("percent") + "%");
            doneView.setText(Texts.tr("studio.progress_done",
                    new Pair("done", formatDuration(speechMs)), new Pair("n", data.optInt("clips"))));
            // targetMs is clamped to at least 1 above, so this never divides by zero. The bar runs
            // 0 to 1000 (per mille): 90000 of 600000 ms gives 150. The percent text is the
            // server's own value and is not derived from this.
            bar.setProgress(Math.max(0, Math.min((int) (1000 * speechMs / targetMs), 1000)));

            // ── tiers ──
            tiersBox.removeAllViews();
            JSONArray tiers = data.optJSONArray("tiers");
            if (tiers == null) {
                tiers = new JSONArray();
            }
            int tierCount = tiers.length();
            JSONObject nextTier = null;
            for (int i = 0; i < tierCount; i++) {
                JSONObject tier = tiers.getJSONObject(i);
                // The next tier is the first unreached one in array order, so tiers are expected
                // in ascending at_ms.
                boolean reached = speechMs >= tier.optLong("at_ms");
                if (!reached && nextTier == null) {
                    nextTier = tier;
                }
                String mark = reached ? "\u2713 " : "\u25cb ";
                String line = Texts.tr("studio.tier_line", new Pair("tier", tierName(tier.optString("id"))),
                        new Pair("need", formatDuration(tier.optLong("at_ms"))));
                ViewHelpers.add(tiersBox, ViewHelpers.createTextView(this, mark.concat(line), 14.0F, reached,
                        reached ? 2131034882 : 2131034868), null);
            }
            String nextText;
            if (nextTier != null) {
                nextText = Texts.tr("studio.next_tier",
                        new Pair("left", formatDuration(nextTier.optLong("at_ms") - speechMs)),
                        new Pair("tier", tierName(nextTier.optString("id"))));
            } else {
                nextText = Texts.tr("studio.all_tiers");
            }
            nextView.setText(nextText);
            showNextSentence();

            // ── recent clips ──
            recentBox.removeAllViews();
            ViewHelpers.add(recentBox, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.recent"), 16.0F, 0, 8), null);
            JSONArray recent = this.project == null ? null : this.project.optJSONArray("recent");
            if (recent == null) {
                recent = new JSONArray();
            }
            if (recent.length() == 0) {
                addWithTopMargin(recentBox, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.recent_none"), 13.0F,
                        2131034868, 4), 6);
            } else {
                int recentCount = recent.length();
                for (int i = 0; i < recentCount; i++) {
                    JSONObject clip = recent.getJSONObject(i);
                    long clipId = clip.optLong("id");
                    LinearLayout row = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
                    row.setPadding(0, ViewHelpers.dpToPx(this, 6), 0, ViewHelpers.dpToPx(this, 6));
                    LinearLayout textColumn = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
                    String text = clip.optString("text");
                    if (text.length() == 0) {
                        text = "\u2014";
                    }
                    TextView textView = ViewHelpers.createDefaultTextView(this, text, 14.0F, 0, 12);
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    ViewHelpers.add(textColumn, textView, null);
                    JSONObject checks = clip.optJSONObject("checks");
                    String verdict = checks != null ? checks.optString("verdict") : null;
                    if (verdict == null) {
                        verdict = "";
                    }
                    String line = Texts.tr("studio.clip_line",
                            new Pair("src", Texts.tr("studio.src_" + clip.optString("source"))),
                            new Pair("sec", formatDuration(clip.optLong("speech_ms"))));
                    // A warning is shown only for a non-ok verdict that has its own translation.
                    // Unknown verdicts stay unmarked.
                    if (verdict.length() > 0 && !verdict.equals("ok")
                            && LanguageManager.hasKey("studio.flag_".concat(verdict))) {
                        line = line + " \u00b7 \u26a0 " + Texts.tr("studio.flag_".concat(verdict));
                    }
                    ViewHelpers.add(textColumn, ViewHelpers.createDefaultTextView(this, line, 12.0F, 2131034868, 4), null);
                    ViewHelpers.add(row, textColumn, ViewHelpers.createLayoutParams(0, 0, 2));
                    ViewHelpers.add(row, iconButton("\u25b6", Texts.tr("studio.listen"), new ClipAction(this, clipId, 1)), null);
                    ViewHelpers.add(row, iconButton("\ud83d\uddd1", Texts.tr("studio.delete"), new ClipAction(this, clipId, 2)), null);
                    ViewHelpers.add(recentBox, row, null);
                }
            }

            // ── trainers ──
            versionsBox.removeAllViews();
            // The trainers section appears only when the key is present. An empty array shows the
            // "none" line instead.
            if (this.project != null && this.project.has("trainers")) {
                ViewHelpers.add(versionsBox, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.trainers"), 16.0F, 0, 8), null);
                JSONArray trainers = this.project == null ? null : this.project.optJSONArray("trainers");
                if (trainers == null) {
                    trainers = new JSONArray();
                }
                if (trainers.length() == 0) {
                    addWithTopMargin(versionsBox, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.trainers_none"),
                            13.0F, 2131034868, 4), 6);
                } else {
                    int trainerCount = trainers.length();
                    for (int i = 0; i < trainerCount; i++) {
                        JSONObject trainer = trainers.getJSONObject(i);
                        long trainerId = trainer.optLong("id");
                        String name = trainer.optString("name");
                        LinearLayout row = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
                        row.setPadding(0, ViewHelpers.dpToPx(this, 6), 0, ViewHelpers.dpToPx(this, 2));
                        if ("pending".equals(trainer.optString("status"))) {
                            String code = trainer.optString("code");
                            ViewHelpers.add(row, ViewHelpers.createDefaultTextView(this,
                                    Texts.tr("studio.trainer_pending", new Pair("name", name), new Pair("code", code)),
                                    14.0F, 0, 8), ViewHelpers.createLayoutParams(0, 0, 2));
                            Button allow = ViewHelpers.createButton(this, Texts.tr("studio.allow"), true,
                                    new DialogCallback(this, trainerId, name, code));
                            LinearLayout.LayoutParams allowParams = ViewHelpers.createLayoutParams(-2, 0, 6);
                            allowParams.leftMargin = ViewHelpers.dpToPx(this, 8);
                            ViewHelpers.add(row, allow, allowParams);
                            Button deny = ViewHelpers.createButton(this, Texts.tr("studio.deny"), false,
                                    new VoiceStudioClickHandler(this, trainerId, name, 0));
                            LinearLayout.LayoutParams denyParams = ViewHelpers.createLayoutParams(-2, 0, 6);
                            denyParams.leftMargin = ViewHelpers.dpToPx(this, 6);
                            ViewHelpers.add(row, deny, denyParams);
                        } else {
                            long lastSeen = trainer.optLong("last_seen");
                            String seen;
                            // last_seen is epoch milliseconds; zero or below reads as "never".
                            if (lastSeen <= 0L) {
                                seen = Texts.tr("studio.trainer_seen_never");
                            } else {
                                String when = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                                        .format(new Date(lastSeen));
                                seen = Texts.tr("studio.trainer_seen", new Pair("when", when));
                            }
                            ViewHelpers.add(row, ViewHelpers.createDefaultTextView(this,
                                    Texts.tr("studio.trainer_ok", new Pair("name", name), new Pair("seen", seen)),
                                    14.0F, 0, 12), ViewHelpers.createLayoutParams(0, 0, 2));
                            Button disconnect = ViewHelpers.createButton(this, Texts.tr("studio.disconnect"), false,
                                    new VoiceStudioClickHandler(this, trainerId, name, 1));
                            LinearLayout.LayoutParams params = ViewHelpers.createLayoutParams(-2, 0, 6);
                            params.leftMargin = ViewHelpers.dpToPx(this, 8);
                            ViewHelpers.add(row, disconnect, params);
                        }
                        ViewHelpers.add(versionsBox, row, null);
                    }
                }
            }

            // ── voice versions ──
            addWithTopMargin(versionsBox, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.versions"), 16.0F, 0, 8), 18);
            JSONArray versions = this.project == null ? null : this.project.optJSONArray("versions");
            if (versions == null) {
                versions = new JSONArray();
            }
            if (versions.length() == 0) {
                addWithTopMargin(versionsBox, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.versions_none"),
                        13.0F, 2131034868, 4), 6);
                // Returning early is only correct because versions are the last section built.
                return;
            }
            int versionCount = versions.length();
            for (int i = 0; i < versionCount; i++) {
                JSONObject version = versions.getJSONObject(i);
                String state = version.optString("status");
                String stateText = LanguageManager.hasKey("studio.v_" + state) ? Texts.tr("studio.v_" + state) : state;
                String line = Texts.tr("studio.version_line",
                        new Pair("tier", tierName(version.optString("tier"))),
                        new Pair("done", formatDuration(version.optLong("speech_ms"))),
                        new Pair("status", stateText));
                // Ready and live versions are emphasised, and failed ones get their own colour.
                addWithTopMargin(versionsBox, ViewHelpers.createTextView(this, line, 14.0F,
                        "ready".equals(state) || "live".equals(state),
                        "failed".equals(state) ? 2131034893 : 2131034211), 10);
                String note = version.optString("note");
                if (note.length() > 0) {
                    addWithTopMargin(versionsBox, ViewHelpers.createDefaultTextView(this, note, 12.0F, 2131034868, 4), 2);
                }
                JSONArray samples = version.optJSONArray("samples");
                if (samples == null) {
                    samples = new JSONArray();
                }
                if (samples.length() > 0) {
                    LinearLayout row = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
                    ViewHelpers.add(row, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.samples"), 13.0F,
                            2131034868, 4), null);
                    int sampleCount = samples.length();
                    for (int j = 0; j < sampleCount; j++) {
                        JSONObject sample = samples.getJSONObject(j);
                        int index = sample.optInt("i");
                        ViewHelpers.add(row, iconButton("\u25b6" + index, sample.optString("text"),
                                new VersionSampleAction(this, version, index, 1)), null);
                    }
                    HorizontalScrollView scroller = new HorizontalScrollView(this);
                    scroller.setHorizontalScrollBarEnabled(false);
                    scroller.addView(row);
                    ViewHelpers.add(versionsBox, scroller, null);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void showNextSentence() {
        try {
            JSONObject data = this.project;
            if (data == null) {
                return;
            }
            JSONArray next = data.optJSONArray("next");
            if (next == null) {
                next = new JSONArray();
            }
            int count = next.length();
            int number = 0;
            JSONObject script = null;
            for (int i = 0; i < count; i++) {
                JSONObject candidate = next.getJSONObject(i);
                // The first suggestion not yet used is taken.
                if (!usedIds.contains(candidate.optString("id"))) {
                    script = candidate;
                    break;
                }
            }
            // All suggestions used: start over from the first one.
            if (script == null && next.length() > 0) {
                // Once every suggestion has been used, the set is cleared and the list starts
                // again at the first one.
                usedIds.clear();
                script = next.getJSONObject(0);
            }
            nextScript = script;
            if (script == null) {
                counterView.setText("");
                sentenceView.setText(Texts.tr("studio.script_done"));
            } else {
                int first = script.optInt("first");
                if (first > 0) {
                    number = first;
                } else {
                    // Number from the digits of the id before any '+'.
                    String prefix = StringUtils.substringBefore(script.optString("id"), '+');
                    StringBuilder digits = new StringBuilder();
                    for (int i = 0; i < prefix.length(); i++) {
                        char c = prefix.charAt(i);
                        if (Character.isDigit(c)) {
                            digits.append(c);
                        }
                    }
                    Integer parsed = NumberParser.toIntOrNull(digits.toString());
                    if (parsed != null) {
                        number = parsed;
                    }
                }
                counterView.setText(Texts.tr("studio.counter", new Pair("n", number),
                        new Pair("total", data.optInt("script_total"))));
                sentenceView.setText(script.optString("text"));
            }
            updateRecordButton();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A call while busy is already set does nothing. The samples are captured now because
     * lastSamples is replaced by the next take.
     */
    public final void startSaveThread(ArrayList pieces, int flag, int defaultScript) {
        if (!busy.compareAndSet(false, true)) {
            return;
        }
        long id = getProjectId();
        short[] fallback = lastSamples;
        new Thread(new SaveClipsJob(defaultScript, flag, pieces, this, id, fallback), "ptt-studio-save").start();
    }

    public final void saveReading(short[] samples, AudioCheck check, JSONObject script) {
        try {
            // The busy flag stops a second save of the same take, for example a double tap on Save
            // anyway.
            if (!busy.compareAndSet(false, true)) {
                return;
            }
            showResult(this, Texts.tr("studio.saving"), null, null, null, 0L, 126);
            JSONObject checks = checksJson(check);
            float distance = cer;
            // cer and the heard text are only stored when a check ran (cer >= 0). cer is rounded
            // to three decimals (0.12345 becomes 0.123), and heard is capped at 300 characters.
            if (distance >= 0.0F) {
                checks.put("cer", Math.round(distance * 1000) / 1000.0).put("heard", StringUtils.take(heardText, 300));
            }
            JSONObject meta = new JSONObject().put("source", "read").put("script", script.optString("id"))
                    .put("speech_ms", check.speechMs).put("checks", checks);
            long id = getProjectId();
            AppExecutors.execute(new ClipUploadRequest(this, id, samples, meta, 1),
                    new VoiceStudioCallback(this, samples, check, script));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void setMode(String mode) {
        // Mode cannot change mid-recording, because the panels and limits depend on it.
        if (recorder != null) {
            return;
        }
        AppExecutors.mainHandler.removeCallbacks(stopRunnable);
        this.mode = mode;
        for (Pair entry : modeButtons) {
            String id = (String) entry.first;
            TextView button = (TextView) entry.second;
            boolean selected = id.equals(this.mode);
            int background = Colors.get(this, selected ? 2131034137 : 2131034871);
            // Only unselected buttons get an outline. Selected ones use the accent fill with white
            // text (-1).
            Integer stroke = selected ? null : Colors.get(this, 2131034212);
            button.setBackground(ViewHelpers.createRoundedDrawable(this, background, 19, stroke));
            button.setTextColor(selected ? -1 : Colors.get(this, 2131034211));
        }
        readPanel.setVisibility("read".equals(this.mode) ? View.VISIBLE : View.GONE);
        freePanel.setVisibility("free".equals(this.mode) ? View.VISIBLE : View.GONE);
        uploadPanel.setVisibility("upload".equals(this.mode) ? View.VISIBLE : View.GONE);
        // Upload mode has no record button, since files are picked instead.
        recordBox.setVisibility("upload".equals(this.mode) ? View.GONE : View.VISIBLE);
        showResult(this, null, null, null, null, 0L, 126);
        updateRecordButton();
    }

    public final void stopRecording() {
        AudioCollector active = recorder;
        if (active == null) {
            return;
        }
        // recorder is cleared before anything else, so a second stop (for example a click during
        // analysis) returns early.
        recorder = null;
        AppExecutors.mainHandler.removeCallbacks(meterRunnable);
        short[] raw = active.stopAndCollect();
        // Logged length assumes the fixed 48 kHz rate: 96000 samples are logged as 2000 ms.
        Log.i("PTT", "studio: recorded " + raw.length * 1000L / 48000 + " ms (" + mode + ")");
        AppGlobals.setMicActive(false);
        updateRecordButton();
        short[] samples = AudioAnalyzer.prepare(raw, 48000);
        AudioCheck check = AudioAnalyzer.analyze(samples, 48000);
        // Stored before the checks, so Listen and Save anyway work on the prepared audio even when
        // a check fails.
        lastSamples = samples;
        // Reset so an ASR result from an earlier take is never applied to this one. A cer of -1
        // means "not checked".
        heardText = "";
        cer = -1.0F;
        String verdict = check.verdict;
        // Nothing or too short can never be saved: no Save anyway action is offered (flags 120).
        if ("nothing".equals(verdict) || "short".equals(verdict)) {
            showResult(this, Texts.tr("studio.bad_" + verdict), samples, null, null, 0L, 120);
            return;
        }
        if ("free".equals(mode)) {
            if (verdict != null) {
                showResult(this, Texts.tr("studio.bad_".concat(verdict)), samples, new SamplesAction(this, samples, 1),
                        null, 0L, 112);
                return;
            }
            // A clean free recording is cut into pieces and saved without review. Other verdicts
            // offer Save anyway instead.
            startSaveThread(splitClips(samples, 48000), 0, 0);
            return;
        }
        // Uses the sentence captured when recording started, not nextScript, which may have moved
        // on since.
        JSONObject script = recordScript;
        if (script != null) {
            // Without a ready ASR the reading is reviewed on audio checks alone, with cer still
            // -1.
            if (!Asr.isReady()) {
                reviewReading(samples, check, script);
                return;
            }
            showResult(this, Texts.tr("studio.checking"), null, null, null, 0L, 126);
            // 48 kHz -> 16 kHz by averaging each group of three samples.
            int length = samples.length / 3;
            short[] downsampled = new short[length];
            for (int i = 0; i < length; i++) {
                int sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum += samples[i * 3 + k];
                }
                downsampled[i] = (short) (sum / 3);
            }
            // The full 48 kHz samples, not the downsampled ones, go to the callback, so they are
            // what gets saved. Only the ASR sees 16 kHz.
            Asr.recognize(downsampled, 16000, null, new VoiceStudioCallback(this, samples, script, check));
        }
    }

    public final void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public final void toggleRecording() {
        Handler handler = AppExecutors.mainHandler;
        handler.removeCallbacks(stopRunnable);
        if (recorder != null) {
            stopRecording();
            return;
        }
        // The busy flag, set while a save is running, blocks new recordings.
        if (busy.get()) {
            toast(Texts.tr("studio.busy"));
            return;
        }
        if ("read".equals(mode) && nextScript == null) {
            return;
        }
        // Without the permission, the launcher asks for it and this call stops. Recording is not
        // started automatically here.
        if (PermissionCheck.check(this, "android.permission.RECORD_AUDIO") != 0) {
            permissionLauncher.launch("android.permission.RECORD_AUDIO");
            return;
        }
        HeadsetAudio.instance.stopStudioPlayback();
        AppGlobals.handler.post(new QueuedRunnable(26));
        // The mic is flagged active before AudioRecord is created, and every failure path below
        // clears it again.
        AppGlobals.setMicActive(true);
        // The level history restarts for each take; levelCount is only touched under levelLock.
        synchronized (levelLock) {
            levelCount = 0;
        }
        AudioCollector collector = new AudioCollector(new VoiceStudioCallback2(this, 11));
        // Take length limits: 45 s in read mode, 5 minutes in free mode.
        long maxMs = "read".equals(mode) ? 45000L : 300000L;
        // getMinBufferSize may return a negative error code. The max() below keeps the buffer at
        // least 48000 bytes, which is 0.5 s of 16-bit mono at 48 kHz.
        int minBufferSize = AudioRecord.getMinBufferSize(48000, 16, 2);
        AudioRecord record;
        try {
            // Source 6 is VOICE_RECOGNITION, 16 is CHANNEL_IN_MONO and 2 is ENCODING_PCM_16BIT.
            // The 48 kHz rate must match the rate stopRecording assumes.
            record = new AudioRecord(6, 48000, 16, 2, Math.max(minBufferSize, 48000));
        } catch (SecurityException e) {
            Log.w("PTT", "studio: no record permission", e);
            AppGlobals.setMicActive(false);
            toast(Texts.tr("studio.mic_failed"));
            return;
        } catch (Exception e) {
            Log.w("PTT", "studio: record init", e);
            AppGlobals.setMicActive(false);
            toast(Texts.tr("studio.mic_failed"));
            return;
        }
        // State 1 is STATE_INITIALIZED. Any other state releases the recorder and reports failure.
        if (record.getState() == 1) {
            collector.running = true;
            // Collector state is reset under the chunks lock before the capture thread starts
            // writing to it.
            synchronized (collector.chunks) {
                collector.chunks.clear();
                collector.count = 0;
            }
            Thread thread = new Thread(new RecordLoop(record, collector, maxMs, 2), "ptt-studio-rec");
            // Priority 10 is Thread.MAX_PRIORITY, so capture keeps up with the audio buffer.
            thread.setPriority(10);
            thread.start();
            collector.thread = thread;
            // recorder is only assigned once the thread runs, so a failure above leaves the screen
            // in the idle state.
            recorder = collector;
            recordScript = nextScript;
            showResult(this, null, null, null, null, 0L, 126);
            updateRecordButton();
            handler.post(meterRunnable);
            return;
        }
        record.release();
        AppGlobals.setMicActive(false);
        toast(Texts.tr("studio.mic_failed"));
    }

    public final void postToMain(Action action) {
        AppExecutors.mainHandler.post(new MainThreadAction(this, 16, action));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.applyLayoutDirection(this);
        SharedPreferences sp = HeadsetAudio.prefs;
        String token = sp.getString("token", null);
        // Without a token the screen closes before any views are built.
        if (token == null || token.length() == 0) {
            // Not logged in - nothing here makes sense without it.
            finish();
            return;
        }
        // Flag 128 is FLAG_KEEP_SCREEN_ON, so the screen stays on during long reading sessions.
        getWindow().addFlags(128);

        LinearLayout root = ViewHelpers.createDefaultVerticalLayout(this, 0, new VoiceStudioCallback2(this, 0), 1);

        LinearLayout top = ViewHelpers.createHorizontalLayout(this, 12, new VoiceStudioCallback2(this, 4));
        ViewHelpers.add(top, ViewHelpers.createButton(this, "\u2039 ".concat(Texts.tr("main.back")), false,
                new VoiceStudioCallback2(this, 6)), null);
        LinearLayout ht = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        ht.setPadding(ViewHelpers.dpToPx(this, 12), 0, 0, 0);
        ViewHelpers.add(ht, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.title"), 18.0F, 0, 8), null);
        ViewHelpers.add(ht, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.sub"), 12.0F, 2131034868, 4), null);
        ViewHelpers.add(top, ht, ViewHelpers.createLayoutParams(0, 0, 2));
        ViewHelpers.add(root, top, null);

        content = ViewHelpers.createDefaultVerticalLayout(this, 12, null, 2);
        ScrollView sv = new ScrollView(this);
        sv.addView(content);
        sv.setFillViewport(true);
        ViewHelpers.add(root, sv, ViewHelpers.createLayoutParams(0, 0, 1));

        // Everything below stays hidden until the status call has answered.
        status = ViewHelpers.createDefaultTextView(this, Texts.tr("studio.loading"), 14.0F, 2131034868, 4);
        LinearLayout.LayoutParams statusParams = ViewHelpers.createLayoutParams(0, 0, 7);
        statusParams.bottomMargin = ViewHelpers.dpToPx(this, 8);
        ViewHelpers.add(content, status, statusParams);

        consentCard = createCard();
        consentCard.setVisibility(View.GONE);
        ViewHelpers.add(consentCard, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.consent_title"), 17.0F, 0, 8), null);
        addWithTopMargin(consentCard, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.consent_body"), 14.0F, 0, 12), 8);
        addWithTopMargin(consentCard, ViewHelpers.createButton(this, Texts.tr("studio.consent_yes"), true,
                new VoiceStudioCallback2(this, 1)), 14);
        LinearLayout.LayoutParams consentParams = ViewHelpers.createLayoutParams(0, 0, 7);
        consentParams.bottomMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.add(content, consentCard, consentParams);

        studioPanel = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        studioPanel.setVisibility(View.GONE);
        ViewHelpers.add(content, studioPanel, null);

        // ── progress ─────────────────────────────────────────────────────────
        LinearLayout progressCard = createCard();
        LinearLayout pctRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        pctView = ViewHelpers.createTextView(this, "0%", 30.0F, true, 2131034137);
        ViewHelpers.add(pctRow, pctView, null);
        doneView = ViewHelpers.createDefaultTextView(this, "", 14.0F, 2131034868, 4);
        doneView.setPadding(ViewHelpers.dpToPx(this, 12), 0, 0, 0);
        ViewHelpers.add(pctRow, doneView, ViewHelpers.createLayoutParams(0, 0, 2));
        ViewHelpers.add(progressCard, pctRow, null);

        bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(1000);
        addWithTopMargin(progressCard, bar, 6);

        tiersBox = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        addWithTopMargin(progressCard, tiersBox, 6);

        nextView = ViewHelpers.createDefaultTextView(this, "", 14.0F, 0, 8);
        addWithTopMargin(progressCard, nextView, 8);
        addWithTopMargin(progressCard, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.tips"), 12.0F, 2131034868, 4), 8);
        LinearLayout.LayoutParams progressParams = ViewHelpers.createLayoutParams(0, 0, 7);
        progressParams.bottomMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.add(studioPanel, progressCard, progressParams);

        // ── mode selector ────────────────────────────────────────────────────
        LinearLayout modeRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        List<Pair> modes = (List<Pair>) Lists.listOf(new Pair[]{
                new Pair("read", "studio.mode_read"),
                new Pair("free", "studio.mode_free"),
                new Pair("upload", "studio.mode_upload")
        });
        for (Pair m : modes) {
            String id = (String) m.first;
            TextView b = ViewHelpers.createDefaultTextView(this, Texts.tr((String) m.second), 14.0F, 0, 8);
            b.setGravity(17);
            b.setMinHeight(ViewHelpers.dpToPx(this, 38));
            b.setPadding(ViewHelpers.dpToPx(this, 14), 0, ViewHelpers.dpToPx(this, 14), 0);
            b.setOnClickListener(new BoundClickListener(this, 11, id));
            Pair entry = new Pair(id, b);
            modeButtons.add(entry);
            LinearLayout.LayoutParams lp = ViewHelpers.createLayoutParams(-2, 0, 6);
            lp.rightMargin = ViewHelpers.dpToPx(this, 6);
            ViewHelpers.add(modeRow, b, lp);
        }
        LinearLayout.LayoutParams modeParams = ViewHelpers.createLayoutParams(0, 0, 7);
        modeParams.bottomMargin = ViewHelpers.dpToPx(this, 10);
        ViewHelpers.add(studioPanel, modeRow, modeParams);

        // ── recording area ────────────────────────────────────────────────────
        LinearLayout workCard = createCard();

        // read: the prompt
        readPanel = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        counterView = ViewHelpers.createDefaultTextView(this, "", 12.0F, 2131034868, 4);
        ViewHelpers.add(readPanel, counterView, null);
        sentenceView = ViewHelpers.createDefaultTextView(this, "", 19.0F, 0, 8);
        sentenceView.setLineSpacing(0.0F, 1.2F);
        addWithTopMargin(readPanel, sentenceView, 8);
        LinearLayout skipRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        // "Auto" toggle, on by default; the hint shows only while it is off.
        LinearLayout autoCol = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        TextView autoHint = ViewHelpers.createDefaultTextView(this, Texts.tr("studio.read_hint"), 12.0F, 2131034868, 4);
        // Both reads default to true, so auto is on until the user turns it off.
        autoHint.setVisibility(((SharedPreferences) prefs.get()).getBoolean("auto", true) ? View.GONE : View.VISIBLE);
        ViewHelpers.add(autoCol, autoHint, null);
        CheckBox autoBox = new CheckBox(this);
        autoBox.setText(Texts.tr("studio.auto"));
        autoBox.setTextSize(12.0F);
        autoBox.setTextColor(Colors.get(this, 2131034868));
        autoBox.setChecked(((SharedPreferences) prefs.get()).getBoolean("auto", true));
        autoBox.setOnCheckedChangeListener(new SettingsCallback(this, 3, autoHint));
        ViewHelpers.add(autoCol, autoBox, null);
        ViewHelpers.add(skipRow, autoCol, ViewHelpers.createLayoutParams(0, 0, 2));
        TextView skip = ViewHelpers.createDefaultTextView(this, Texts.tr("studio.skip"), 13.0F, 2131034137, 4);
        skip.setPadding(ViewHelpers.dpToPx(this, 10), ViewHelpers.dpToPx(this, 8), 0, ViewHelpers.dpToPx(this, 8));
        skip.setOnClickListener(new VoiceStudioClickListener(this, 0));
        ViewHelpers.add(skipRow, skip, null);
        addWithTopMargin(readPanel, skipRow, 4);
        ViewHelpers.add(workCard, readPanel, null);

        // free: hint only
        freePanel = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        ViewHelpers.add(freePanel, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.free_hint"), 14.0F, 0, 12), null);
        ViewHelpers.add(workCard, freePanel, null);

        // upload panel
        uploadPanel = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        ViewHelpers.add(uploadPanel, ViewHelpers.createDefaultTextView(this, Texts.tr("studio.upload_hint"), 14.0F, 0, 12), null);
        pickButton = ViewHelpers.createButton(this, Texts.tr("studio.pick"), true, new VoiceStudioCallback2(this, 2));
        addWithTopMargin(uploadPanel, pickButton, 12);
        cancelButton = ViewHelpers.createButton(this, Texts.tr("studio.cancel"), false, new VoiceStudioCallback2(this, 3));
        cancelButton.setVisibility(View.GONE);
        addWithTopMargin(uploadPanel, cancelButton, 12);
        uploadStatus = ViewHelpers.createDefaultTextView(this, "", 14.0F, 0, 12);
        addWithTopMargin(uploadPanel, uploadStatus, 8);
        ViewHelpers.add(workCard, uploadPanel, null);

        // record box (the button)
        recordBox = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        // Live level meter: a bar that grows while you talk (updated by the ticker).
        FrameLayout meterTrack = new FrameLayout(this);
        meterTrack.setBackground(ViewHelpers.createRoundedDrawable(this, Colors.get(this, 2131034212), 4, null));
        meter = new View(this);
        meter.setBackground(ViewHelpers.createRoundedDrawable(this, Colors.get(this, 2131034882), 4, null));
        meter.setPivotX(0.0F);
        meter.setScaleX(0.0F);
        meterTrack.addView(meter, new FrameLayout.LayoutParams(-1, ViewHelpers.dpToPx(this, 8)));
        addWithTopMargin(recordBox, meterTrack, 16);
        timeView = ViewHelpers.createDefaultTextView(this, "", 13.0F, 2131034868, 4);
        // 8388613 is Gravity.END, which follows the layout direction set above.
        timeView.setGravity(8388613);
        addWithTopMargin(recordBox, timeView, 4);
        recordButton = ViewHelpers.createDefaultTextView(this, Texts.tr("studio.record"), 18.0F, 0, 8);
        recordButton.setGravity(17);
        recordButton.setMinHeight(ViewHelpers.dpToPx(this, 58));
        recordButton.setTextColor(-1);
        recordButton.setOnClickListener(new VoiceStudioClickListener(this, 1));
        addWithTopMargin(recordBox, recordButton, 8);
        ViewHelpers.add(workCard, recordBox, null);

        // check result
        resultBox = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        resultBox.setVisibility(View.GONE);
        resultView = ViewHelpers.createDefaultTextView(this, "", 15.0F, 0, 8);
        addWithTopMargin(resultBox, resultView, 12);
        resultActions = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        HorizontalScrollView rhs = new HorizontalScrollView(this);
        rhs.setHorizontalScrollBarEnabled(false);
        rhs.addView(resultActions);
        ViewHelpers.add(resultBox, rhs, null);
        ViewHelpers.add(workCard, resultBox, null);

        LinearLayout.LayoutParams workParams = ViewHelpers.createLayoutParams(0, 0, 7);
        workParams.bottomMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.add(studioPanel, workCard, workParams);

        // ── recent clips ──────────────────────────────────────────────────────
        recentBox = createCard();
        LinearLayout.LayoutParams recentParams = ViewHelpers.createLayoutParams(0, 0, 7);
        recentParams.bottomMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.add(studioPanel, recentBox, recentParams);

        // ── voice versions ───────────────────────────────────────────────────
        versionsBox = createCard();
        LinearLayout.LayoutParams vlp = ViewHelpers.createLayoutParams(0, 0, 7);
        vlp.bottomMargin = ViewHelpers.dpToPx(this, 24);
        ViewHelpers.add(studioPanel, versionsBox, vlp);

        // ── start ─────────────────────────────────────────────────────────────
        setMode("read");
        updateRecordButton();
        setContentView(root);
        ViewHelpers.setupEdgeToEdge(this, root);
        // The status fetch starts last, so its callback finds every view built.
        AppExecutors.execute(new FetchRequest(16), new VoiceStudioCallback2(this, 12));
    }

    @Override
    public final void onDestroy() {
        // Set before super.onDestroy. It is volatile so a read from another thread sees it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        Handler handler = AppExecutors.mainHandler;
        // Pending timers are cancelled so none fires while the screen is paused.
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(stopRunnable);
        super.onPause();
        AudioCollector active = recorder;
        if (active != null) {
            recorder = null;
            handler.removeCallbacks(meterRunnable);
            // A take in progress is stopped and its samples are discarded, with no check or save.
            active.stopAndCollect();
            AppGlobals.setMicActive(false);
            updateRecordButton();
        }
        HeadsetAudio.instance.stopStudioPlayback();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first auto-refresh comes 30 s after resuming.
        AppExecutors.mainHandler.postDelayed(refreshRunnable, 30000L);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
