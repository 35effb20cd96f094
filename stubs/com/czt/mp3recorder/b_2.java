/*
 * Stand-in for the MP3 recorder library (mp3recorder), which no registry serves, under the class
 * and member names its callers use: there is no MP3 encoder, so recording cannot start and
 * nothing is written.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

/** Records from the microphone into an MP3 file. */
public class b_2 {
    private final File file;

    public b_2(File file) {
        this.file = file;
    }

    /** Starts recording: fails, as no encoder is available. */
    public void B() throws IOException {
        throw new IOException("no MP3 recorder in this build: " + file + " not written");
    }

    /** Whether it is recording: never. */
    public boolean w() {
        return false;
    }

    /** Pauses or resumes the recording. */
    public void A(boolean pause) {
    }

    /** Stops the recording. */
    public void C() {
    }
}
