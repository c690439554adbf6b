/*
 * Callback contract that receives single IP_MAC scan results and a separate finish notice.
 */
package com.lanneto;

public interface DeviceScanResult {
    void deviceScanResult(final IP_MAC reslut);
    void deviceScanFinish();
}
