package cn.calvito.speechbase.intent;

import java.util.Comparator;

/**
 * Orders spoken keywords longest first (ties alphabetically), so that in a regex alternation a
 * longer name is tried before a name it starts with.
 */
public class NameComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        if (a.length() != b.length()) {
            return Integer.compare(b.length(), a.length());
        }
        return a.compareTo(b);
    }
}
