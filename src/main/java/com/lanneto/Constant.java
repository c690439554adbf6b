/*
 * Shared integer constants: message codes in the nested MSG interface, plus a port, counts and a
 * timeout. Other classes use these as plain numbers.
 */
package com.lanneto;

public class Constant {

    public interface MSG {
		public static final int STOP = -1;
        public static final int START = 0;
        public static final int SCAN_ONE = 1;
        public static final int SCAN_OVER = 2;
        public static final int FINISH = 10;
	}

    public static final int NETBIOS_PORT = 137;
    public static final int COUNT = 255;
    public static final int SCAN_COUNT = 3;
    public static final int UDP_TIMEOUT = 500;
}
