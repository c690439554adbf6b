package com.elmeza.cleaner.security.wifiscan.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download and formatting steps of the Wi-Fi speed test. The bandwidth sampler measures the
 * traffic that download makes.
 */
public class SpeedTester {

	/**
	 * Reads the whole body of url and discards it. Connects within 2 s, waits at most 10 s per
	 * read; an answer other than 200 throws.
	 */
	public static void download( String url ) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
		connection.setUseCaches( false );
		connection.setConnectTimeout( 2000 );
		connection.setReadTimeout( 10000 );
		try {
			if ( connection.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				throw new IOException( "HTTP " + connection.getResponseCode() + " from " + url );
			}
			InputStream is = connection.getInputStream();
			try {
				byte buffer[] = new byte[ 1024 ];
				while ( is.read( buffer ) != -1 ) {
				}
			}
			finally {
				is.close();
			}
		}
		finally {
			connection.disconnect();
		}
	}

	/**
	 * Speeds under 1000 are shown as Kbps. Otherwise the value is divided by 1000 and shown as
	 * Mbps, e.g. 640 gives "640.00 Kbps" and 2560 gives "2.56 Mbps". A negative speed (the
	 * sampler had no sample) gives "0Kbps".
	 */
	public static String makeSpeed( double speed ) {
		String[] units = { "Kbps", "Mbps" };

		if ( speed < 0 ) {
			return "0Kbps";
		}
		for ( int i = 0; i < units.length; i++ ) {
			if ( speed < 1000 ) {
				return String.format( "%.2f ", speed ) + units[ i ];
			}
			speed = speed / 1000;
		}

		return "0Kbps";
	}
}
