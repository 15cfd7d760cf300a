/*
 * Process-wide router that tries its RuleEngines in the order they were added and tells the shared
 * listeners what happened.
 */
package app.router;

import app.router.model.MatchResult;

import java.util.ArrayList;
import java.util.List;

public class MsgRouter extends ListenerHub {
    private static MsgRouter instance;
    private List<RuleEngine> engines = new ArrayList<>();

    public static MsgRouter getInstance(){
        if(instance == null){
            instance = new MsgRouter();
        }
        return instance;
    }

    public void addEngine(RuleEngine engine){
        if(engine == null) return;
        engines.add(engine);
    }

    /**
     * Each engine whose result has no intents causes a message with what 1000 and handled true.
     * The first engine with intents sends its converted message and stops the loop. Example: with
     * three engines where only the second matches, listeners get two messages.
     */
    public void dispatch(String input){
        for(int i=0; i<engines.size(); i++){
            RuleEngine engine = engines.get(i);
            MatchResult result = engine.match(input);
            if (result != null  && result.getIntents() != null && result.getIntents().size() != 0) {
                HandleMsg handleMsg = engine.convert(result);
                notifier.notifyListeners(handleMsg);
                break;
            } else {
                HandleMsg handleMsg = new HandleMsg("");
                handleMsg.setWhat(1000);
                handleMsg.setHandled(true);
                notifier.notifyListeners(handleMsg);
            }
        }
    }

}
