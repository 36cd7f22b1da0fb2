/*
 * Holds one measurement of recorded speech with value semantics: equals and hashCode cover all six
 * fields, and toString prints them.
 */
package app.ui;

import app.intrinsics.Checks;

import app.text.TextUtils2;

public final class SpeechResult {
    public final long durationMs;
    public final float noiseDb;
    public final float speechDb;
    public final long speechMs;
    public final String verdict;
    public final float clipped;

    /**
     * Parameters run speechMs, durationMs, speechDb, noiseDb, clipped, verdict, which is not the
     * order the fields are declared in.
     */
    public SpeechResult(long j, long j2, float f, float f2, float f3, String str) {
        this.speechMs = j;
        this.durationMs = j2;
        this.speechDb = f;
        this.noiseDb = f2;
        this.clipped = f3;
        this.verdict = str;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SpeechResult)) {
            return false;
        }
        SpeechResult speechResult = (SpeechResult) other;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (this.speechMs != speechResult.speechMs || this.durationMs != speechResult.durationMs || Float.compare(this.speechDb, speechResult.speechDb) != 0 || Float.compare(this.noiseDb, speechResult.noiseDb) != 0 || Float.compare(this.clipped, speechResult.clipped) != 0) {
            return false;
        }
        return Checks.areEqual(this.verdict, speechResult.verdict);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in with a multiplier of 31 each; a null verdict contributes 0.
        int hashCodeMixHash = TextUtils2.mixHash(TextUtils2.mixHash(TextUtils2.mixHash((Long.hashCode(this.durationMs) + (Long.hashCode(this.speechMs) * 31)) * 31, 31, this.speechDb), 31, this.noiseDb), 31, this.clipped);
        String str = this.verdict;
        return hashCodeMixHash + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "Result(speechMs=" + this.speechMs + ", durMs=" + this.durationMs + ", speechDb=" + this.speechDb + ", noiseDb=" + this.noiseDb + ", clipped=" + this.clipped + ", verdict=" + this.verdict + ")";
    }
}
