/*
 * Lazily builds a shared Mac from a bundled properties resource and uses it to produce signed URLs
 * through HmacUtil. getEncryptUrl initializes on its first call. If initialize throws before the
 * Mac is assigned, the field stays null and the next call tries again.
 */
package com.naver.api.security.client;

import com.naver.api.security.HmacUtil;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Mac;

public class MACManager
{
  private static final String KEY_FILENAME = "/NHNAPIGatewayKey.properties";
  /**
   * Stays null until initialize succeeds; getEncryptUrl checks this field to decide whether to
   * load.
   */
  private static Mac mac = null;

  public static void initialize()
    throws Exception
  {
    InputStream fis = null;
    Properties properties = new Properties();
    try
    {
      fis = MACManager.class.getResourceAsStream("/NHNAPIGatewayKey.properties");
      properties.load(fis);
      // Takes the first value the properties enumeration returns and passes it to HmacUtil.getMac;
      // property names are not consulted.
      Enumeration propertyNames = properties.elements();
      String apiKey = (String)propertyNames.nextElement();
      mac = HmacUtil.getMac(apiKey);
    }
    finally
    {
      // The stream is closed even when loading or Mac creation fails.
      if (fis != null)
        fis.close();
    }
  }

  public static String getEncryptUrl(String url) throws Exception
  {
    if (mac == null)
    {
      initialize();
    }
    return HmacUtil.makeEncryptUrl(mac, url);
  }
}
