// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cpw.mods.fml.common.Mod;

import net.minecraft.entity.Entity;

/** Records the entities mods register. */
public final class EntityRegistry {

    public static final class Registration {
        public final Class<? extends Entity> entityClass;
        public final String name;
        public final int id;
        public final String modId;
        public final int trackingRange;
        public final int updateFrequency;
        public final boolean sendsVelocityUpdates;

        Registration(Class<? extends Entity> entityClass, String name, int id, String modId,
                     int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
            this.entityClass = entityClass;
            this.name = name;
            this.id = id;
            this.modId = modId;
            this.trackingRange = trackingRange;
            this.updateFrequency = updateFrequency;
            this.sendsVelocityUpdates = sendsVelocityUpdates;
        }
    }

    private static final List<Registration> REGISTRATIONS = new ArrayList<Registration>();

    private EntityRegistry() {
    }

    public static synchronized void registerModEntity(Class<? extends Entity> entityClass, String entityName, int id,
                                                      Object mod, int trackingRange, int updateFrequency,
                                                      boolean sendsVelocityUpdates) {
        // The mod id comes from the @Mod annotation on the mod object's class, where Forge finds
        // the mod's container through FMLCommonHandler; a null mod or an unannotated class gives
        // an empty mod id here.
        Mod info = mod == null ? null : mod.getClass().getAnnotation(Mod.class);
        String modId = info == null ? "" : info.modid();
        for (Registration r : REGISTRATIONS) {
            if (r.modId.equals(modId) && (r.id == id || r.name.equals(entityName))) {
                throw new IllegalArgumentException("Entity " + modId + ":" + entityName + " (id " + id + ") is already registered");
            }
        }
        REGISTRATIONS.add(new Registration(entityClass, entityName, id, modId, trackingRange, updateFrequency,
                sendsVelocityUpdates));
    }

    public static synchronized Registration lookup(Class<? extends Entity> entityClass) {
        for (Registration r : REGISTRATIONS) {
            if (r.entityClass == entityClass) {
                return r;
            }
        }
        return null;
    }

    public static synchronized List<Registration> all() {
        return Collections.unmodifiableList(new ArrayList<Registration>(REGISTRATIONS));
    }

    /** Forgets every registration, as a new game start would. */
    public static synchronized void clear() {
        REGISTRATIONS.clear();
    }
}
