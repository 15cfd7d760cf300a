/*
 * Holds the current rule set grouped by domain key and matches an input against every rule,
 * collecting one IntentInfo per matching rule rather than stopping at the first. setRules replaces
 * the whole set and match reads it, both under the engine's lock, so a match sees either the old
 * set or the new one.
 */
package app.router;

import app.router.model.IntentInfo;
import app.router.model.MatchResult;
import app.router.model.RuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuleEngine {
    private Map<String, List<RuleInfo>> rules = new HashMap<>();

    private MsgConverter converter;

    public synchronized MatchResult match(String input) {
        MatchResult result = new MatchResult();
        // The result's domain field is set to the raw input text.
        result.setDomain(input);

        List<IntentInfo> intentInfos = new ArrayList<>();
        Iterator<Map.Entry<String, List<RuleInfo>>> iterator = rules.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, List<RuleInfo>> entry = iterator.next();
            String domain = entry.getKey();
            for(RuleInfo ruleInfo : entry.getValue()){
                List<String> groups = RegexUtil.findGroups(ruleInfo.getPattern(), input);
                // Patterns are anchored, so only rules that match the whole input with at least
                // one capture group produce an intent.
                if (groups.size() < 1) {
                    continue;
                }

                // rule keys have the form "domain.intent"
                IntentInfo intentInfo = new IntentInfo();
                String[] info = domain.split("\\.");
                intentInfo.setDomain(info[0]);
                intentInfo.setIntent(info[1]);
                Map<String, String> params = new HashMap<>();
                // Group j is stored under key j, so the group count and key count must line up or
                // get(j) fails.
                for (int j = 0; j < groups.size(); j++) {
                    params.put(ruleInfo.getKeys().get(j), groups.get(j));
                }

                intentInfo.setParams(params);

                intentInfos.add(intentInfo);

                System.out.println("" + ruleInfo.getName());
                System.out.println("" + intentInfo.toString());
            }
        }

        result.setIntents(intentInfos);

        System.out.println("result num: " + intentInfos.size());

        return result;
    }

    public HandleMsg convert(MatchResult result){
        // Requires setConverter to have been called first, as BaseRouter's constructor does.
        return converter.convert(result);
    }

    public void setConverter(MsgConverter converter){
        this.converter = converter;
    }

    public synchronized void setRules(Map<String, List<RuleInfo>> rules) {
        this.rules.clear();
        this.rules.putAll(rules);
    }

}
