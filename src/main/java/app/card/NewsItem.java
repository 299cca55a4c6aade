package app.card;

/**
 * A news entry: the link it opens, extra data for the opened page, and the key its jumps are
 * limited by.
 */
public class NewsItem {
  private final String jumpKey;
  private final String link;
  private final String extra;

  public NewsItem(String jumpKey, String link, String extra) {
    this.jumpKey = jumpKey;
    this.link = link;
    this.extra = extra;
  }

  public String getJumpKey() {
    return jumpKey;
  }

  public String getLink() {
    return link;
  }

  public String getExtra() {
    return extra;
  }
}
