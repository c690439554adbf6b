package com.elmeza.cleaner.security.callblocking.struct;

/**
 * A call that was blocked: the caller's number and when it rang (ms since the epoch).
 */
public class BlockingHistoryItem {
    public String number;
    public long time;

    public BlockingHistoryItem(String number, long time) {
        this.number = number;
        this.time = time;
    }
}
