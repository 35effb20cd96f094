/*
 * Stand-in for the Baidu speech synthesis (TTS) SDK, which no registry serves: there is no
 * synthesis engine, so nothing is spoken; each utterance is reported to the listener as an error.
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
