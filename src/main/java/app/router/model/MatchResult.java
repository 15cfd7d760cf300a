/*
 * Groups every intent RuleEngine found for one input. intents stays null until setIntents is
 * called.
 */
package app.router.model;

import java.util.List;

public class MatchResult {
    String domain;
    List<IntentInfo> intents;

    public List<IntentInfo> getIntents(){
        return intents;
    }

    public void setDomain(String domain){
        this.domain = domain;
    }

    public void setIntents(List<IntentInfo> intents){
        this.intents = intents;
    }
}
