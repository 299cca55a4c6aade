package app.card;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Screen-size and network helpers.
 */
public final class DeviceUtil {
  private DeviceUtil() {
  }

  public static float dp2px(Context context, float dp) {
    return dp * context.getResources().getDisplayMetrics().density;
  }

  /**
   * The device's first non-loopback IPv4 address, or "" when it has none.
   */
  public static String getIp() {
    try {
      for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
          if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
            return address.getHostAddress();
          }
        }
      }
    } catch (Exception e) {
      // no interface readable
    }
    return "";
  }
}
