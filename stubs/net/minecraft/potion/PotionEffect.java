// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.potion;

import net.minecraft.nbt.NBTTagCompound;

/** One active effect: potion id, ticks left and amplifier (level - 1). */
public class PotionEffect {
    private final int potionId;
    private int duration;
    private int amplifier;
    private final boolean ambient;

    public PotionEffect(int potionId, int duration) {
        this(potionId, duration, 0, false);
    }

    public PotionEffect(int potionId, int duration, int amplifier) {
        this(potionId, duration, amplifier, false);
    }

    public PotionEffect(int potionId, int duration, int amplifier, boolean ambient) {
        this.potionId = potionId;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
    }

    /** getPotionID */
    public int func_76456_a() {
        return potionId;
    }

    /** getDuration, in ticks */
    public int func_76459_b() {
        return duration;
    }

    /** getAmplifier */
    public int func_76458_c() {
        return amplifier;
    }

    /**
     * Merges a new effect of the same potion into this one: a stronger one replaces it, one of
     * the same strength may only make it last longer.
     */
    public void combine(PotionEffect other) {
        // The game also lets a non-ambient effect clear the ambient flag here; this stub never
        // changes it.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
        }
    }

    /** Counts one tick down; returns true while the effect is still active. */
    public boolean tick() {
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound tag) {
        tag.setByte("Id", (byte) potionId);
        tag.setByte("Amplifier", (byte) amplifier);
        tag.func_74768_a("Duration", duration);
        tag.func_74757_a("Ambient", ambient);
        return tag;
    }

    public static PotionEffect readFromNBT(NBTTagCompound tag) {
        return new PotionEffect(tag.getByte("Id"), tag.func_74762_e("Duration"), tag.getByte("Amplifier"),
                tag.func_74767_n("Ambient"));
    }

    @Override
    public String toString() {
        return "effect " + potionId + " x" + (amplifier + 1) + " " + duration + "t";
    }
}
