/*
 * Runs a Wi-Fi check screen in two stages, a LAN device scan and then a download speed test, and
 * reports both through a Handler. onCreate exits early when no network is active. Otherwise it
 * seeds the device list with this phone's own IP, MAC and manufacturer, starts the loading
 * animations and starts the scan, which adds each new device to the list. When the scan finishes,
 * a 10-second timer stops the scanner, SpeedTestTask downloads the test URLs while bandwidth is
 * sampled, and message 1 shows the device count. Message 2 carries the formatted speed and swaps
 * the loading views for the result layout and device list; message 3 shows a no-network toast and
 * closes the screen.
 */
package com.elmeza.cleaner.security.activity;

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
import android.util.Pair;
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

import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.HeightAnimation;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.adapter.WifiDeviceAdapter;
import com.lanneto.DeviceScanManager;
import com.lanneto.DeviceScanResult;
import com.lanneto.DeviceScanTask;
import com.lanneto.IP_MAC;
import com.lanneto.Manufacture;
import com.lanneto.NetworkUtil;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiActivity extends BaseActivity {
    private static final String TAG = DeviceScanTask.class.getSimpleName();

    @SuppressLint("HandlerLeak")
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Message codes are 1 for scan finished (Bundle key "num"), 2 for speed test finished
            // (key "speed") and 3 for no network.
            switch (msg.what) {
                case 1:
                    deviceView.clearAnimation();
                    deviceView.setVisibility(View.GONE);
                    Bundle deviceData = msg. getData();

                    // The count includes this phone's own entry added in onCreate, e.g. two other
                    // distinct devices reported by the scan give 3.
                    deviceCountLabel.setText(deviceData.getInt("num") + " ");
                    // The resource string needs one string placeholder; Html.fromHtml renders the
                    // font tag so the number shows in red inside the localized sentence.
                    devicesNumText.setText(Html.fromHtml(String.format(getResources().getString(R.string.wifi_network_devices), "<font color=#ff0000>" + deviceData.getInt("num") + "</font> ")));
                    deviceCountLabel.setVisibility(View.VISIBLE);

                    // speedView is looked up here and not in onCreate; it reuses the infinite
                    // blink animation while the speed test runs.
                    speedView = (ImageView)findViewById(R.id.wifi_speed);
                    speedView.startAnimation(blinkAnimation);

                    break;
                case 2:
                    ssidText.setVisibility(View.GONE);
                    Animation topAnimation = AnimationUtils.loadAnimation(WifiActivity.this, R.anim.anim_downtotop);
                    frameLayout.startAnimation(topAnimation);
                    frameLayout.setVisibility(View.VISIBLE);

                    HeightAnimation animation = new HeightAnimation(textLayout);
                    animation.setDuration(800);
                    animation.setHeightRange(1200, 0);
                    textLayout.startAnimation(animation);

                    totalLayout.setVisibility(View.VISIBLE);
                    loadingView.clearAnimation();
                    scanButtonLayout.clearAnimation();
                    scanButtonLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    wifiIconView.setVisibility(View.GONE);

                    Bundle netData = msg.getData();
                    speedText.setText(netData.getString("speed"));

                    // The adapter gets a copy, so devices reported after this point do not change
                    // the list on screen.
                    List<IP_MAC> foundDevices = new ArrayList<>(devices);
                    WifiDeviceAdapter adapter = new WifiDeviceAdapter(getBaseContext(), foundDevices);
                    deviceListView.setAdapter(adapter);
                    break;
                case 3:
                    Toast.makeText(WifiActivity.this,getResources().getString(R.string.wifi_no_available),Toast.LENGTH_LONG).show();
                    finish();
                default:
                    break;

            }
        }
    }

    private LinearLayout menuLayout;
    private ImageView loadingView;
    private ImageView wifiIconView;
    private ImageView speedView;
    private ImageView deviceView;
    private RelativeLayout textLayout;
    private LinearLayout totalLayout;
    private TextView speedText;
    private TextView devicesNumText;
    private TextView wifiNameText;
    private TextView ssidText;
    private TextView deviceCountLabel;
    private FrameLayout frameLayout;
    private ListView deviceListView;
    private LinearLayout scanButtonLayout;
    private ConnectionClassManager connectionManager;
    private DeviceBandwidthSampler bandwidthSampler;
    private DeviceScanManager scanManager;
    /**
     * Created in the constructor so onCreate can add this phone's entry; filled from the scan
     * callback and read by the handler.
     */
    private List<IP_MAC> devices;

    private UiHandler handler;
    private Animation blinkAnimation = null;
    private String currentSpeed = "0Mbps";

    /**
     * SpeedTestTask downloads these in order; a non-200 response on any of them ends the test
     * early.
     */
    private String[] testUrls = {
            "https://speedtest.example/home/antivirus.png",
            "https://play.google.com"
    };

    public WifiActivity() {
        this.blinkAnimation = null;
        this.devices = new ArrayList<>();
        this.currentSpeed = "0Mbps";
    }

    /**
     * Speeds under 1000 are shown as Kbps. Otherwise the value is divided by 1000 and shown as
     * Mbps, e.g. 640 gives "640.00 Kbps" and 2560 gives "2.56 Mbps".
     */
    private String formatSpeed(double speed){
        // A speed of 1,000,000 or more is still at least 1000 after one division, so the loop ends
        // and the method returns "0Kbps"; e.g. 2,000,000 gives "0Kbps". The %.2f output uses the
        // default locale's decimal separator.
        String[] units = {"Kbps", "Mbps"};

        for (int i = 0; i < units.length; i++) {
            if (speed < 1000)  {
                Pair<String, String> pair = new Pair<>(String.format("%.2f ", speed), units[i]);
                if (pair != null) {
                    return pair.first + pair.second;
                }
            }
            speed = speed / 1000;
        }

        return "0Kbps";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before setContentView, so an early exit inflates no layout and starts no scan.
        // Any connected network type passes; Wi-Fi is not required here.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnectedOrConnecting()) {
            Toast.makeText(this,getResources().getString(R.string.wifi_no_available),Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_wifi);

        Manufacture.getInstance().init(getApplicationContext());
        scanManager = new DeviceScanManager();

        String mIpAddress = NetworkUtil.getLocalIp();
        // Adding this phone first means it is in the count and list even if the scan reports
        // nothing; its label is the build manufacturer plus a localized own-device suffix.
        String mMacAddress = NetworkUtil.getMac().toUpperCase();
        IP_MAC myInfo = new IP_MAC(mIpAddress, mMacAddress);
        myInfo.mManufacture = Build.MANUFACTURER + " (" + this.getResources().getString(R.string.wifi_my_device) + ")";
        devices.add(myInfo);

        // The handler has to exist before startScan, because the scan callbacks send messages
        // through it.
        handler = new UiHandler();

        menuLayout = (LinearLayout) findViewById(R.id.wifi_menu);
        loadingView = (ImageView) findViewById(R.id.wifi_loading);
        wifiIconView = (ImageView) findViewById(R.id.wifi_icon);
        deviceView = (ImageView) findViewById(R.id.wifi_device);
        speedText = (TextView) findViewById(R.id.wifi_speed_num);
        frameLayout = (FrameLayout) findViewById(R.id.frame_wifi);
        deviceListView = (ListView) findViewById(R.id.listview_wifi);
        textLayout = (RelativeLayout) findViewById(R.id.wifi_text);
        scanButtonLayout = (LinearLayout) findViewById(R.id.wifi_out);
        ssidText = (TextView) findViewById(R.id.text_wifi_name);
        deviceCountLabel = (TextView) findViewById(R.id.text_wifi_device);
        totalLayout = (LinearLayout) findViewById(R.id.wifi_total);
        devicesNumText = (TextView) findViewById(R.id.devices_num);
        wifiNameText = (TextView) findViewById(R.id.wifi_name);

        /** set blink animation */
        blinkAnimation = new AlphaAnimation(1, 0);
        // Alpha goes from 1 to 0 each second and repeats until clearAnimation; the same instance
        // later drives speedView.
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        /** set loading & blink animation */
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.row_wifi);
        loadingView.startAnimation(loadingAnimation);
        deviceView.startAnimation(blinkAnimation);

        /** set scan button animation */
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scan_out);
        scanButtonLayout.startAnimation(outAnimation);

        WifiManager wid = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wii = wid.getConnectionInfo();

        // getBSSID is null when the phone is not associated with an access point, and both name
        // fields then keep their layout text.
        if (wii != null && wii.getBSSID() != null) {
            String ssid = wii.getSSID();
            // The platform returns UTF-8 SSIDs wrapped in double quotes, so the quotes are
            // stripped, e.g. a quoted Home becomes Home. The length check leaves a one-character
            // quote or an empty quoted pair unchanged, which also keeps substring from getting a
            // negative range.
            if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 2) {
                ssid = ssid.substring(1, ssid.length()-1);
            }

            ssidText.setText(ssid);
            wifiNameText.setText(ssid);
        }

        TextView titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(getResources().getString(R.string.title_wifi_security));

        LinearLayout backlayout = (LinearLayout) findViewById(R.id.button_back);
        backlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        connectionManager = ConnectionClassManager.getInstance();
        bandwidthSampler = DeviceBandwidthSampler.getInstance();

        scanManager.startScan(getApplicationContext(), new DeviceScanResult() {
            @Override
            public void deviceScanFinish() {
                // The scanner is stopped 10 seconds after the finish callback, from the timer's
                // own thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (scanManager != null) {
                            scanManager.stopScan();
                        }
                    }
                }, 10000);
                // The speed test is started from here, so it begins only after the scan reports
                // finished.
                new SpeedTestTask().execute(testUrls);

                Message msg = Message.obtain();
                msg.what = 1;
                Bundle netDevices = new Bundle();
                // The count is taken when this callback runs; devices added afterwards are not
                // counted.
                netDevices.putInt("num",devices.size());
                msg.setData(netDevices);
                handler.sendMessage(msg);
            }

            @Override
            public void deviceScanResult(IP_MAC device) {
                // Repeated reports are skipped according to IP_MAC's equality, so only new entries
                // grow the list.
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            }
        });
    }

    /**
     * onPreExecute runs on the main thread and either starts sampling or sends message 3.
     * doInBackground reads each URL to the end and throws the bytes away, because the traffic
     * itself is what the sampler measures. onPostExecute stops sampling, reads the download
     * estimate and sends it as message 2.
     */
    private class SpeedTestTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Message 3 does not cancel the task, so doInBackground and onPostExecute still run
            // after the screen starts closing.
            if(!AppUtils.isNetworkConnected(WifiActivity.this)){
                Message msg = Message.obtain();
                msg.what = 3;
                handler.sendMessage(msg);
            }
            else {
                bandwidthSampler.startSampling();
            }
        }

        @Override
        protected Void doInBackground(String... testUrl) {
            String urlString = null;

            for (int i = 0; i < testUrls.length; i++) {
                urlString = testUrl[i];
                InputStream is = null;

                try {

                    URL url = new URL(urlString);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setUseCaches(false);
                    // The timeouts bound each download to 2 s to connect and 10 s between reads; a
                    // timeout surfaces as IOException, is logged, and the loop goes on to the next
                    // URL.
                    urlConnection.setConnectTimeout(2000);
                    urlConnection.setReadTimeout(10000);

                    HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
                    // getResponseCode already connects and sends the request, so a non-200
                    // response returns at once and skips the remaining URLs; onPostExecute still
                    // runs with whatever was sampled.
                    if (httpConnection != null && httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        urlConnection.connect();
                        // Execute test.
                        is = urlConnection.getInputStream();
                    } else {
                        return null;
                    }

                    try {
                        byte buffer[] = new byte[1024];
                        // Reads to end-of-stream in 1 KB chunks and discards the data.
                        while (is.read(buffer) != -1) {
                        }
                    } finally {
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally{
                    // The finally block runs after every URL, including failed ones and the early
                    // return, so a connection lost mid-test sends message 3.
                    if (!AppUtils.isNetworkConnected(WifiActivity.this)) {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            
            bandwidthSampler.stopSampling();

            if (!bandwidthSampler.isSampling()) {
            }

            // The estimate is in kilobits per second, which formatSpeed turns into text, e.g. 2560
            // becomes "2.56 Mbps".
            double speed = connectionManager.getDownloadKBitsPerSecond();
            currentSpeed = formatSpeed(speed);
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putString("speed",currentSpeed);
            msg.setData(data);
            handler.sendMessage(msg);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
