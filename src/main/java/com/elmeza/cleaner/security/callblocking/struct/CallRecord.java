package com.elmeza.cleaner.security.callblocking.struct;

/**
 * A call of the phone's call log: number and cached contact name (may be null).
 */
public class CallRecord {
    public String number;
    public String name;

    public CallRecord(String number, String name) {
        this.number = number;
        this.name = name;
    }
}
