/*
 * Creates a RuleEngine for each router and installs the subclass's converter from this
 * constructor, before subclass fields are initialized.
 */
package app.router;

public abstract class BaseRouter {
    protected RuleEngine engine;

    public BaseRouter(){
        engine = new RuleEngine();
        engine.setConverter(createConverter());
    }

    abstract public MsgConverter createConverter();

    public RuleEngine getEngine() {
        return engine;
    }

}
