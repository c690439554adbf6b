/*
 * Shows the devices on the current network and a measured download speed, in two phases driven by
 * messages to a main-thread Handler. onCreate ends at once with a toast when no network is active;
 * otherwise it seeds the device list with this phone and starts a LAN scan whose callbacks append
 * devices. When the scan reports it is finished, a speed test starts on an AsyncTask and the
 * device count is posted as message 1. The task's result goes out as message 2, which swaps the
 * loading views for the results. Message 3, sent when the network is gone, closes the screen.
 */
package com.elmeza.cleaner.security.wifiscan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.AppInfo;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.anim.ViewHeightAnimation;
import com.elmeza.cleaner.security.aisecurity.util.NetworkUtils;
import com.elmeza.cleaner.security.wifiscan.adapter.DeviceListAdapter;
import com.elmeza.cleaner.security.wifiscan.util.SpeedTester;
import com.lanneto.DeviceScanManager;
import com.lanneto.DeviceScanResult;
import com.lanneto.DeviceScanTask;
import com.lanneto.IP_MAC;
import com.lanneto.Manufacture;
import com.lanneto.NetworkUtil;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiActivity extends BaseActivity {

	private static final String	logTag			= DeviceScanTask.class.getSimpleName();
	private ImageView			loadingIcon, wifiIcon, deviceIcon, speedIcon;
	private TextView			wifiSpeedText, wifiDeviceText;
	private LinearLayout		wifiMenuLayout, wifiOutLayout, wifiTotalLayout;
	private DeviceScanManager	scanManager;
	private MessageHandler		messageHandler;
	private FrameLayout			frameLayout;
	private ListView			wifiListView;
	private RelativeLayout		wifiTextLayout;
	private TextView			wifiNameText;
	private TextView			devicesNumText, wifiNameLabel;

	private ConnectionClassManager		connectionClassManager;
	private DeviceBandwidthSampler		bandwidthSampler;
	private Animation blinkAnimation = null;
	
	/**
	 * Overwritten in showResult and shown only through message 2.
	 */
	private String speedText = "0Mbps";
	/**
	 * Shared between the scan callbacks and the handler; its first entry is this phone, added
	 * before the scan starts.
	 */
	private List<IP_MAC> devices = new ArrayList<IP_MAC>();

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// Only the else branch matters: with no active network, or one that is neither connected
		// nor connecting, the activity finishes before setContentView, so no view field is set and
		// no scan starts.
		if ( networkInfo != null && networkInfo.isConnectedOrConnecting() ) {
		} else {
			Toast.makeText( this, getResources().getString( R.string.wifi_no_available ), Toast.LENGTH_LONG ).show();
			finish();
			return;
		}

		setContentView( R.layout.activity_wifi );

		Manufacture.getInstance().init( getApplicationContext() );

		scanManager = new DeviceScanManager();

		//show localhost device
		String localIP = NetworkUtil.getLocalIp();
		String localMAC = NetworkUtil.getMac().toUpperCase();
		IP_MAC local = new IP_MAC( localIP, localMAC );
		// The local entry's label is the build's manufacturer name followed by the my-device
		// string in parentheses.
		local.mManufacture = Build.MANUFACTURER + " (" + getResources().getString( R.string.wifi_my_device ) + ")";
		devices.add( local );

		messageHandler = new MessageHandler();

		wifiMenuLayout = (LinearLayout) findViewById( R.id.wifi_menu );
		loadingIcon = (ImageView) findViewById( R.id.wifi_loading );
		wifiIcon = (ImageView) findViewById( R.id.wifi_icon );
		deviceIcon = (ImageView) findViewById( R.id.wifi_device );
		wifiSpeedText = (TextView) findViewById( R.id.wifi_speed_num );
		frameLayout = (FrameLayout) findViewById( R.id.frame_wifi );
		wifiListView = (ListView) findViewById( R.id.listview_wifi );
		wifiTextLayout = (RelativeLayout) findViewById( R.id.wifi_text );
		wifiOutLayout = (LinearLayout) findViewById( R.id.wifi_out );
		wifiNameText = (TextView) findViewById( R.id.text_wifi_name );
		wifiDeviceText = (TextView) findViewById( R.id.text_wifi_device );
		wifiTotalLayout = (LinearLayout) findViewById( R.id.wifi_total );
		devicesNumText = (TextView) findViewById( R.id.devices_num );
		wifiNameLabel = (TextView) findViewById( R.id.wifi_name );
		
		// A single alpha fade from opaque to transparent over 1000 ms, repeating forever;
		// deviceIcon uses it now and speedIcon reuses it in message 1.
		blinkAnimation = new AlphaAnimation( 1, 0 );
		blinkAnimation.setDuration( 1000 );
		blinkAnimation.setRepeatCount( Animation.INFINITE );
		
		Animation row_wifi = AnimationUtils.loadAnimation( this, R.anim.row_wifi );
		loadingIcon.startAnimation( row_wifi );
		deviceIcon.startAnimation( blinkAnimation );
		Animation anim_out = AnimationUtils.loadAnimation( this, R.anim.anim_btn_scan_out );
		wifiOutLayout.startAnimation( anim_out );

		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService( Context.WIFI_SERVICE );
		WifiInfo info = wifiManager.getConnectionInfo();

		// getBSSID is null when the phone is not associated with an access point, and in that case
		// the name labels keep their layout text.
		if ( info != null ) {
			if ( info.getBSSID() != null ) {
				String name = info.getSSID();
				// getSSID wraps a UTF-8 name in double quotes, so a quoted Home becomes Home; the
				// length check leaves a value of just two quotes as it is.
				if ( name.startsWith( "\"" ) && name.endsWith( "\"" ) && name.length() > 2 ) {
					name = name.substring( 1, name.length() - 1 );
				}
				wifiNameText.setText( name );
				wifiNameLabel.setText( name );
			}
		}

		TextView title = (TextView) findViewById( R.id.text_title );
		title.setText( getResources().getString( R.string.title_wifi_security ) );
		LinearLayout backLayout = (LinearLayout) findViewById( R.id.button_back );
		backLayout.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				finish();
			}
		} );

		connectionClassManager = ConnectionClassManager.getInstance();
		bandwidthSampler = DeviceBandwidthSampler.getInstance();
		
		scanManager.startScan( getApplicationContext(), new DeviceScanResult() {

			@Override
			public void deviceScanFinish() {
				// Stops the scan 10000 ms after the finish callback, on the Timer's own thread.
				new Timer().schedule(
				        new TimerTask() {
					        @Override
					        public void run() {
					        	if ( scanManager != null ) {
					        		scanManager.stopScan();
					        	}
					        }
				        }, 10000 );

				// AppInfo.URL_TEST is passed as the varargs array, and downloadAll walks it by
				// index.
				new SpeedTestTask().execute( AppInfo.URL_TEST );

				// The count is taken now, while message 2 copies the list later, so the two can
				// differ if results arrive in between.
				Message msg = Message.obtain();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putInt( "num", devices.size() );
				msg.setData( bundle );

				messageHandler.sendMessage( msg );
			}

			@Override
			public void deviceScanResult( IP_MAC ip_mac ) {
				// contains relies on IP_MAC.equals to drop repeated reports of a device.
				if ( !devices.contains( ip_mac ) ) {
					devices.add( ip_mac );
				}
			}

		} );
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * A raw AsyncTask: params arrive as Object[] and are cast to String[]; downloadAll runs on the
	 * background thread, and showResult runs on the main thread through onPostExecute.
	 */
	private class SpeedTestTask extends AsyncTask {

		/**
		 * The loop bound comes from AppInfo.URL_TEST rather than from urls, so the caller must
		 * pass that array or one at least as long.
		 */
		protected Void downloadAll( String... urls ) {
			for ( int i = 0; i < AppInfo.URL_TEST.length; i++ ) {
				String url = urls[ i ];

				// A failed download is only logged. The finally block checks connectivity after
				// each URL and posts message 3 if the network is gone, and the loop still goes on.
				try {
					SpeedTester.download( url );
				}
				catch ( Exception e ) {
					e.printStackTrace();
				}
				finally {
					if ( !NetworkUtils.isNetworkConnected( WifiActivity.this ) ) {
						//no network
						Message msg = Message.obtain();
						msg.what = 3;

						messageHandler.sendMessage( msg );
					}
				}
			}

			return null;
		}

		protected void showResult( Void result ) {
			// Ends the sampling begun in onPreExecute; ConnectionClassManager then gives its
			// download rate in kbit/s, which SpeedTester.makeSpeed turns into the text sent as
			// message 2.
			bandwidthSampler.stopSampling();

			double speed = connectionClassManager.getDownloadKBitsPerSecond();
			speedText = SpeedTester.makeSpeed( speed );
			
			Message msg = Message.obtain();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString( "speed", speedText );
			msg.setData( bundle );

			messageHandler.sendMessage( msg );
		}

		@Override
		protected Object doInBackground( Object[] params ) {
			return downloadAll( (String[]) params );
		}

		@Override
		protected void onPostExecute( Object result ) {
			showResult( (Void) result );
		}

		@Override
		protected void onPreExecute() {
			// With no network it posts message 3 and skips startSampling.
			if ( !NetworkUtils.isNetworkConnected( WifiActivity.this ) ) {
				//no network
				Message msg = Message.obtain();
				msg.what = 3;

				messageHandler.sendMessage( msg );
				return;
			}
			bandwidthSampler.startSampling();
		}
	}

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views; the
	 * scan callback and the AsyncTask both post here.
	 */
	@SuppressLint( "HandlerLeak" )
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage( Message msg ) {
			switch ( msg.what ) {
				case 1:
					// Case 1 stops the blinking device icon and shows the count twice: as plain
					// text, and inside a sentence where the number is wrapped in red font HTML.
					// The shared blink then moves to the speed icon while the test runs.
					deviceIcon.clearAnimation();
					deviceIcon.setVisibility( View.GONE );
					Bundle bundle = msg.getData();
					wifiDeviceText.setText( bundle.getInt( "num" ) + " " );
					devicesNumText.setText( Html.fromHtml( String.format( getResources().getString( R.string.wifi_network_devices ), "<font color=#ff0000>" + bundle.getInt( "num" ) + "</font> " ) ) );

					wifiDeviceText.setVisibility( View.VISIBLE );
					speedIcon = (ImageView) findViewById( R.id.wifi_speed );
					speedIcon.startAnimation( blinkAnimation );
					break;
				case 2:
					// Case 2 hides the scanning views and brings in the results frame and the
					// totals.
					wifiNameText.setVisibility( View.GONE );

					//animation
					Animation anim_downtotop = AnimationUtils.loadAnimation( WifiActivity.this, R.anim.anim_downtotop );
					frameLayout.startAnimation( anim_downtotop );
					frameLayout.setVisibility( View.VISIBLE );

					ViewHeightAnimation animationTextLayout = new ViewHeightAnimation( wifiTextLayout );
					animationTextLayout.setDuration( 800 );
					// Animates wifiTextLayout over 800 ms with a range of 1200 to 0.
					animationTextLayout.setRange( 1200, 0 );
					wifiTextLayout.startAnimation( animationTextLayout );

					wifiTotalLayout.setVisibility( View.VISIBLE );
					loadingIcon.clearAnimation();
					wifiOutLayout.clearAnimation();

					wifiOutLayout.setVisibility( View.GONE );
					loadingIcon.setVisibility( View.GONE );
					wifiMenuLayout.setVisibility( View.GONE );
					wifiIcon.setVisibility( View.GONE );

					Bundle bundle2 = msg.getData();
					wifiSpeedText.setText( bundle2.getString("speed") );
					// The adapter gets a copy, so scan results added after this point do not
					// change the list on screen.
					ArrayList<IP_MAC> tmp = new ArrayList<IP_MAC>( devices );
					DeviceListAdapter adapter = new DeviceListAdapter( getBaseContext(), tmp );
					wifiListView.setAdapter( adapter );
					break;
				case 3:
					// Case 3 shows the same toast as onCreate's no-network path and then closes
					// the screen.
					Toast.makeText( WifiActivity.this, getResources().getString( R.string.wifi_no_available ), Toast.LENGTH_LONG ).show();
					finish();
					break;

				default:
					break;
			}
		}
	}
}
