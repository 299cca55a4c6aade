package app.home;

/**
 * Which analytics modules carry the extended basic parameters on upload.
 */
public class UploadCheck {

    public static boolean needsExtendedParameters(String module) {
        // Every named module carries them; the states task (no module of its own) does not.
        return module != null && !module.isEmpty() && !"ALEX_STATES".equals(module);
    }
}
