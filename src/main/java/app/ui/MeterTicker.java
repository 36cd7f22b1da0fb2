/*
 * Main-thread ticker for the voice studio with two modes. Mode 0 reposts itself every 30 s. When
 * nothing is recording, the busy flag is clear and a project is loaded, it also starts
 * BackgroundJob 16 with callback 12. Every other mode refreshes the level meter and the
 * elapsed/limit text every 100 ms, and in read mode checks whether to stop by itself. It stops
 * rescheduling once the recorder is null, or once the recorder has stopped running, in which case
 * it calls stopRecording.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;

import app.broadcast.Colors;
import app.intrinsics.Checks;
import app.net.http.AudioUtil;
import app.util.ArrayUtils;
import xin.ymgymg.ptt.VoiceStudioActivity;

public final class MeterTicker implements Runnable {

    public final VoiceStudioActivity activity;

    public final int mode;

    public MeterTicker(VoiceStudioActivity voiceStudioActivity, int mode) {
        this.mode = mode;
        this.activity = voiceStudioActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        int mode = this.mode;
        VoiceStudioActivity voiceStudioActivity = this.activity;
        switch (mode) {
            case 0:
                // The 30 s repost below happens whether or not the job starts, so mode 0 keeps
                // running until its posts are removed elsewhere.
                if (voiceStudioActivity.recorder == null && !voiceStudioActivity.busy.get() && voiceStudioActivity.project != null) {
                    AppExecutors.runAsync(new BackgroundJob(16), new VoiceStudioCallback2(voiceStudioActivity, 12));
                }
                AppExecutors.mainHandler.postDelayed(this, 30000L);
                break;
            default:
                AudioCollector audioCollector = voiceStudioActivity.recorder;
                if (audioCollector != null) {
                    if (!audioCollector.running) {
                        voiceStudioActivity.stopRecording();
                    } else {
                        // The level becomes decibels as 20·log10(level), and 0 or below counts as
                        // -90 dB; e.g. level 0.1 gives -20 dB.
                        float decibels = voiceStudioActivity.level <= 0.0f ? -90.0f : 20 * ((float) Math.log10(voiceStudioActivity.level));
                        View meterView = voiceStudioActivity.meter;
                        if (meterView == null) {
                            Checks.reportMissing("meter");
                            throw null;
                        }
                        // Maps -60..0 dB onto a scale of 0..1; e.g. -20 dB gives 40/60 ≈ 0.67.
                        // Anything at or below -60 dB shows empty, and anything above 0 dB is
                        // clamped to full.
                        meterView.setScaleX(AudioUtil.clampFloat((60.0f + decibels) / 60.0f, 0.0f, 1.0f));
                        // Above -3 dB the bar takes the first color resource instead of the
                        // second.
                        boolean clipping = decibels > -3.0f;
                        View backgroundView = voiceStudioActivity.meter;
                        if (backgroundView == null) {
                            Checks.reportMissing("meter");
                            throw null;
                        }
                        int color = Colors.resolveColor(voiceStudioActivity, clipping ? 2131034893 : 2131034882);
                        backgroundView.setBackground(ViewHelpers.createRoundedDrawable(voiceStudioActivity, color, 4, null));
                        TextView textView = voiceStudioActivity.timeView;
                        if (textView == null) {
                            Checks.reportMissing("timeView");
                            throw null;
                        }
                        long elapsedMs;
                        synchronized (audioCollector.chunks) {
                            // totalLength is treated as samples at 48000 per second; e.g. 96000
                            // gives 2000 ms. It is read under the chunks lock.
                            elapsedMs = (audioCollector.totalLength * 1000L) / 48000;
                        }
                        String elapsedText = VoiceStudioActivity.formatElapsed(voiceStudioActivity, elapsedMs);
                        // The limit is 45 s in read mode and 300 s otherwise; this ticker only
                        // displays it.
                        String limitText = VoiceStudioActivity.formatElapsed(voiceStudioActivity, Checks.areEqual(voiceStudioActivity.mode, "read") ? 45000L : 300000L);
                        textView.setText(elapsedText + " / " + limitText);
                        // In read mode, stop on its own after trailing silence once enough speech for the script was heard.
                        if (Checks.areEqual(voiceStudioActivity.mode, "read") && ((SharedPreferences) voiceStudioActivity.prefs.get()).getBoolean("auto", true)) {
                            long recordedMs;
                            synchronized (audioCollector.chunks) {
                                recordedMs = (audioCollector.totalLength * 1000L) / 48000;
                            }
                            JSONObject script = voiceStudioActivity.recordScript;
                            // Silence is judged only with a script present and at least 2 s
                            // recorded.
                            if (script != null && recordedMs >= 2000) {
                                float[] history;
                                synchronized (voiceStudioActivity.levelLock) {
                                    // Copies only the filled part of the history under levelLock,
                                    // so the sort and scans below work on a snapshot.
                                    history = Arrays.copyOf(voiceStudioActivity.levelHistory, voiceStudioActivity.levelCount);
                                    Checks.checkValue("copyOf(...)", history);
                                }
                                int length = history.length;
                                // At 20 ms per entry, as the multiplications below assume, 100
                                // entries are 2 s of levels.
                                if (length >= 100) {
                                    float[] sorted = ArrayUtils.sortedCopy(history);
                                    // The threshold is the 10th-percentile level plus 10, raised
                                    // to at least -50, then capped at the 90th-percentile level
                                    // minus 12. The 90th index is clamped to length-1. E.g. a 10th
                                    // of -40 and a 90th of -20 give max(-30, -50) = -30, then
                                    // min(-30, -32) = -32.
                                    float threshold = Math.min(Math.max(sorted[(int) (0.1d * length)] + 10.0f, -50.0f), sorted[(int) (0.9d * length) >= length + (-1) ? length - 1 : (int) (0.9d * length)] - 12.0f);
                                    int index = length - 1;
                                    int trailingQuiet = 0;
                                    // Counts entries at or below the threshold backward from the
                                    // newest; the first louder entry ends the run.
                                    while (true) {
                                        if (-1 >= index) {
                                            break;
                                        }
                                        if (history[index] > threshold) {
                                            break;
                                        }
                                        trailingQuiet++;
                                        index--;
                                    }
                                    // At least 100 trailing quiet entries (2 s) are needed before
                                    // the amount of speech is checked.
                                    if (trailingQuiet * 20L >= 2000) {
                                        int historyLength = history.length;
                                        int position = 0;
                                        int loudFrames = 0;
                                        while (position < historyLength) {
                                            if (history[position] > threshold) {
                                                loudFrames++;
                                            }
                                            position++;
                                        }
                                        // Counts every entry above the threshold across the whole
                                        // history, not just one continuous span.
                                        long voicedMs = loudFrames * 20L;
                                        String text = script.optString("text");
                                        Checks.checkValue("optString(...)", text);
                                        int textLength = text.length();
                                        int hanCount = 0;
                                        for (int charIndex = 0; charIndex < textLength; charIndex++) {
                                            char ch = text.charAt(charIndex);
                                            // CJK unified ideographs
                                            if (19968 <= ch && ch < 40960) {
                                                hanCount++;
                                            }
                                        }
                                        // Stops once voiced time reaches half of 230 ms per Han
                                        // character; e.g. 20 characters need voicedMs ≥ 2300. A
                                        // script with no Han characters passes at once, since 0 ≥
                                        // 0.
                                        if (voicedMs * 2 >= hanCount * 230L) {
                                            voiceStudioActivity.stopRecording();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only while recording continues; the early return after
                        // stopRecording ends the 100 ms loop.
                        AppExecutors.mainHandler.postDelayed(this, 100L);
                    }
                }
                break;
        }
    }
}
