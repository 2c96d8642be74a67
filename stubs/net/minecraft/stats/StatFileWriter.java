// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;

/** A player's statistic values, keyed by statistic id; the host sets them. */
public class StatFileWriter {
    private final Map<String, Integer> values = new HashMap<String, Integer>();

    public boolean hasAchievementUnlocked(Achievement achievement) {
        return readStat(achievement) > 0;
    }

    public int readStat(StatBase stat) {
        Integer value = stat == null ? null : values.get(stat.getId());
        return value == null ? 0 : value;
    }

    public void setStat(StatBase stat, int value) {
        values.put(stat.getId(), value);
    }

    public void increaseStat(StatBase stat, int amount) {
        setStat(stat, readStat(stat) + amount);
    }

    public void unlockAchievement(StatBase achievement) {
        setStat(achievement, 1);
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        for (Map.Entry<String, Integer> e : values.entrySet()) {
            tag.func_74768_a(e.getKey(), e.getValue());
        }
        return tag;
    }

    public void readFromNBT(NBTTagCompound tag) {
        values.clear();
        for (String key : tag.func_150296_c()) {
            values.put(key, tag.func_74762_e(key));
        }
    }
}
