/*
 * Checks how RegexUtil turns "name = a,b" config lines into regex rules and how RuleEngine matches
 * text with them. Each value is quoted with \Q...\E and joined into one alternation. A template
 * with a placeholder that has no section yields no rule, so only le.lamp_value survives. The
 * pattern is anchored at both ends, so text before or after a full phrase gives no intent.
 */
package app.router;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import app.router.model.RuleInfo;

import static org.junit.Assert.assertEquals;

public class RegexUtilTest {

    @Test
    public void keywordSectionsFillTheTemplatesAsWholePhrasePatternsAndAnUnknownSectionDropsTheRule() {
        // The line without '=' adds to no section, and the two le_name lines merge in order into
        // keting, woshi, chufang.
        Map<String, List<String>> sections = RegexUtil.parseConfig(List.of(
                "le_name = keting,woshi", "no section here", "le_name = chufang", "num = baifenzhiwushi"));
        Map<String, List<RuleInfo>> rules = RegexUtil.buildRules(Map.of(
                "le.lamp_value#ba{le_name}tiaodao{num}", List.of("{le_name}", "{num}"),
                "le.lamp_rgb#{le_name}bian{lamp_rgb}", List.of("{le_name}", "{lamp_rgb}")), sections);
        assertEquals(List.of("le.lamp_value"), List.copyOf(rules.keySet()));
        RuleInfo rule = rules.get("le.lamp_value").get(0);
        assertEquals("^ba(\\Qketing\\E|\\Qwoshi\\E|\\Qchufang\\E)tiaodao(\\Qbaifenzhiwushi\\E)$", rule.getPattern());
        assertEquals(List.of("le_name", "num"), rule.getKeys());

        RuleEngine engine = new RuleEngine();
        engine.setRules(rules);
        assertEquals("{num=baifenzhiwushi, le_name=chufang}",
                engine.match("bachufangtiaodaobaifenzhiwushi").getIntents().get(0).getParams().toString());
        assertEquals(0, engine.match("qingbachufangtiaodaobaifenzhiwushi").getIntents().size());
        assertEquals(0, engine.match("bachufangtiaodaobaifenzhiwushiba").getIntents().size());
    }
}
