/*
 * Turns an engine's MatchResult into the HandleMsg that listeners receive.
 */
package app.router;

import app.router.model.MatchResult;

public abstract class MsgConverter {
    public abstract HandleMsg convert(MatchResult result);
}
