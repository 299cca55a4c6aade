package app.home;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The package rule set matched by RuleMatcher. It is plain text, one rule a line, fields separated
 * by tabs: pkgName, version, pathId, pathType, path, cleanType, cleanLevel, cleanAdv, cleanPro,
 * priority, descId and an optional condition "key=value" checked against ExtraInfoLoader's map.
 * Lines starting with '#' are comments. An updated copy in the files dir wins over the asset.
 */
public class RuleSetProvider {

    public static final String RULE_FILE = "cache_rules.txt";

    /**
     * Returns a List of RuleSetProvider.Rule; empty when no rule file can be read.
     */
    public static Object getRuleSet() {
        List<Rule> rules = new ArrayList<>();
        Context context = AppContext.get();
        if (context == null) {
            return rules;
        }
        InputStream in = null;
        try {
            File updated = new File(context.getFilesDir(), RULE_FILE);
            in = updated.exists() ? new FileInputStream(updated) : context.getAssets().open(RULE_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                Rule rule = Rule.parse(line);
                if (rule != null) {
                    rules.add(rule);
                }
            }
        } catch (Exception e) {
            // no rule file
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return rules;
    }

    /**
     * Language code used to pick rule descriptions, e.g. "en" or "zh".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static class Rule {
        public RuleEntry entry;
        public String version;
        public String condition;

        static Rule parse(String line) {
            if (line == null || line.trim().isEmpty() || line.startsWith("#")) {
                return null;
            }
            String[] f = line.split("\t", -1);
            if (f.length < 11) {
                return null;
            }
            try {
                Rule r = new Rule();
                RuleEntry e = new RuleEntry();
                e.pkgName = f[0].trim();
                r.version = f[1].trim();
                e.pathId = f[2].trim();
                e.pathType = Integer.parseInt(f[3].trim());
                e.path = f[4].trim();
                e.cleanType = Integer.parseInt(f[5].trim());
                e.cleanLevel = Integer.parseInt(f[6].trim());
                e.cleanAdv = Integer.parseInt(f[7].trim());
                e.cleanPro = Integer.parseInt(f[8].trim());
                e.priority = Integer.parseInt(f[9].trim());
                e.descId = f[10].trim().isEmpty() ? null : f[10].trim();
                e.pkgId = PkgIdCalculator.calculate(e.pkgName);
                r.condition = f.length > 11 ? f[11].trim() : null;
                r.entry = e;
                return r;
            } catch (NumberFormatException ex) {
                return null;
            }
        }
    }
}
