package app.home;

/**
 * Base of the list rows of the file screens.
 */
public abstract class BaseListItem implements ListItem {
}
