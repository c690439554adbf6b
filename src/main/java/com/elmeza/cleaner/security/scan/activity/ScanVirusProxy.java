/*
 * Progress callbacks a scanner makes to report scanning steps.
 */
package com.elmeza.cleaner.security.scan.activity;

public interface ScanVirusProxy 
{
	public void ScanStart();
	public void LocalScanNum(int count);
	public void ScanAppDone();
}
