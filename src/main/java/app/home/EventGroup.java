package app.home;

/**
 * One part of an analytics batch, named by the module it reports for.
 */
public interface EventGroup {
    String getModuleName();
}
