// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Plays sounds: records each one played, and holds the sound manager with its sound system. */
public class SoundHandler {
    /** Read by name through reflection by the mod's ambient sound controller. */
    private final SoundManager sndManager = new SoundManager();
    private final List<PositionedSoundRecord> played = new ArrayList<PositionedSoundRecord>();
    /** Host: told of each sound as it is played; may be null. */
    public Consumer<PositionedSoundRecord> listener;

    /** playSound: recorded, in order. */
    public void func_147682_a(PositionedSoundRecord sound) {
        // The game plays it through sndManager; this only records it.
        played.add(sound);
        if (listener != null) {
            listener.accept(sound);
        }
    }

    /** Host: the sounds played so far. */
    public List<PositionedSoundRecord> getPlayedSounds() {
        return played;
    }

    /** Host: the sound manager. */
    public SoundManager getSoundManager() {
        return sndManager;
    }
}
