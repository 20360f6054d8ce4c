/*
 * Fetches a URL and extracts a key and a phone number from the response text. run connects through
 * an HTTP proxy from NetworkUtil2 when CommonUtil asks for one, with 20 s connect and 30 s read
 * timeouts, and directly otherwise. readStream joins the body's lines. The body must hold "KEY="
 * followed later by ";PHONE=". The bundle gets the requested "url" and "ok", plus "phone" and
 * "key" on success, and is committed in a ProxyPhoneResult with a wake-up.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import logic.util.CommonUtil;
import logic.util.Util;

public final class ProxyPhoneTask extends Task
{
  public static final int PROXY_PHONE_TASK_ID = -65566;
  private String url;

  private static String readStream(InputStream in)
    throws IOException
  {
    StringBuilder sb = new StringBuilder();
    // Line breaks are dropped, so lines are joined with no separator; the 1000-character buffer
    // size affects reading only.
    BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1000);
    for (String line = reader.readLine(); ; line = reader.readLine())
    {
      if (line == null)
      {
        // Closes the input stream once the end is reached, then returns the joined text.
        in.close();
        return sb.toString();
      }
      sb.append(line);
    }
  }

  public final int getSerialNum()
  {
    return -65566;
  }

  public final void initTask()
  {
    this.isBloker = true;
    super.initTask();
  }

  public final void run()
  {
    Bundle bundle = new Bundle();
    bundle.putString("url", this.url);
    // Starts empty so that a failure before readStream returns leads to the ok=false branch below.
    String body = "";
    HttpURLConnection conn;
    try
    {
        if (CommonUtil.isNeedSetProxyForNetRequest())
        {
          conn = (HttpURLConnection)new URL(this.url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetworkUtil2.getProxyHost(), NetworkUtil2.getProxyPort())));
          conn.setConnectTimeout(20000);
          conn.setReadTimeout(30000);
        }
        else
        {
          conn = (HttpURLConnection)new URL(this.url).openConnection();
        }
        InputStream in = conn.getInputStream();
        body = readStream(in);
        conn.disconnect();
    }
    catch (Exception e)
    {
        // Errors are only printed; if the exception came before readStream returned, body is still
        // empty and the result reports ok=false.
        e.printStackTrace();
    }         
    // The body must contain "KEY=" and, after it, ";PHONE=".
    if ((TextUtils.isEmpty(body)) || (body.indexOf("KEY=") < 0) || (body.indexOf("PHONE=") < 0) || (body.indexOf(";PHONE=") < 4 + body.indexOf("KEY=")))
    {
       // Example: "PHONE=1;KEY=2" lands here, since ";PHONE=" is absent and its index of -1 is
       // below 4 plus the index of "KEY=".
       bundle.putBoolean("ok", false);            
    }
    else
    {
      String bodyForPhone = body;
      // The phone is everything after the first "PHONE="; in "KEY=abc;PHONE=123" that marker sits
      // at 8, so the phone starts at 14 and is "123".
      String phone = bodyForPhone.substring(6 + bodyForPhone.indexOf("PHONE="));
      String bodyForKey = bodyForPhone;
      // The key runs from just after "KEY=" up to ";PHONE="; in the same example it spans 4 to 7,
      // giving "abc".
      String key = bodyForKey.substring(4 + bodyForKey.indexOf("KEY="), bodyForKey.indexOf(";PHONE="));                
      AppLog.logDebugTagged("EEEE", "TYPE_CTWAP! phone=" + phone);          
      // Also catches an empty key, which occurs when ";PHONE=" directly follows "KEY=".
      if ((!Util.isNotEmpty(phone)) || (!Util.isNotEmpty(key)))
      {
        bundle.putBoolean("ok", false);
      }
      else
      {
        bundle.putBoolean("ok", true);
        bundle.putString("phone", phone);
        bundle.putString("key", key);
      }
    }
    commitResult(new ProxyPhoneResult(this, bundle), ITaskRun.CommitAction.WAKE_UP);
  }

  public ProxyPhoneTask(String address)
  {
    super(0);
    this.url = address;
  }
}
