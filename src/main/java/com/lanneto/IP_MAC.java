/*
 * Value object for an IP/MAC pair with an optional manufacturer field. Equality and hashing use
 * only the IP and the MAC, so it can act as a set or map key for removing duplicate results.
 */
package com.lanneto;

public class IP_MAC {
    public String mManufacture;
    public String mIp;
    public String mMac;

    public IP_MAC(String ip, String mac) {
        mIp = ip;
        mMac = mac;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }

        if (o == null || getClass() != o.getClass()){
            return false;
        }

        IP_MAC that = (IP_MAC) o;

        // Both fields must be non-null here, or this throws. mManufacture is ignored, so two
        // entries that differ only in manufacturer count as equal.
        return mIp.equals(that.mIp) && mMac.equals(that.mMac);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects always get equal hashes.
        return mIp.hashCode() + mMac.hashCode();
    }

    @Override
    public String toString() {
        return "IP_MAC{" +
                "mIp='" + mIp + '\'' +
                ", mMac='" + mMac + '\'' +
                '}';
    }
}
