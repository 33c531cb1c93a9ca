/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), the wake-word and recognition engine, which
 * no registry reached here serves: one engine, commanded by named events.
 */
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
