/*
 * Client-side proxy that registers a P key binding with its key handler, a tick handler and the
 * pet entity renderer, then applies incoming pet messages. Each packet handler wraps its work in a
 * Runnable passed to func_152344_a instead of changing client state directly inside the handler.
 */
package ru.mirelio.pets.proxy;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.client.ClientPetData;
import ru.mirelio.pets.client.GuiPetScreen;
import ru.mirelio.pets.client.PetClientTickHandler;
import ru.mirelio.pets.client.PetKeyHandler;
import ru.mirelio.pets.client.render.RenderPetEntity;
import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.network.S2CCaseResult;
import ru.mirelio.pets.network.S2CPetsList;

@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class ClientProxy extends CommonProxy {

    @Override
    public void init() {
        KeyBinding openGui = new KeyBinding("key.petmenu", Keyboard.KEY_P, "key.categories.pets");
        ClientRegistry.registerKeyBinding(openGui);
        FMLCommonHandler.instance().bus().register(new PetKeyHandler(openGui));

        FMLCommonHandler.instance().bus().register(new PetClientTickHandler());

        RenderingRegistry.registerEntityRenderingHandler(PetEntity.class, new RenderPetEntity());
    }

    @Override
    public void handlePetsListPacket(final S2CPetsList message) {
        // ClientPetData is updated first so that an open GuiPetScreen refreshing right after reads
        // the new values.
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            @Override
            public void run() {
                ClientPetData.update(message);

                // Only a GuiPetScreen held in field_71462_r is refreshed; with any other screen
                // the data simply waits in ClientPetData.
                if (Minecraft.func_71410_x().field_71462_r instanceof GuiPetScreen) {
                    ((GuiPetScreen) Minecraft.func_71410_x().field_71462_r).refreshFromServerData();
                }
            }
        });
    }

    @Override
    public void handleCaseResultPacket(final S2CCaseResult message) {
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            @Override
            public void run() {
                // Only records the result; nothing here refreshes an open screen.
                ClientPetData.setLastCaseResult(message);
            }
        });
    }
}
