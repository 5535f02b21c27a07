/*
 * Builds an asset path from a key; for example, hello gives voices/assets/hello.mp3.
 */
package com.velmerel.managers;

public final class VoiceAssets {
    public static final VoiceAssets INSTANCE = new VoiceAssets();

    private VoiceAssets() {
    }

    public final String getVoicePath(String key) {
        return "voices/assets/" + key + ".mp3";
    }
}
