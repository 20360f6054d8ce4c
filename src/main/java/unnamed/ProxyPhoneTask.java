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

  /**
   * Lines are joined without line breaks; the stream is closed after the last line.
   */
  private static String readStream(InputStream in)
    throws IOException
  {
    StringBuilder sb = new StringBuilder();
    BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1000);
    for (String str = reader.readLine(); ; str = reader.readLine())
    {
      if (str == null)
      {
        in.close();
        return sb.toString();
      }
      sb.append(str);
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
    String str1 = "";
    HttpURLConnection conn;
    try
    {
        if (CommonUtil.isNeedSetProxyForNetRequest())
        {
          // The HTTP proxy is used only when CommonUtil asks for it, and timeouts are set only on
          // this path.
          conn = (HttpURLConnection)new URL(this.url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetworkUtil2.getProxyHost(), NetworkUtil2.getProxyPort())));
          conn.setConnectTimeout(20000);
          conn.setReadTimeout(30000);
        }
        else
        {
          conn = (HttpURLConnection)new URL(this.url).openConnection();
        }
        InputStream in = conn.getInputStream();
        str1 = readStream(in);
        conn.disconnect();
    }
    catch (Exception e)
    {
        // Any failure leaves the body empty, which is reported below as "ok" false.
        e.printStackTrace();
    }         
    // The body must contain "KEY=" and, after it, ";PHONE=".
    if ((TextUtils.isEmpty(str1)) || (str1.indexOf("KEY=") < 0) || (str1.indexOf("PHONE=") < 0) || (str1.indexOf(";PHONE=") < 4 + str1.indexOf("KEY=")))
    {
       bundle.putBoolean("ok", false);            
    }
    else
    {
      String str2 = str1;
      // The phone is everything after "PHONE=" and the key lies between "KEY=" and ";PHONE=".
      // Example: "KEY=ab;PHONE=123" gives key "ab" and phone "123".
      String str7 = str2.substring(6 + str2.indexOf("PHONE="));
      String str8 = str2;
      String str9 = str8.substring(4 + str8.indexOf("KEY="), str8.indexOf(";PHONE="));                
      AppLog.logDebugTagged("EEEE", "TYPE_CTWAP! phone=" + str7);          
      // "ok" is true only when both phone and key are non-empty.
      if ((!Util.isNotEmpty(str7)) || (!Util.isNotEmpty(str9)))
      {
        bundle.putBoolean("ok", false);
      }
      else
      {
        bundle.putBoolean("ok", true);
        bundle.putString("phone", str7);
        bundle.putString("key", str9);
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
