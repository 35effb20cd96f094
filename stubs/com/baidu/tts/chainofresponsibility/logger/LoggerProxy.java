/*
 * Stand-in for the Baidu speech synthesis (TTS) SDK, which no registry serves: there is no
 * synthesis engine, so nothing is heard; each utterance is "spoken" in turn, its start and finish
 * reported to the listener as the engine reports them.
 */
package com.baidu.tts.chainofresponsibility.logger;

/** Whether the synthesizer writes its log. */
public class LoggerProxy {
    private static volatile boolean printable;

    public static void printable(boolean enabled) {
        printable = enabled;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
