package ru.mirelio.pets.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.client.sound.PetAmbientSoundController;

/**
 * Drives the pets' ambient sounds: at the end of each client tick the loaded world's entities go
 * to the sound controller, which starts, moves and stops each pet's looping source.
 */
@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class PetClientTickHandler {

    /**
     * FML calls this for both START and END of every client tick, so one of the two phases has to
     * be dropped.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // END runs after the world has ticked, so pets moved this tick are heard where they are now.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Without an instance or a field_71441_e there are no pets to sound, so the tick is
        // skipped and the controller never gets null.
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null) {
            return;
        }
        PetAmbientSoundController.tickLoadedPets(mc.field_71441_e.field_72996_f);
    }
}
