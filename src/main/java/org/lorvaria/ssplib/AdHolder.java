package org.lorvaria.ssplib;

/**
 * A loaded offer with the listener of the ad that shows it.
 */
public final class AdHolder {
  private final SspAdOffer offer;
  private final AdListener listener;

  public AdHolder(SspAdOffer offer, AdListener listener) {
    this.offer = offer;
    this.listener = listener;
  }

  public SspAdOffer getOffer() {
    return offer;
  }

  public AdListener getListener() {
    return listener;
  }
}
