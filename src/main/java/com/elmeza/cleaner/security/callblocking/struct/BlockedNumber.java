package com.elmeza.cleaner.security.callblocking.struct;

/**
 * A number on the block list, with the name the user gave it (may be empty).
 */
public class BlockedNumber {
    public String number;
    public String name;

    public BlockedNumber(String number, String name) {
        this.number = number;
        this.name = name;
    }
}
