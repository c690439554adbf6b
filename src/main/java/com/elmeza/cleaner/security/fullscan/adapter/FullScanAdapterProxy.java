/*
 * Callbacks a dialog uses to report a scan item it handled or uninstalled.
 */
package com.elmeza.cleaner.security.fullscan.adapter;

import com.elmeza.cleaner.security.fullscan.model.FullScanItem;

public interface FullScanAdapterProxy {

    void notifyRecord(FullScanItem detail);

    void notifyDelete(FullScanItem detail);
}
