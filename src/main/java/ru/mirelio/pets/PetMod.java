/*
 * Entry point that hooks the pet system into the Forge lifecycle. Pre-init registers event
 * listeners, the network channel and the pet entity, and init hands side-specific setup to the
 * sided proxy. Server start loads the world's config and the pet registry from disk, then
 * registers the pet command. Server stop clears summoned pets and resets lifespan tracking, so a
 * later start in the same process begins fresh.
 */
package ru.mirelio.pets;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.registry.EntityRegistry;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;

import ru.mirelio.pets.command.PetCommand;
import ru.mirelio.pets.config.PetConfig;
import ru.mirelio.pets.data.PetLifespanService;
import ru.mirelio.pets.data.PetSummonService;
import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.proxy.CommonProxy;
import ru.mirelio.pets.registry.PetEvents;
import ru.mirelio.pets.registry.PetRegistry;

@Mod(modid = "petmod", name = "PetHappych", version = "1.0")
public class PetMod {
    @Mod.Instance(value = "petmod")
    public static PetMod instance;

    @SidedProxy(clientSide = "ru.mirelio.pets.proxy.ClientProxy", serverSide = "ru.mirelio.pets.proxy.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // A single PetEvents instance is registered on both the Forge bus and the FML bus, so
        // events from either bus reach the same listener state.
        PetEvents events = new PetEvents();
        MinecraftForge.EVENT_BUS.register(events);
        FMLCommonHandler.instance().bus().register(events);
        PetNetwork.init();
        // Entity id 1 is local to this mod; 64 is the tracking range in blocks, 2 the update
        // interval in ticks, and true sends velocity updates.
        EntityRegistry.registerModEntity(PetEntity.class, "PetEntity", 1, this, 64, 2, true);
        System.out.println("Pets initialized");
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Config must be loaded before the registry is read, since the registry reload comes after
        // it.
        PetConfig.loadServerConfig(MinecraftServer.func_71276_C().func_71209_f("."));
        PetRegistry.reloadFromDisk();
        event.registerServerCommand(new PetCommand());
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        PetSummonService.clearAll(MinecraftServer.func_71276_C());
        PetLifespanService.reset();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init();
    }

}
