package com.elmeza.cleaner.security.wifiscan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.elmeza.cleaner.security.aisecurity.AppInfo;
import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.wifiscan.activity.WifiShowActivity;
import com.elmeza.cleaner.security.wifiscan.util.SpeedTester;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

/**
 * Started by WifiReceiver when Wi-Fi connects: measures the download speed over AppInfo.URL_TEST
 * as WifiActivity does, opens WifiShowActivity with the network name and speed, then stops.
 * Stopping it early cancels the test.
 */
public class WifiService extends Service {

	private SpeedTestTask speedTestTask;

	@Override
	public IBinder onBind( Intent intent ) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			startForeground( 1, NotificationChannels.foreground( this ) );
		}
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		if ( speedTestTask == null ) {
			speedTestTask = new SpeedTestTask();
			speedTestTask.execute( AppInfo.URL_TEST );
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if ( speedTestTask != null ) {
			speedTestTask.cancel( true );
		}
		super.onDestroy();
	}

	private String getWifiName() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService( Context.WIFI_SERVICE );
		WifiInfo info = wifiManager.getConnectionInfo();
		if ( info == null || info.getBSSID() == null ) {
			return "Unknown";
		}
		String name = info.getSSID();
		if ( name.startsWith( "\"" ) && name.endsWith( "\"" ) && name.length() > 2 ) {
			name = name.substring( 1, name.length() - 1 );
		}
		return name;
	}

	private class SpeedTestTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			DeviceBandwidthSampler.getInstance().startSampling();
		}

		@Override
		protected Void doInBackground( String... urls ) {
			for ( int i = 0; i < urls.length && !isCancelled(); i++ ) {
				try {
					SpeedTester.download( urls[ i ] );
				}
				catch ( Exception e ) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onCancelled( Void result ) {
			DeviceBandwidthSampler.getInstance().stopSampling();
		}

		@Override
		protected void onPostExecute( Void result ) {
			DeviceBandwidthSampler.getInstance().stopSampling();
			String speed = SpeedTester.makeSpeed( ConnectionClassManager.getInstance().getDownloadKBitsPerSecond() );

			Intent intent = new Intent( WifiService.this, WifiShowActivity.class );
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.putExtra( "wifiName", getWifiName() );
			intent.putExtra( "wifiSpeed", speed );
			startActivity( intent );
			stopSelf();
		}
	}
}
