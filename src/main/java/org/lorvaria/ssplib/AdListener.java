package org.lorvaria.ssplib;

/**
 * Events of a shown self-serve ad.
 */
public interface AdListener {
  void onAdReward();

  void onAdClose();

  void onAdClick();

  void onAdDisplay();
}
