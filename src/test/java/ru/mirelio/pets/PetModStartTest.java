/*
 * Starts the mod on the client side in a temporary root holding one pet, Cat, and checks what the
 * start registered: the event handlers on both buses, the network channel, the entity, the menu
 * key, the renderer, the written config and the pets console command. It then has Bob given and
 * summon Cat, stops the host and checks the pet entity is dead. A second, server-side start in
 * another folder checks that Bob's lifespan timer from the first start is gone.
 */
package ru.mirelio.pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;

import org.junit.Test;

import ru.mirelio.pets.client.PetClientTickHandler;
import ru.mirelio.pets.client.PetKeyHandler;
import ru.mirelio.pets.client.render.RenderPetEntity;
import ru.mirelio.pets.data.PetLifespanService;
import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.network.C2SSummonPet;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.registry.PetEvents;

/** J1: the mod loaded on the client side by the stand-in loader, then its server stopped. */
public class PetModStartTest extends TestGame {
    @Test
    public void clientStartRegistersEverythingAndStopClearsPets() throws Exception {
        File root = tmp.newFolder("first");
        TestGame.pet(root, "cat", "{\"systemName\":\"Cat\",\"tier\":\"common\",\"movement\":\"ground\",\"lifespanMinutes\":5}");
        // Both registries are static, so they are emptied first; otherwise the renderer lookup
        // below could see entries left by an earlier test.
        ClientRegistry.getRegisteredKeyBindings().clear();
        RenderingRegistry.getRegisteredRenderers().clear();
        // The client instance is made on the same root before the host starts; the key check below
        // reads this instance's settings.
        Minecraft mc = Minecraft.createInstance(root);
        host = TestGame.start(root, Side.CLIENT);

        PetEvents events = null;
        // The loop keeps the last PetEvents found; that same object must also be on the FML bus.
        for (Object o : MinecraftForge.EVENT_BUS.getRegisteredObjects()) {
            if (o instanceof PetEvents) {
                events = (PetEvents) o;
            }
        }
        List<Object> fml = FMLCommonHandler.instance().bus().getRegisteredObjects();
        assertTrue(events != null && fml.contains(events));
        assertTrue(has(fml, PetKeyHandler.class) && has(fml, PetClientTickHandler.class));
        // Seven message types on the "petmod" channel; adding or removing a packet class changes
        // this count.
        assertEquals(7, NetworkRegistry.INSTANCE.getChannel("petmod").getRegisteredTypes().size());
        assertEquals("petmod", EntityRegistry.lookup(PetEntity.class).modId);
        KeyBinding menuKey = null;
        for (KeyBinding k : mc.field_71474_y.getKeyBindings()) {
            if ("key.petmenu".equals(k.getDescription())) {
                menuKey = k;
            }
        }
        // 25 is LWJGL's key code for P; a missing "key.petmenu" binding leaves menuKey null and
        // fails here.
        assertEquals(25, menuKey.func_151463_i());
        assertTrue(RenderingRegistry.getRegisteredRenderers().get(PetEntity.class) instanceof RenderPetEntity);
        String cfg = new String(Files.readAllBytes(new File(root, "config/pethappych.cfg").toPath()), "UTF-8");
        // The start writes the config with its defaults, since the test wrote none.
        assertTrue(cfg.contains("S:currencyItem=minecraft:gold_nugget") && cfg.contains("I:caseCost=100"));
        assertEquals(1, host.consoleCommand("/pets list"));
        assertTrue(host.server().getConsoleMessages().contains("Питомцы: Cat"));

        EntityPlayerMP bob = host.login("Bob");
        host.consoleCommand("/pets give Bob Cat name=Rex");
        // The summon goes over the channel; the loop below keeps the last PetEntity in the host's
        // world.
        PetNetwork.INSTANCE.sendToServer(new C2SSummonPet("Cat", true));
        PetEntity pet = null;
        for (Entity e : host.world().field_72996_f) {
            if (e instanceof PetEntity) {
                pet = (PetEntity) e;
            }
        }
        assertEquals("Rex", pet.func_94057_bL());
        host.stop();
        // Stopping the host marks the summoned pet with the same flag TestGame.pets treats as not
        // live.
        assertTrue(pet.field_70128_L);

        // Lifespans were reset: a server in another folder does not see Bob's timer from the first.
        host = TestGame.start(tmp.newFolder("second"), Side.SERVER);
        bob = host.login("Bob");
        // -1 means no running timer for Bob's Cat in the second root.
        assertEquals(-1L, PetLifespanService.getRemainingMillis(bob, "Cat", System.currentTimeMillis()));
    }

    /**
     * True when any object is an instance of the type, subclasses included.
     */
    private static boolean has(List<Object> objects, Class<?> type) {
        for (Object o : objects) {
            if (type.isInstance(o)) {
                return true;
            }
        }
        return false;
    }
}
