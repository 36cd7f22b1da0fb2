/*
 * Defines three modes, CALL, MEDIA and NONE, with no fields or behaviour.
 */
package app.ui;

// 后台播报使用的音频模式
public enum AudioStreamMode {
    CALL,
    MEDIA,
    NONE
}
