package app.home;

/**
 * Power class of one package as the power service reports it.
 */
public class PowerCloudItem {

    public String pkg;
    public int type;
}
