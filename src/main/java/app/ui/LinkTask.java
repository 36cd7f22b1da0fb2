/*
 * Each task carries the connect attempt current when it was scheduled and compares it with
 * PttEngine.connectAttempt when it runs, so work from an older connection is dropped. The ping
 * check reads the engine's shared socket and heartbeat timestamps and may close the socket itself.
 */
package app.ui;

/**
 * The engine's own delayed steps, picked by kind. 1 plays a received message once nothing else
 * plays (target the message, arg the attempts so far). 2 checks, 12 s after a ping, that the link
 * answered: when the same connection has heard nothing since the ping, it counts as closed (target
 * the connection attempt, arg the reason). 3 runs a socket event's task, unless the event came
 * from an older connection than the current one (target the connection attempt, arg the task).
 */
public final class LinkTask implements Runnable {
    public final Object target;
    public final Object arg;
    public final int kind;

    public LinkTask(Object target, Object arg, int kind) {
        this.target = target;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // The attempt count grows by one on each pass; a task built with arg 2 calls
                // playWhenIdle with 3.
                PttEngine.playWhenIdle((MsgItem) this.target, ((Integer) this.arg).intValue() + 1);
                return;
            case 2: {
                // target is the connect attempt at the time of the ping; once a reconnect has
                // raised PttEngine.connectAttempt, the check below fails and nothing is closed.
                int attempt = ((Integer) this.target).intValue();
                if (attempt == PttEngine.connectAttempt && PttEngine.socket != null
                        && PttEngine.lastHeartbeatSent < PttEngine.lastPingAt) {
                    PttEngine.socket.close();
                    // The reason wraps arg, so arg "timer" gives "no answer to the ping (timer)".
                    PttEngine.onSocketClosed("no answer to the ping (" + this.arg + ")", false);
                }
                return;
            }
            // Kind 3 and any kind not listed land here: a task from attempt 5 is dropped once
            // attempt 6 has begun.
            default:
                if (((Integer) this.target).intValue() == PttEngine.connectAttempt) {
                    ((app.functional.Action) this.arg).a();
                }
                return;
        }
    }
}
