/*
 * Orders candidate intents so that resolveIntent can pick the richest match: more matched
 * parameters first, then the longer spoken name.
 */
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
    /**
     * Returns -1 when a should come first. For example, an intent with 2 params sorts ahead of one
     * with 1 param.
     */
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
        // At this point a has no more params than b, so a differing count means a has fewer and
        // goes after b.
        if (a.getParams().size() != b.getParams().size()) {
            return 1;
        } else {
            List<String> aKeys = new ArrayList<>(a.getParams().keySet());
            List<String> bKeys = new ArrayList<>(b.getParams().keySet());
            // The empty string is used when no key contains "name", so such an intent ranks like
            // one with a zero-length name. A null here only comes from a null value stored under a
            // matching key.
            String aName = "";
            String bName = "";

            // The first matching key is found in keySet iteration order, which depends on the map
            // type that IntentInfo returns.
            for (String s : aKeys) {
                if (s.contains("name")) {
                    aName = a.getParams().get(s);
                    break;
                }
            }

            for (String s : bKeys) {
                if (s.contains("name")) {
                    bName = b.getParams().get(s);
                    break;
                }
            }

            if (aName == null && bName == null) {
                return 0;
            } else if (aName == null) {
                return -1;
            } else if (bName == null) {
                return 1;
            } else if (aName.length() > bName.length()) {
                return -1;
            } else {
                return aName.length() == bName.length() ? 0 : 1;
            }
        }
    }
}
