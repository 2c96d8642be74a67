// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** A sound to play once: its name and pitch. */
public class PositionedSoundRecord {
    private final ResourceLocation location;
    private final float pitch;

    private PositionedSoundRecord(ResourceLocation location, float pitch) {
        this.location = location;
        this.pitch = pitch;
    }

    /** A sound without a position, as GUI sounds are. */
    public static PositionedSoundRecord func_147674_a(ResourceLocation location, float pitch) {
        // The game also sets a volume; this stub has none.
        return new PositionedSoundRecord(location, pitch);
    }

    /** Host: the sound's name. */
    public ResourceLocation getLocation() {
        return location;
    }

    /** Host: the pitch. */
    public float getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        return location + "@" + pitch;
    }
}
