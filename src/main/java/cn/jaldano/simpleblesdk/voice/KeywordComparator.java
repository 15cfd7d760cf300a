package cn.jaldano.simpleblesdk.voice;

import app.router.model.IntentInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sort order used by resolveIntent: nulls first, then intents with more params. For equal param
 * counts, the first param whose key contains "name" decides, and a longer value comes first.
 */
class KeywordComparator implements Comparator<IntentInfo> {
    @Override
    public int compare(IntentInfo a, IntentInfo b) {
        if (a == null && b == null) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a.getParams().size() > b.getParams().size()) {
            return -1;
        }
        if (a.getParams().size() != b.getParams().size()) {
            return 1;
        } else {
            List<String> a_keys = new ArrayList<>(a.getParams().keySet());
            List<String> b_keys = new ArrayList<>(b.getParams().keySet());
            String a_n = "";
            String b_n = "";

            // Which key is found first depends on the params map's iteration order.
            for (String s : a_keys) {
                if (s.contains("name")) {
                    a_n = (String) a.getParams().get(s);
                    break;
                }
            }

            for (String s : b_keys) {
                if (s.contains("name")) {
                    b_n = (String) b.getParams().get(s);
                    break;
                }
            }

            if (a_n == null && b_n == null) {
                return 0;
            } else if (a_n == null) {
                return -1;
            } else if (b_n == null) {
                return 1;
            } else if (a_n.length() > b_n.length()) {
                return -1;
            } else {
                return a_n.length() == b_n.length() ? 0 : 1;
            }
        }
    }
}
