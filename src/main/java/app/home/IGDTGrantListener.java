package app.home;

/**
 * Marks a view that hosts a LayoutPointHeader; it declares no callback.
 */
public interface IGDTGrantListener {
}
