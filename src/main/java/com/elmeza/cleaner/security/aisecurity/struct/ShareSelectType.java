package com.elmeza.cleaner.security.aisecurity.struct;

/**
 * Two share choices with no data attached beyond the constant names.
 */
public enum ShareSelectType {
    TYPE_FRIEND,
    TYPE_ENABLE;
}
