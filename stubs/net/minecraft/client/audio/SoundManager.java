// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.audio;

import paulscode.sound.SoundSystem;

/** Holds the library sound system that the mod reaches by reflection. */
public class SoundManager {
    /** Read by name through reflection by the mod's ambient sound controller. */
    private final SoundSystem sndSystem = new SoundSystem();

    /** Host: the sound system. */
    public SoundSystem getSoundSystem() {
        return sndSystem;
    }
}
