/*
 * Tracks one keyed value and counts named string results until the expected number has arrived.
 * Equality and hashing use only the key.
 */
package com.meizu.comm.core;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

class ResultCollector<T> {
    private final ConcurrentHashMap<String, String> results;
    String key;
    T value;
    Runnable task;
    private volatile int startedCount;
    private volatile int expectedCount;
    private volatile int completedCount;

    ResultCollector(String key, T value) {
        this.key = key;
        this.value = value;
        this.results = new ConcurrentHashMap<>();
    }

    /**
     * Only increments startedCount; nothing here reads it.
     */
    synchronized void markStarted() {
        ++this.startedCount;
    }

    /**
     * Starts a new round: sets the target count, zeroes the completed count and drops earlier
     * results.
     */
    synchronized void resetExpected(int count) {
        this.expectedCount = count;
        this.completedCount = 0;
        this.results.clear();
    }

    void setValue(T value) {
        this.value = value;
    }

    /**
     * Every call counts, even when the name repeats. Putting "a" twice with an expected count of 2
     * completes the round while the map holds one entry.
     */
    void putResult(String name, String result) {
        this.results.put(name, result);
        synchronized(this) {
            ++this.completedCount;
        }
    }

    boolean isComplete() {
        // Needs an exact match, so a round that receives more results than expected never reads as
        // complete.
        return this.completedCount == this.expectedCount;
    }

    String describeResults() {
        return this.results.values().toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            ResultCollector<?> that = (ResultCollector<?>) obj;
            return this.key.equals(that.key);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key);
    }
}
