/*
 * Hooks player login, logout, per-tick and entity-interaction events to the pet services. Login
 * processes lifespan expiries and then calls PetSummonService.onLogin, and logout calls onLogout.
 * Ticks periodically repeat the expiry pass and grant secret pets whose unlock condition is met.
 * Right-clicks on a PetEntity are handed to that pet.
 */
package ru.mirelio.pets.registry;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

import ru.mirelio.pets.data.PetLifespanService;
import ru.mirelio.pets.data.PetOwnerRecord;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.data.PetSummonService;
import ru.mirelio.pets.entity.PetEntity;

public class PetEvents {

    /**
     * Modulo divisors for field_70173_aa in onPlayerTick: expiries every 20 ticks, secret unlock
     * scans every 40.
     */
    private static final int LIFESPAN_CHECK_INTERVAL_TICKS = 20;
    private static final int SECRET_CHECK_INTERVAL_TICKS = 40;

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player == null) {
            return;
        }
        EntityPlayer player = event.player;
        // Expiries are processed before PetSummonService.onLogin is called, keeping that order on
        // every login.
        PetLifespanService.processExpiries(player);
        PetSummonService.onLogin(player);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player != null) {
            PetSummonService.onLogout(event.player);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both the START and END phases, so handling only END keeps each
        // check to once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (event.player == null) {
            return;
        }
        EntityPlayer player = event.player;
        // The checks run only when field_70170_p exists and its field_72995_K flag is false.
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        // Fires when field_70173_aa is a multiple of 20, e.g. 0, 20, 40; at 0, 40 and 80 the
        // secret check also runs on the same tick.
        if (player.field_70173_aa % LIFESPAN_CHECK_INTERVAL_TICKS == 0) {
            PetLifespanService.processExpiries(player);
        }
        if (player.field_70173_aa % SECRET_CHECK_INTERVAL_TICKS == 0) {
            checkSecretUnlocks(player);
        }
    }

    /**
     * Grants each secret pet whose unlock condition the player meets but who isn't owned yet. The
     * lifespan timer and the chat notice follow only when addPet returns true.
     */
    private void checkSecretUnlocks(EntityPlayer player) {
        PetOwnerRecord data = PetOwnership.of(player);
        for (PetDefinition def : PetRegistry.all()) {
            if (!def.isSecret() || def.getUnlock() == null) {
                continue;
            }
            if (data.hasPet(def.getSystemName())) {
                continue;
            }
            if (!def.getUnlock().isMet(player)) {
                continue;
            }
            if (data.addPet(def.getSystemName())) {
                PetLifespanService.start(player, def.getSystemName());
                player.func_145747_a(new ChatComponentText(
                        "Открыт секретный питомец: " + def.getSystemName() + "!"));
            }
        }
    }

    @SubscribeEvent
    public void onEntityInteract(EntityInteractEvent event) {
        if (event.entityPlayer == null) {
            return;
        }
        if (!(event.target instanceof PetEntity)) {
            return;
        }
        PetEntity pet = (PetEntity) event.target;
        // The event is canceled only when the pet reports that it handled the interaction.
        if (pet.handleOwnerInteraction(event.entityPlayer)) {
            event.setCanceled(true);
        }
    }
}
