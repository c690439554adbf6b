/*
 * Contract for a request that accepts header and parameter maps and then sends.
 */
package com.elmeza.cleaner.security.aisecurity.lib.net;

import java.util.HashMap;

public interface RequestInterface {
  void send();
  void setHeader(HashMap<String, String> header);
  void setParam(HashMap<String, String> param);
}
