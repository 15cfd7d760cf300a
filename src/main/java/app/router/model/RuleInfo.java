/*
 * Describes one compiled rule: its name, its regex and the placeholder keys in capture group
 * order.
 */
package app.router.model;

import java.util.ArrayList;
import java.util.List;

public class RuleInfo {
    public List<String> keys = new ArrayList<>();
    protected String name = "";
    private String pattern = "";

    public List<String> getKeys() {
        return keys;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Anchoring means the regex must match the whole input. Example: "go (x)" is stored as "^go
     * (x)$".
     */
    public void setPattern(String pattern) {
        this.pattern = "^" + pattern + "$";
    }

    public String getPattern() {
        return this.pattern;
    }
}
