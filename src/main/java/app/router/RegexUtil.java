/*
 * Builds and applies the regex rules the router matches against. parseConfig turns "key = a,b"
 * lines into value lists, and buildRules expands each rule template by replacing its placeholders
 * with alternations of those values. findGroups returns the capture groups of the first match. All
 * methods are static and synchronized on the class, so they run one at a time.
 */
package app.router;

import app.router.model.RuleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    public static synchronized List<String> findGroups(String pat, String in) {
        Pattern p = Pattern.compile(pat);
        Matcher m = p.matcher(in);
        List<String> list = new ArrayList<>();
        // Only the first match is used. A pattern without capturing groups, or an input that does
        // not match, yields an empty list, which RuleEngine treats as no match.
        if (m.find()) {
            for (int i = 1; i <= m.groupCount(); i++) {
                list.add(m.group(i));
            }
        }
        return list;
    }

    // Parses lines of the form "key = v1,v2,..." and merges the values per key
    public static synchronized Map<String, List<String>> parseConfig(List<String> configs) {
        Map<String, List<String>> configMap = new HashMap<>();
        for (String result : configs) {
            // Only the first hit on each line is used, and any text before the key's first word
            // character is not part of it.
            List<String> matched = findAll("\\w+\\s*?=\\s?.*", result);
            if (matched == null || matched.size() < 1) {
                continue;
            }

            String rule = matched.get(0);
            rule = rule.trim();
            String[] valuePair = rule.split("=");
            // A value holding another '=' or a line with nothing after '=' does not split into
            // exactly two parts and is skipped. Example: "city =" splits into one part. Likewise
            // "city = ," leaves ",", which splits into an empty array, so the check below drops
            // that line.
            if (valuePair.length != 2) {
                continue;
            }

            String key = valuePair[0].trim();
            String value = valuePair[1].trim();
            String[] values = value.split(",");
            if (values.length < 1) {
                continue;
            }

            // A repeated key appends its values in line order. The list is copied first because
            // Arrays.asList has a fixed size.
            if (null == configMap.get(key)) {
                configMap.put(key, Arrays.asList(values));
            } else {
                List<String> tmp = new ArrayList<>();
                tmp.addAll(configMap.get(key));
                tmp.addAll(Arrays.asList(values));
                configMap.put(key, tmp);
            }
        }
        return configMap;
    }

    public static synchronized Map<String, List<RuleInfo>> buildRules(Map<String, List<String>> rules, Map<String, List<String>> config) {
        Map<String, List<RuleInfo>> rulesMap = new HashMap<>();
        Iterator<Map.Entry<String, List<String>>> iter = rules.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next();
            // Rule keys must hold a '#'. The part before it becomes the domain and the part after
            // it is the regex template itself.
            String[] keyParts = entry.getKey().split("#");
            String domain = keyParts[0];
            String ruleName = keyParts[1];
            List<String> ruleForms = entry.getValue();
            RuleInfo ruleInfo = new RuleInfo();
            List<String> keyMappings = new ArrayList();
            String reg = ruleName;
            boolean valid = false;
            Iterator<String> iterator = ruleForms.iterator();

            // replace each placeholder with an alternation of its configured values
            while (iterator.hasNext()) {
                String placeholder = iterator.next();
                // Placeholders carry one wrapping character on each side. Example: "{city}" gives
                // the config key city.
                String key = placeholder.substring(1, placeholder.length() - 1);
                if (config.get(key) == null) {
                    // an unknown placeholder discards the whole rule
                    valid = false;
                    break;
                }

                // Keys are stored in ruleForms order, and RuleEngine pairs capture group j with
                // key j, so placeholders must appear in the template in that same order.
                keyMappings.add(key);
                List<String> confs = config.get(key);
                StringBuilder sb = new StringBuilder();

                // Each value is quoted, so a name such as "RGB+CCT light" is matched as written.
                // Example: template "go {city}" with city = a,b becomes "go (\Qa\E|\Qb\E)".
                for (String each : confs) {
                    sb.append(Pattern.quote(each)).append("|");
                }

                // A placeholder with an empty value list changes nothing and leaves valid as it
                // was, so a rule with no usable placeholder is not added.
                if (sb.length() > 0) {
                    valid = true;
                    reg = reg.replace(placeholder, "(" + sb.substring(0, sb.length() - 1) + ")");
                }
            }

            if (valid) {
                ruleInfo.setName(ruleName);
                ruleInfo.setPattern(reg);
                ruleInfo.setKeys(keyMappings);
                List<RuleInfo> regs;
                if (rulesMap.get(domain) == null) {
                    regs = new ArrayList();
                    regs.add(ruleInfo);
                } else {
                    regs = rulesMap.get(domain);
                    regs.add(ruleInfo);
                }

                rulesMap.put(domain, regs);
            }
        }

        System.out.println("finish");
        return rulesMap;
    }

    private static synchronized List<String> findAll(String pat, String in) {
        try {
            Pattern p = Pattern.compile(pat);
            Matcher m = p.matcher(in);
            List<String> list = new ArrayList<>();

            while (m.find()) {
                list.add(m.group());
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
