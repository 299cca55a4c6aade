package common;

/**
 * Ad settings an update config may hand to the update SDK; App's config gives none.
 */
public class AdConfig {
}
