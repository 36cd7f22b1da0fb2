/*
 * Decides, per lowercase token, whether the token is read whole or spelled out. The transform's
 * answer comes first, and the digit check is tried only when that answer is not true.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

import app.text.PatternMatch;

/**
 * The replacement that AppUtils.normalizeText runs on each lowercase token (kind 3). A token the
 * lexicon knows (the transform answers true) stays whole; any other is spelled out one character
 * at a time between spaces, which normalizeText collapses afterwards. With the flag set the voice's
 * rules read numbers, so a token of digits alone stays too. The '-' and '.' inside a token become
 * spaces.
 */
public final class TokenReplacer implements Function1 {
    public final int kind;
    public final boolean flag;
    public final TextTransform transform;

    public TokenReplacer(boolean flag, TextTransform transform, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.transform = transform;
    }

    @Override
    public final Object invoke(Object obj) {
        String token = ((PatternMatch) obj).getValue();
        // Only a Boolean true counts, so a null or any other answer from the transform is treated
        // as unknown. String.matches must cover the whole token, so "42" stays but "4a" and the
        // empty token do not.
        if (Boolean.TRUE.equals(this.transform.invoke(token)) || (this.flag && token.matches("[0-9]+"))) {
            return token;
        }

        // The result starts and ends with a space. For example "a-b" becomes " a   b ", and an
        // empty token gives just " ".
        StringBuilder spelled = new StringBuilder(" ");
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            spelled.append(c == '-' || c == '.' ? ' ' : c).append(' ');
        }
        return spelled.toString();
    }
}
