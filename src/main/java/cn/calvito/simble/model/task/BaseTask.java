package cn.calvito.simble.model.task;

/**
 * A message for the user, with the tag of what raised it and how long it stays relevant.
 */
public class BaseTask {
    public final String message;
    public final String tag;
    public final long delayTime;

    public BaseTask(String tag) {
        this(tag, tag, 0);
    }

    public BaseTask(String message, String tag, long delayTime) {
        this.message = message;
        this.tag = tag;
        this.delayTime = delayTime;
    }
}
