package cn.calvito.speechbase.model;

/**
 * One row of the voice chat: type 0 is the robot's reply, type 1 what the user said. The action
 * line under a reply is empty unless set.
 */
public class ChatMessage {
    private final int type;
    private final String message;
    private String action = "";

    public ChatMessage(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }
}
