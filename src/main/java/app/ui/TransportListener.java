/*
 * Callbacks that the transport layer uses to report session members, speaker and packet events,
 * state and role messages, volume, errors and the connection's lifecycle to the UI.
 */
package app.ui;

/**
 * 传输层的 UI 回调接口。
 */
public interface TransportListener {
    void onMemberUpdate(long sessionId, String username, String platform);
    void onDisconnect();
    void onReady();
    /**
     * Receives a single RMS level value.
     */
    void onVolume(float rms);
    void onPacket(long sessionId, String fromUserName, AckBy ackBy);
    void onRoleChanged(MsgItem item);
    void onStateChanged(MsgItem item);
    void onHangup();
    void onError(String message);
    void onClose();
    void onSpeakerStart(long sessionId, String userId, boolean on);
}
