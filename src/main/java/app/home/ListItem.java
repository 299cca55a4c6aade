package app.home;

/**
 * A row or card model in a list; its type is the adapter's view type.
 */
public interface ListItem {
    int getType();
}
