/*
 * Callbacks the full scan screen offers for list, button, background and per-file updates.
 */
package com.elmeza.cleaner.security.fullscan.activity;

public interface FullScanProxy {
    void groupExpand();

    void checkButton(int type);

    void checkContain(boolean isDangerous);

    void ScanFileDone(String file_path);
}
