package app.home;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Packages the user keeps: their caches are scanned but reported apart (flagged).
 */
public class WhiteList {
    public static Collection<String> packages = new CopyOnWriteArraySet<>();
}
