package cn.calvito.speechbase.intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The forms in which a name of a lamp or an area may be spoken: the name itself and, when
 * shortForm is set, the name without a trailing "灯" (lamp), so the area "客厅灯" is also found as
 * "客厅" and the all-lamps area "所有灯" as "所有".
 */
public class NameExpander {

    public static Iterable<String> expand(String name, boolean shortForm) {
        List<String> forms = new ArrayList<>();
        forms.add(name);
        if (shortForm && name.length() > 1 && name.endsWith("灯")) {
            forms.add(name.substring(0, name.length() - 1));
        }
        return forms;
    }
}
