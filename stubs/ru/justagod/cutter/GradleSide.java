// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package ru.justagod.cutter;

/** The two sides the cutter build plugin can strip code for. */
public enum GradleSide {
    CLIENT,
    SERVER
}
