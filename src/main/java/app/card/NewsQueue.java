package app.card;

import java.util.ArrayList;
import java.util.List;

/**
 * News waiting to be shown on the lock screen; emptied when the lock screen closes.
 */
public final class NewsQueue {
  private static final NewsQueue INSTANCE = new NewsQueue();

  private final List<NewsItem> items = new ArrayList<>();

  private NewsQueue() {
  }

  public static NewsQueue getInstance() {
    return INSTANCE;
  }

  public synchronized void clear() {
    items.clear();
  }
}
