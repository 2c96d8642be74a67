// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package ru.justagod.cutter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks code that the cutter keeps only in the build for the given side. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface GradleSideOnly {
    GradleSide value();
}
