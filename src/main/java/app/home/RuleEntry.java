package app.home;

/**
 * One rule row matched for a package by RuleMatcher.
 */
public class RuleEntry {
    public String pathId;
    public long pkgId;
    public int priority;
    public String pkgName;
    public String path;
    public int pathType;
    public int cleanAdv;
    public int cleanPro;
    public int cleanLevel;
    public int cleanType;
    public String descId;
}
