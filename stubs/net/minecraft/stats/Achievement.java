// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.stats;

/** An achievement: a statistic that is either unlocked (1) or not (0). */
public class Achievement extends StatBase {
    public Achievement(String id) {
        super(id);
    }
}
