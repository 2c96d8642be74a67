/*
 * Keeps at most one summoned pet per player, in a static map from owner UUID to the pet's system
 * name and entity id, so a new summon first removes the previous companion. summon checks
 * ownership through PetOwnership, recalls, spawns the entity next to the player, then records it.
 * recall and killOrphanedPets find the owner's live pets by scanning every loaded world's entity
 * list, then remove either the tracked pet or every pet that is not tracked. PetEntity calls
 * forget when it removes itself, so the map does not keep pointing at a gone entity. The map is
 * shared static state with no synchronization.
 */
package ru.mirelio.pets.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;

import ru.mirelio.pets.entity.PetEntity;
import ru.mirelio.pets.movement.PetMovementType;
import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetMovementKind;

/**
 * Server-side summon tracking to avoid duplicate companions and support manual recall.
 */
public final class PetSummonService {

    /**
     * Owner UUID to the currently summoned pet. Entries are never saved: onLogin drops a player's
     * entry and clearAll wipes them all.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<UUID, Active>();

    private PetSummonService() {
    }

    /**
     * Returns an empty string for a null player or when nothing is tracked. The tracked entity is
     * not checked to still be alive.
     */
    public static String getActivePetId(EntityPlayer player) {
        if (player == null) {
            return "";
        }
        Active active = ACTIVE.get(player.func_110124_au());
        return active == null ? "" : active.systemName;
    }

    public static void summon(EntityPlayer player, PetDefinition def) {
        // Does nothing on a client world or when the player's stored record does not list this
        // pet.
        if (player == null || def == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        PetOwnerRecord record = PetOwnership.of(player);
        if (!record.hasPet(def.getSystemName())) {
            return;
        }
        // Recall runs before the spawn, so the old companion and its entry are gone before the new
        // entry is put in.
        recall(player);
        PetEntity pet = spawnPet(player, def, record.getCustomization(def.getSystemName()));
        if (pet != null) {
            ACTIVE.put(player.func_110124_au(), new Active(def.getSystemName(), pet.func_145782_y()));
        }
    }

    /**
     * The entry is removed first, then only the live pet whose entity id matches is removed. If
     * that entity can no longer be found, only the entry is dropped.
     */
    public static void recall(EntityPlayer player) {
        if (player == null) {
            return;
        }
        Active active = ACTIVE.remove(player.func_110124_au());
        if (active == null) {
            return;
        }
        for (PetEntity pet : findLivePets(player)) {
            if (pet.func_145782_y() == active.entityId) {
                pet.func_70106_y();
            }
        }
    }

    /**
     * The id check stops a late despawn of an older pet from erasing a newer pet's entry. With
     * owner mapped to id 7, forget(owner, 5) leaves the entry in place. A null owner is ignored.
     */
    public static void forget(UUID ownerId, int entityId) {
        if (ownerId == null) {
            return;
        }
        Active active = ACTIVE.get(ownerId);
        if (active != null && active.entityId == entityId) {
            ACTIVE.remove(ownerId);
        }
    }

    /**
     * Removes every live pet of this player except the tracked one; with no tracked entry, all of
     * them go.
     */
    public static void killOrphanedPets(EntityPlayer player) {
        if (player == null) {
            return;
        }
        Active tracked = ACTIVE.get(player.func_110124_au());
        for (PetEntity pet : findLivePets(player)) {
            if (tracked != null && tracked.entityId == pet.func_145782_y()) {
                continue;
            }
            pet.func_70106_y();
        }
    }

    public static void onLogin(EntityPlayer player) {
        if (player != null) {
            // Dropping the entry before the sweep makes every pet still in a world for this player
            // count as orphaned, so all of them are removed.
            ACTIVE.remove(player.func_110124_au());
        }
        killOrphanedPets(player);
    }

    public static void onLogout(EntityPlayer player) {
        recall(player);
    }

    /**
     * The map is cleared even when the server or its world array is null.
     */
    public static void clearAll(MinecraftServer server) {
        ACTIVE.clear();
        if (server == null || server.field_71305_c == null) {
            return;
        }
        for (WorldServer world : server.field_71305_c) {
            if (world == null) {
                continue;
            }
            // Iterates over a copy, so changes to the entity list during the loop do not break the
            // iteration.
            for (Object obj : new ArrayList<Object>(world.field_72996_f)) {
                if (obj instanceof PetEntity) {
                    ((PetEntity) obj).func_70106_y();
                }
            }
        }
    }

    /**
     * Returns an empty list when there is no player or server. Otherwise it collects pets that
     * match the owner UUID and are not flagged dead, from all worlds.
     */
    private static List<PetEntity> findLivePets(EntityPlayer player) {
        List<PetEntity> out = new ArrayList<PetEntity>();
        if (player == null) {
            return out;
        }
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.field_71305_c == null) {
            return out;
        }
        UUID id = player.func_110124_au();
        for (WorldServer world : server.field_71305_c) {
            if (world == null) {
                continue;
            }
            for (Object obj : new ArrayList<Object>(world.field_72996_f)) {
                if (obj instanceof PetEntity) {
                    PetEntity pet = (PetEntity) obj;
                    if (!pet.field_70128_L && id.equals(pet.getOwnerId())) {
                        out.add(pet);
                    }
                }
            }
        }
        return out;
    }

    private static PetEntity spawnPet(EntityPlayer player, PetDefinition def, PetCustomization customization) {
        PetEntity pet = new PetEntity(player.field_70170_p);
        pet.setOwner(player);
        pet.setPetId(def.getSystemName());
        // Every movement kind other than FLYING maps to GROUND.
        pet.setMovementType(def.getMovementKind() == PetMovementKind.FLYING ? PetMovementType.FLYING : PetMovementType.GROUND);
        if (customization != null) {
            // A custom name is applied only when it is non-empty, together with a flag set to
            // true.
            if (customization.name != null && !customization.name.isEmpty()) {
                pet.func_94058_c(customization.name);
                pet.func_94061_f(true);
            }
            pet.setQuotes(customization.quotes);
            pet.setSound(customization.sound);
        }

        // Places the pet on a horizontal circle of radius 1.5 around the player at a random angle,
        // 0.2 above the player's feet. For example, angle 0 gives x + 1.5 with z unchanged.
        double angle = player.field_70170_p.field_73012_v.nextDouble() * Math.PI * 2D;
        double radius = 1.5D;
        double x = player.field_70165_t + MathHelper.func_76134_b((float) angle) * radius;
        double z = player.field_70161_v + MathHelper.func_76126_a((float) angle) * radius;
        double y = player.field_70163_u + 0.2D;
        // The pet takes the player's yaw, with pitch 0.
        pet.func_70012_b(x, y, z, player.field_70177_z, 0.0F);
        player.field_70170_p.func_72838_d(pet);
        return pet;
    }

    /**
     * Immutable pair stored per owner in ACTIVE.
     */
    private static final class Active {
        final String systemName;
        final int entityId;

        private Active(String systemName, int entityId) {
            this.systemName = systemName;
            this.entityId = entityId;
        }
    }
}
