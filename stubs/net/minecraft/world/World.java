// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.storage.MapStorage;

/**
 * A flat world: stone below y=64, air from y=64 up, plus any blocks the host sets. Holds the
 * loaded entities and players and ticks them.
 */
public class World {
    public static final int GROUND_Y = 64;

    /** isRemote: true for a client's world */
    public final boolean field_72995_K;
    /** loaded entities */
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    /** players */
    public final List<EntityPlayer> field_73010_i = new ArrayList<EntityPlayer>();
    /** the world's random source */
    public Random field_73012_v = new Random();
    /** saved data by name */
    public MapStorage field_72988_C;
    private final Map<String, Block> placed = new HashMap<String, Block>();

    public World(boolean isRemote, MapStorage storage) {
        this.field_72995_K = isRemote;
        this.field_72988_C = storage;
    }

    /** getBlock */
    public Block func_147439_a(int x, int y, int z) {
        Block block = placed.get(x + "," + y + "," + z);
        if (block != null) {
            return block;
        }
        return y < GROUND_Y ? Block.STONE : Block.AIR;
    }

    /** setBlock */
    public boolean func_147449_b(int x, int y, int z, Block block) {
        placed.put(x + "," + y + "," + z, block);
        return true;
    }

    /** isAirBlock */
    public boolean func_147437_c(int x, int y, int z) {
        return func_147439_a(x, y, z) == Block.AIR;
    }

    /** getTopSolidOrLiquidBlock: the height just above the highest solid or liquid block */
    public int func_72825_h(int x, int z) {
        for (int y = 255; y >= 0; y--) {
            Block block = func_147439_a(x, y, z);
            if (block.func_149688_o().func_76220_a() || block.func_149688_o().isLiquid()) {
                return y + 1;
            }
        }
        return 0;
    }

    /** spawnEntityInWorld */
    public boolean func_72838_d(Entity entity) {
        // No EntityJoinWorldEvent is posted here; Forge posts one that can cancel the spawn.
        if (entity == null || entity.field_70128_L || field_72996_f.contains(entity)) {
            return false;
        }
        entity.field_70170_p = this;
        field_72996_f.add(entity);
        if (entity instanceof EntityPlayer) {
            field_73010_i.add((EntityPlayer) entity);
        }
        return true;
    }

    /** Takes an entity out of the world and marks it dead. */
    public void removeEntity(Entity entity) {
        entity.func_70106_y();
        field_72996_f.remove(entity);
        field_73010_i.remove(entity);
    }

    /** getEntitiesWithinAABB: entities of the class whose box meets the given box */
    public List func_72872_a(Class type, AxisAlignedBB box) {
        List<Entity> found = new ArrayList<Entity>();
        for (Entity entity : field_72996_f) {
            if (type.isInstance(entity)) {
                entity.updateBoundingBox();
                if (entity.field_70121_D.intersects(box)) {
                    found.add(entity);
                }
            }
        }
        return found;
    }

    /** getPlayerEntityByUUID */
    public EntityPlayer func_152378_a(UUID id) {
        for (EntityPlayer player : field_73010_i) {
            if (player.func_110124_au().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Updates every live entity once, then drops the dead ones (players stay). */
    public void tickEntities() {
        for (Entity entity : new ArrayList<Entity>(field_72996_f)) {
            if (!entity.field_70128_L && entity.field_70170_p == this) {
                entity.func_70071_h_();
            }
        }
        Iterator<Entity> it = field_72996_f.iterator();
        while (it.hasNext()) {
            Entity entity = it.next();
            if (entity.field_70128_L && !(entity instanceof EntityPlayer)) {
                it.remove();
            }
        }
    }
}
