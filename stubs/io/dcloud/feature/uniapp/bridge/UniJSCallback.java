/* Stand-in for the uni-app runtime (a host program no registry serves): a JS callback. */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers the JS caller once. */
    void invoke(Object data);

    /** Answers the JS caller and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
