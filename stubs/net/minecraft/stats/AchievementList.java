// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.stats;

/** A few vanilla achievements, as public fields the mod finds by name. */
public final class AchievementList {
    public static final Achievement openInventory = new Achievement("achievement.openInventory");
    public static final Achievement mineWood = new Achievement("achievement.mineWood");
    public static final Achievement buildWorkBench = new Achievement("achievement.buildWorkBench");
    public static final Achievement buildPickaxe = new Achievement("achievement.buildPickaxe");
    public static final Achievement acquireIron = new Achievement("achievement.acquireIron");
    public static final Achievement killEnemy = new Achievement("achievement.killEnemy");
    public static final Achievement killCow = new Achievement("achievement.killCow");
    public static final Achievement diamonds = new Achievement("achievement.diamonds");
    public static final Achievement portal = new Achievement("achievement.portal");
    public static final Achievement theEnd = new Achievement("achievement.theEnd");

    private AchievementList() {
    }
}
