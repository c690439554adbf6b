/*
 * Plain holder that pairs a device IP string with a MAC string.
 */
package com.lanneto;

public class DeviceInfo {
    public String mDeviceIp;
    public String mDeviceMac;
}
