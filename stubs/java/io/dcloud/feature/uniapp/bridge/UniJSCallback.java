package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's callback into JavaScript, which no registry serves. The
 * runtime hands one to each @UniJSMethod call; invoke delivers the answer to the script.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
