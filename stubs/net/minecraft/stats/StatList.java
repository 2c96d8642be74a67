// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.stats;

/** A few vanilla statistics, as public fields the mod finds by name. */
public final class StatList {
    public static final StatBase leaveGameStat = new StatBase("stat.leaveGame");
    public static final StatBase minutesPlayedStat = new StatBase("stat.playOneMinute");
    public static final StatBase walkOneCmStat = new StatBase("stat.walkOneCm");
    public static final StatBase jumpStat = new StatBase("stat.jump");
    public static final StatBase deathsStat = new StatBase("stat.deaths");
    public static final StatBase mobKillsStat = new StatBase("stat.mobKills");
    public static final StatBase playerKillsStat = new StatBase("stat.playerKills");
    public static final StatBase damageDealtStat = new StatBase("stat.damageDealt");
    public static final StatBase fishCaughtStat = new StatBase("stat.fishCaught");

    private StatList() {
    }
}
