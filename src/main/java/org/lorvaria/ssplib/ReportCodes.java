package org.lorvaria.ssplib;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fires a report url and tells its result code: the HTTP status, -1 when the request failed and
 * -2 when the url is no http(s) url. Blocking; call it off the main thread.
 */
public final class ReportCodes {
  public static final ReportCodes INSTANCE = new ReportCodes();

  private final OkHttpClient client = new OkHttpClient();

  private ReportCodes() {
  }

  public int codeOf(String url) {
    HttpUrl httpUrl = HttpUrl.parse(url);
    if (httpUrl == null) {
      return -2;
    }
    try (Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
      return response.code();
    } catch (IOException e) {
      return -1;
    }
  }

  public boolean isSuccessCode(int code) {
    return code >= 200 && code < 300;
  }
}
