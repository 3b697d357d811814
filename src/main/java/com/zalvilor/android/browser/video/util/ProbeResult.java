/*
 * Carries the outcome of probing a URL: one of four status codes plus an optional VideoMeta.
 * Callers build results through ofPlayable, ofPending and ofFailed. The shared EMPTY instance,
 * which has no meta, stands for no result. Ordering, equality and hashing look only at status, so
 * results with different meta but the same status are equal.
 */
package com.zalvilor.android.browser.video.util;

public class ProbeResult implements Comparable {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_UNSUPPORTED = 1;
    public static final int STATUS_PLAYABLE = 2;
    public static final int STATUS_FAILED = 3;

    public static final int FLAG_CLEAR = 0;
    public static final int FLAG_SET = 1;
    /**
     * Sentinel that isEmpty recognizes by identity; a fresh result with STATUS_NONE is not treated
     * as empty.
     */
    public static final ProbeResult EMPTY = new ProbeResult(STATUS_NONE, null);
    /**
     * Set only by ofFailed, to the step at which probing ended; it stays 0 otherwise.
     */
    public int index;
    public final VideoMeta meta;
    public boolean consumed = false;
    public final int status;

    ProbeResult(int status, VideoMeta meta) {
        this.status = status;
        this.meta = meta;
    }

    public boolean isPlayable() {
        // Needs real meta as well: a null meta or the VideoMeta.EMPTY sentinel makes a playable
        // status report false.
        return status == STATUS_PLAYABLE && !VideoMeta.isNullOrEmpty(meta);
    }

    public boolean isFailed() {
        return status == STATUS_FAILED;
    }

    public boolean isPending() {
        return status == STATUS_UNSUPPORTED;
    }

    public static boolean isEmpty(ProbeResult result) {
        return result == null || result == EMPTY;
    }

    public static ProbeResult ofPlayable(VideoMeta meta) {
        return new ProbeResult(STATUS_PLAYABLE, meta);
    }

    public static ProbeResult ofPending(VideoMeta meta) {
        return new ProbeResult(STATUS_UNSUPPORTED, meta);
    }

    public static ProbeResult ofFailed(VideoMeta meta, int finalStep) {
        ProbeResult result = new ProbeResult(STATUS_FAILED, meta);
        result.index = finalStep;
        return result;
    }

    public int compareStatus(ProbeResult o) {
        if (o == null) {
            // A null argument always ranks below this result.
            return 1;
        }
        return Comparators.compareIntLong(status, o.status);
    }

    @Override
    public int compareTo(Object o) {
        return compareStatus((ProbeResult) o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProbeResult result = (ProbeResult) o;

        return status == result.status;

    }

    @Override
    public int hashCode() {
        return status;
    }

    @Override
    public String toString() {
        return "ProbeResult{" +
                "meta=" + meta +
                ", status=" + status +
                '}';
    }
}
