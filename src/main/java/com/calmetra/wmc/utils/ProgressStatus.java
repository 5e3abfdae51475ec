package com.calmetra.wmc.utils;

/**
 * Immutable snapshot of a long running job's progress: how many items it has in all and how many
 * of them are still to go. A new instance is made for each update.
 */
public class ProgressStatus {

    private final long total;
    private final long remaining;

    /**
     * No progress known yet: nothing in all, nothing remaining.
     */
    public ProgressStatus() {
        this(0L, 0L);
    }

    public ProgressStatus(long total, long remaining) {
        this.total = total;
        this.remaining = remaining;
    }

    public long getTotal() {
        return total;
    }

    public long getRemaining() {
        return remaining;
    }

    @Override
    public String toString() {
        return "ProgressStatus[total=" + total + ", remaining=" + remaining + "]";
    }
}
