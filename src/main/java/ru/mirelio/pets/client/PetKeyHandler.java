/*
 * Opens the pet screen when its key binding fires while a player exists and no other screen is
 * open.
 */
package ru.mirelio.pets.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;

@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class PetKeyHandler {
    private final KeyBinding key;

    public PetKeyHandler(KeyBinding key) {
        this.key = key;
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (key == null) {
            return;
        }
        if (!key.func_151468_f()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) {
            return;
        }
        GuiScreen current = mc.field_71462_r;
        // Any open screen, such as chat or inventory, blocks the key, so typing it inside another
        // screen does not replace that screen.
        if (current != null) {
            return;
        }
        mc.func_147108_a(new GuiPetScreen());
    }
}
