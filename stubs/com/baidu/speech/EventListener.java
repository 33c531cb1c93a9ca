/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), the wake-word and recognition engine, which
 * no registry reached here serves: what an engine reports to the app.
 */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
