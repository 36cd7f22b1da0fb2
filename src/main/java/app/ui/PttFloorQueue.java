/*
 * Serialises playback across threads. Each player enqueues a slot, blocks in waitForTurn until it
 * is the oldest unreleased slot and busyCheck is not true, plays, then calls release or stop. All
 * slot state is guarded by lock, and changed wakes the waiters when a slot is released. The hooks
 * are invoked only after the lock is dropped, so a slow hook never holds up other threads' queue
 * calls.
 */
package app.ui;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function0;

/**
 * Who may play: live voice (enqueue(false)) and local playback (enqueue(true)) take the playback
 * floor one at a time, in the order they asked. A slot's ProgressState has done set once it is
 * released and running set once it is stopped; startedAt is set when it gets its turn.
 */
public final class PttFloorQueue {
    public static final ReentrantLock lock = new ReentrantLock();
    public static final Condition changed = lock.newCondition();
    // Slots by arrival number, in arrival order.
    public static final LinkedHashMap slots = new LinkedHashMap();
    // True while the floor must stay free for us (a talk or an open headset mic).
    public static volatile Function0 busyCheck;
    // Runs when a slot gets the floor, before it plays.
    public static volatile Function0 timeoutListener;
    // Runs once the last slot is released.
    public static volatile Function0 idleListener;
    /**
     * Changed only under lock; it starts at 0, so the first slot is 1 and arrival numbers are
     * never reused.
     */
    private static long nextSlot;

    public static ProgressState enqueue(final boolean mine) {
        final ProgressState state = new ProgressState(0L, mine);
        lock.lock();
        try {
            // LinkedHashMap keeps insertion order, which makes the queue first come, first served.
            slots.put(++nextSlot, state);
        } finally {
            lock.unlock();
        }
        return state;
    }

    // Blocks until the slot is first in line and nothing holds the floor back; returns the ms
    // waited. A released slot, or a player that stopped (stopped returns true), returns at once.
    public static long waitForTurn(final ProgressState state, final Function0 stopped) {
        return await(state, stopped);
    }

    public static long waitPlayerFree(final ProgressState state, final Function0 stopped) {
        return await(state, stopped);
    }

    private static long await(final ProgressState state, final Function0 stopped) {
        final long start = SystemClock.elapsedRealtime();
        lock.lock();
        try {
            // Leaves when the slot was stopped or released, when the caller's stopped check fires,
            // or when this slot heads the unreleased slots and busyCheck is not true; a null check
            // counts as false.
            while (!state.running && !state.done && !isTrue(stopped) && !(firstWaiting() == state && !isTrue(busyCheck))) {
                // Busy checks are polled, since nothing signals when a talk ends.
                changed.await(50L, TimeUnit.MILLISECONDS);
            }
            // These exits did not win the floor, so startedAt is not set and timeoutListener does
            // not run.
            if (state.running || state.done || isTrue(stopped)) {
                return SystemClock.elapsedRealtime() - start;
            }
            // A nonzero startedAt is how isPlaying and hasWaiting tell playing slots from waiting
            // ones.
            state.startedAt = SystemClock.elapsedRealtime();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller to see.
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
        // Read once into a local, so a concurrent change cannot null it between the check and the
        // call.
        final Function0 listener = timeoutListener;
        if (listener != null) {
            listener.invoke();
        }
        return SystemClock.elapsedRealtime() - start;
    }

    /**
     * Marks the slot done, prunes every done slot and wakes all waiters; null is ignored. A second
     * release of the same slot finds nothing to drop and does not run idleListener again.
     */
    public static void release(final ProgressState state) {
        if (state == null) {
            return;
        }
        final boolean idle;
        lock.lock();
        try {
            state.done = true;
            idle = dropReleased();
            changed.signalAll();
        } finally {
            lock.unlock();
        }
        final Function0 listener = idleListener;
        if (idle && listener != null) {
            listener.invoke();
        }
    }

    /**
     * Sets running as the stopped mark before releasing, so a thread still waiting on this slot
     * returns without taking the floor.
     */
    public static void stop(final ProgressState state) {
        if (state == null) {
            return;
        }
        state.running = true;
        release(state);
    }

    // Drops released slots; true when that left the queue empty. Call it holding the lock.
    public static boolean dropReleased() {
        boolean dropped = false;
        final Iterator it = slots.values().iterator();
        while (it.hasNext()) {
            if (((ProgressState) it.next()).done) {
                it.remove();
                dropped = true;
            }
        }
        // Only a call that removed something reports idle, so the listener fires once per change
        // to empty, not on every release.
        return dropped && slots.isEmpty();
    }

    public static boolean isIdle() {
        lock.lock();
        try {
            return slots.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public static boolean isPlaying() {
        lock.lock();
        try {
            for (final Object value : slots.values()) {
                final ProgressState state = (ProgressState) value;
                // Playing means the slot was given the floor and is not yet released.
                if (!state.done && state.startedAt > 0L) return true;
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    public static boolean hasWaiting() {
        lock.lock();
        try {
            for (final Object value : slots.values()) {
                final ProgressState state = (ProgressState) value;
                if (!state.done && state.startedAt == 0L) return true;
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The oldest unreleased slot, started or not, or null when there is none; the caller holds
     * lock.
     */
    private static ProgressState firstWaiting() {
        for (final Object value : slots.values()) {
            final ProgressState state = (ProgressState) value;
            if (!state.done) return state;
        }
        return null;
    }

    private static boolean isTrue(final Function0 check) {
        // Boolean.TRUE.equals treats a null or non-Boolean result as false.
        return check != null && Boolean.TRUE.equals(check.invoke());
    }
}
