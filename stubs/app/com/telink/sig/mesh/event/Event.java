// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.event.Event: an event with a
// type string and its sender.
package com.telink.sig.mesh.event;

public abstract class Event<T> {
    protected Object sender;
    protected T type;

    public Event(Object sender, T type) {
        this.sender = sender;
        this.type = type;
    }

    public T getType() {
        return type;
    }
}
