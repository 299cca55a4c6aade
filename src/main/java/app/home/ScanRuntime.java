package app.home;

/**
 * Where a scan runs. Location.path is the storage root the rule paths are relative to and ends
 * with a separator.
 */
public class ScanRuntime {

    public static class Location {
        public String path;
    }

    /**
     * The location of one scan run (see ItemDetail.create).
     */
    public static class Env extends Location {
    }
}
