package com.obvivio.AudioNotePlayerTrial;

public final class BuildConfig {
    /**
     * Always <code>true</code>.
     */
    public static final boolean DEBUG = true;
}
