// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.event.EventListener.
package com.telink.sig.mesh.event;

public interface EventListener<T> {
    void performed(Event<T> event);
}
