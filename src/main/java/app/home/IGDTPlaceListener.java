package app.home;

/**
 * Told when the pull-down placeholder header is tapped.
 */
public interface IGDTPlaceListener {
  void onPlaceClick();
}
