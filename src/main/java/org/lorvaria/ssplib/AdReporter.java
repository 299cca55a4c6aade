package org.lorvaria.ssplib;

/**
 * Ties an ad page to the offer it shows, keyed by the page's url.
 */
public final class AdReporter {
  public SspAdOffer offer;
  public String key;

  public void bind(SspAdOffer offer, String key) {
    this.offer = offer;
    this.key = key;
  }
}
