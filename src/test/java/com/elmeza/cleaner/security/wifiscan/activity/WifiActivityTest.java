package com.elmeza.cleaner.security.wifiscan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.lanneto.IP_MAC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Properties;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {
    /** The loopback host that answers NetBIOS, with an Apple MAC (OUI 00:03:93). */
    private static final String HOST = "127.0.0.5";
    private static final byte[] HOST_MAC = {0x00, 0x03, (byte) 0x93, 0x12, 0x34, 0x56};

    private static final File TRAFFIC = new File("target/qtaguid_stats");

    private LocalServer server;
    private DatagramSocket netbios;

    @Before
    public void setUp() throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server.properties")) {
            config.load(in);
        }
        // the bytes downloaded are counted where the bandwidth sampler reads the device's counters
        config.setProperty("speedtest.bytes_per_second", "524288");
        config.setProperty("speedtest.bytes", "1048576");
        config.setProperty("traffic.file", TRAFFIC.getPath());
        config.setProperty("traffic.uid", String.valueOf(Process.myUid()));
        Class<?> parser = Class.forName("com.facebook.network.connectionclass.QTagParser");
        Constructor<?> reader = parser.getConstructor(String.class);
        reader.setAccessible(true);
        Field instance = parser.getField("sInstance");
        instance.setAccessible(true);
        instance.set(null, reader.newInstance(TRAFFIC.getPath()));
        server = LocalServer.start(config);
        netbios = new DatagramSocket(new InetSocketAddress(HOST, 137));
        Thread responder = new Thread(this::answerNetBios);
        responder.setDaemon(true);
        responder.start();
    }

    @After
    public void tearDown() {
        server.stop();
        netbios.close();
    }

    /** Answers each name-status query with one name and HOST_MAC as the unit id. */
    private void answerNetBios() {
        byte[] buffer = new byte[512];
        try {
            while (true) {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                netbios.receive(query);
                // only a name-status query for the encoded name "*" gets an answer
                if (query.getLength() != 50 || buffer[12] != 0x20 || buffer[13] != 'C' || buffer[14] != 'K'
                        || buffer[45] != 0 || buffer[47] != 0x21) {
                    continue;
                }
                byte[] reply = new byte[12 + 34 + 10 + 1 + 18 + 46];
                reply[0] = buffer[0];
                reply[1] = buffer[1];
                reply[2] = (byte) 0x84;
                reply[7] = 1;
                System.arraycopy(buffer, 12, reply, 12, 34);
                reply[47] = 0x21;
                reply[49] = 0x01;
                reply[55] = 1 + 18 + 46;
                reply[56] = 1;
                System.arraycopy("TESTHOST       ".getBytes("US-ASCII"), 0, reply, 57, 15);
                System.arraycopy(HOST_MAC, 0, reply, 57 + 18, 6);
                netbios.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
            }
        } catch (Exception e) {
            // closed by tearDown
        }
    }

    @Test
    public void listsDevicesFoundOnLoopbackSubnet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setSSID("Loopback");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_wifi);
        long end = System.currentTimeMillis() + 60000;
        long last = System.currentTimeMillis();
        while (list.getAdapter() == null && last < end) {
            // the clock the bandwidth sampler reads goes on with real time
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }

        assertNotNull("speed test finished", list.getAdapter());
        assertEquals("Loopback", ((TextView) activity.findViewById(R.id.wifi_name)).getText().toString());
        // two downloads of 1 MiB at 512 KiB/s (about 4194 kbit/s): the sampler measured some
        // thousands of kbit/s, shown in Mbps of 1000 kbit/s
        String speed = ((TextView) activity.findViewById(R.id.wifi_speed_num)).getText().toString();
        assertTrue(speed, speed.matches("[1-9]\\.[0-9]{2} Mbps"));
        assertEquals(2, list.getAdapter().getCount());
        IP_MAC found = (IP_MAC) list.getAdapter().getItem(1);
        assertEquals(HOST, found.mIp);
        assertEquals("00:03:93:12:34:56", found.mMac);
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.item_wifi_name);
        assertEquals("Apple", name.getText().toString());
    }
}
