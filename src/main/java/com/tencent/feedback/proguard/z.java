/*
 * Holds keyed values as encoded byte arrays and decodes them on demand, in one of two modes chosen
 * by whether d is set. With d null, put, load and save go to the parent class, and b reads from
 * the inherited a_4 map. Once e() creates d, or a load falls back, values live as encoded bytes in
 * d. Decoded results are cached in e: a put clears its own key and every load clears everything.
 * The single ac instance f is reused for every decode, so all decodes on one object share its
 * state.
 */
package com.tencent.feedback.proguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class z extends y
{
  private ac f;
  /**
   * Null until e() or a failed parent load sets it; while null, every method uses the parent
   * class's storage.
   */
  protected HashMap<String, byte[]> d;
  private HashMap<String, Object> e;
  
  public z()
  {
    d = null;
    this.e = new HashMap();
    this.f = new ac();
  }
  
  @Override
  public <T> void a(String key, T value)
  {
    // Drops any cached decoding first, so a later b() decodes the new value rather than returning
    // the old one.
    this.e.remove(key);
    if (this.d != null)
    {
      if (key == null) {
        throw new IllegalArgumentException("put key can not is null");
      }
      if (value == null) {
        throw new IllegalArgumentException("put value can not is null");
      }
      if ((value instanceof Set)) {
        throw new IllegalArgumentException("can not support Set");
      }
      // The writer's output, passed through ae.a, is the byte array stored under the key.
      ad localByteWriter = new ad();
      localByteWriter.a(this.b);
      localByteWriter.a(value, 0);
      byte[] arrayOfByte = ae.a(localByteWriter.a());
      this.d.put(key, arrayOfByte);
    }
    else
    {
      super.a(key, value);
    }
  }
  
  @Override
  public void a(byte[] buffer)
  {
    // Clears the whole cache because every decoded value may belong to the previous buffer.
    this.e.clear();
    try
    {
      super.a(buffer);
    }
    catch (Exception e)
    {
      // fall back to reading the data as a map of encoded entries
      this.f.a(buffer);
      this.f.a(this.b);
      HashMap<String, byte[]> map = new HashMap<String, byte[]>(1);
      map.put("", new byte[0]);
      this.d = this.f.a(map, 0, false);
    }
  }
  
  @Override
  public byte[] a()
  {
    byte[] tempBytes = null;
    if (this.d != null)
    {
      // Serializes the whole d map instead of the parent's storage; right after e() this writes an
      // empty map.
      ad localByteWriter = new ad(0);
      localByteWriter.a(this.b);
      localByteWriter.a(this.d, 0);
      tempBytes = ae.a(localByteWriter.a());
    }
    else
    {
      tempBytes = super.a();
    }
    return tempBytes;
  }
  
  // Decodes the value stored under the key and caches the result
  public final <T> T b(String key, T defaultValue)
    throws b
  {
    Object value = null;
    if (this.d != null)
    {
      if (this.d.containsKey(key)) {
        // Decoded values are cached in e; a put to the key or a newly loaded buffer drops the
        // cached entry.
        if (this.e.containsKey(key))
        {
          value = this.e.get(key);
        }
        else
        {
          byte[] valueBytes = (byte[])this.d.get(key);
          try
          {
            this.f.a(valueBytes);
            this.f.a(this.b);
            // A null result is not cached, so the next call with this key decodes again.
            value = this.f.a(defaultValue, 0, true);
            if (value != null) {
              this.e.put(key, value);
            }
          }
          catch (Exception localException)
          {
            throw new b(localException);
          }
        }
      }
    }
    else if (this.a_4.containsKey(key))
    {
      if (this.e.containsKey(key))
      {
        value = this.e.get(key);
      }
      else
      {
        // Only the first entry of the per-key inner map is decoded; an empty inner map leaves
        // bytes empty, and zero bytes are decoded.
        HashMap map = (HashMap)this.a_4.get(key);
        byte[] bytes = new byte[0];
        Iterator localIterator = map.entrySet().iterator();
        if (localIterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)localIterator.next();
          entry.getKey();
          bytes = (byte[])entry.getValue();
        }
        try
        {
          this.f.a(bytes);
          this.f.a(this.b);
          value = this.f.a(defaultValue, 0, true);
          // Unlike the d branch, this caches the result even when it is null.
          this.e.put(key, value);
        }
        catch (Exception localException)
        {
          throw new b(localException);
        }
      }
    }
    // Returns null when the key is absent from the active storage; the default value is only
    // handed to the decoder, never returned directly.
    return (T) value;
  }
  
  public void e()
  {
    // Switches the object to the d-based mode with an empty map, discarding anything d held; call
    // it before a(key, value) for values to be encoded into d.
    this.d = new HashMap<String, byte[]>();
  }
}
