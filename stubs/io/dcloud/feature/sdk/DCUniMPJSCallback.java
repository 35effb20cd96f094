/*
 * Stand-in for the DCloud uni-MP SDK, which no registry serves: there is no mini-program runtime,
 * so no mini-program is installed or started and none sends events.
 */
package io.dcloud.feature.sdk;

/** Answers an event that a mini-program sent. */
public interface DCUniMPJSCallback {
    void invoke(Object data);
}
