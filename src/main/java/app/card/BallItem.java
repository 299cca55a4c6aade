/*
 * Holds one resident ball's data without change: the constructor stores each value as passed and
 * the getters return them, with hasRedDot giving the red-dot flag.
 */
package app.card;

/**
 * One ball of the lock screen's resident bar: what it shows and the link it opens.
 */
public class BallItem {
  private final String key;
  private final BallType type;
  private final String title;
  private final String link;
  private final String extra;
  private final String source;
  private final String tag;
  private final boolean redDot;

  /**
   * No argument is checked, so any getter may return null when null was passed in here.
   */
  public BallItem(String key, BallType type, String title, String link, String extra, String source,
      String tag, boolean redDot) {
    this.key = key;
    this.type = type;
    this.title = title;
    this.link = link;
    this.extra = extra;
    this.source = source;
    this.tag = tag;
    this.redDot = redDot;
  }

  public String getKey() {
    return key;
  }

  public BallType getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public String getLink() {
    return link;
  }

  public String getExtra() {
    return extra;
  }

  public String getSource() {
    return source;
  }

  public String getTag() {
    return tag;
  }

  public boolean hasRedDot() {
    return redDot;
  }
}
