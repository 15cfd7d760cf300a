/*
 * Carries one matched intent: its domain, its intent name and the captured values keyed by
 * placeholder name.
 */
package app.router.model;

import java.util.HashMap;
import java.util.Map;

public class IntentInfo {
    String domain;
    String intent;
    Map<String,String> params = new HashMap<>();

    public Map<String,String> getParams(){
        return params;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Replaces the map reference rather than copying entries, so later changes to the passed map
     * show here.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "IntenInfo{" +
                "domain='" + domain + '\'' +
                ", intent='" + intent + '\'' +
                ", KV=" + params +
                '}';
    }
}
