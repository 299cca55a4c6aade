/*
 * Filters the rules against the installed package versions and an optional condition map, and
 * groups them by package. The match method first collects the surviving rules per package, then
 * turns each group into a key of the package name and its newest rule version, paired with that
 * group's entries. Versions compare as whole numbers only.
 */
package app.home;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches packages against the rule set of RuleSetProvider.
 */
public class RuleMatcher {

    /**
     * Mode 1 returns, per package, the rules whose version is newer than the package's stored
     * version ("0" when never stored), keyed by (package, newest rule version). Other modes return
     * every rule of the package. A rule with a condition "key=value" is kept only when extra holds
     * that value.
     */
    @SuppressWarnings("unchecked")
    public Map<Pair<String, String>, List<RuleEntry>> match(Map<String, String> pkg2version, int mode, Object rules, Map<String, String> extra) {
        Map<Pair<String, String>, List<RuleEntry>> result = new HashMap<>();
        // Rules that are not a List give an empty map, as does a null pkg2version.
        if (pkg2version == null || !(rules instanceof List)) {
            return result;
        }
        Map<String, List<RuleSetProvider.Rule>> byPkg = new HashMap<>();
        for (Object o : (List<Object>) rules) {
            if (!(o instanceof RuleSetProvider.Rule)) {
                continue;
            }
            RuleSetProvider.Rule rule = (RuleSetProvider.Rule) o;
            // Rules for packages missing from pkg2version are dropped, as are rules whose
            // condition fails.
            if (!pkg2version.containsKey(rule.entry.pkgName) || !conditionHolds(rule.condition, extra)) {
                continue;
            }
            // In mode 1 a rule of the same version as the stored one is also skipped. For example,
            // stored "3" with rules "2", "3", "5" and "7" keeps 5 and 7.
            if (mode == 1 && compareVersion(rule.version, pkg2version.get(rule.entry.pkgName)) <= 0) {
                continue;
            }
            List<RuleSetProvider.Rule> list = byPkg.get(rule.entry.pkgName);
            if (list == null) {
                list = new ArrayList<>();
                byPkg.put(rule.entry.pkgName, list);
            }
            list.add(rule);
        }
        for (Map.Entry<String, List<RuleSetProvider.Rule>> e : byPkg.entrySet()) {
            // Starting at "0", a group whose versions all parse to 0 or below keeps "0" in its
            // key.
            String newest = "0";
            List<RuleEntry> entries = new ArrayList<>();
            for (RuleSetProvider.Rule rule : e.getValue()) {
                if (compareVersion(rule.version, newest) > 0) {
                    newest = rule.version;
                }
                entries.add(rule.entry);
            }
            // Continuing the example, the key becomes ("pkg", "7"). Entries keep the order of the
            // rule list, but package order in the map is unspecified.
            result.put(new Pair<>(e.getKey(), newest), entries);
        }
        return result;
    }

    private static boolean conditionHolds(String condition, Map<String, String> extra) {
        if (condition == null || condition.isEmpty()) {
            return true;
        }
        int i = condition.indexOf('=');
        // A condition with no '=' or with nothing before it, such as "=x", never holds, and
        // neither does any condition when extra is null.
        if (i <= 0 || extra == null) {
            return false;
        }
        // The value compares without regard to case, so "region=US" holds for extra region "us". A
        // key missing from extra compares with null and fails.
        return condition.substring(i + 1).equalsIgnoreCase(extra.get(condition.substring(0, i)));
    }

    private static int compareVersion(String a, String b) {
        long x = parse(a);
        long y = parse(b);
        // Compared numerically, so "10" is newer than "9".
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    private static long parse(String v) {
        try {
            // Text that is not a whole number, such as "1.2", counts as 0, as does null.
            return Long.parseLong(v == null ? "0" : v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
