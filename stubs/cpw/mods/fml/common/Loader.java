// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import cpw.mods.fml.common.event.FMLEvent;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;

/**
 * Loads one mod as the game would: starts from empty event buses and entity registry, creates
 * the @Mod class, fills its @Mod.Instance and @SidedProxy fields for the side, and runs
 * preInit, init and postInit through its @Mod.EventHandler methods.
 */
public final class Loader {
    private static Loader instance;

    private final Class<?> modClass;
    private final Object mod;
    private final String modId;
    private final Side side;

    private Loader(Class<?> modClass, Object mod, String modId, Side side) {
        this.modClass = modClass;
        this.mod = mod;
        this.modId = modId;
        this.side = side;
    }

    /** The loader of the last mod loaded, or null. */
    public static Loader instance() {
        // Gives null until load has run once, unlike FML, whose Loader.instance() creates the
        // loader when none exists.
        return instance;
    }

    public static Loader load(Class<?> modClass, Side side) {
        Mod info = modClass.getAnnotation(Mod.class);
        if (info == null) {
            throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        }
        MinecraftForge.EVENT_BUS.clear();
        FMLCommonHandler.instance().bus().clear();
        FMLCommonHandler.instance().setSide(side);
        EntityRegistry.clear();

        Object mod;
        try {
            mod = modClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Could not create mod " + info.modid(), e);
        }
        Loader loader = new Loader(modClass, mod, info.modid(), side);
        instance = loader;
        loader.injectFields(side);
        // Only preInit, init and postInit are posted, and each event here carries no data, whereas
        // FML also posts construction and load-complete events and its preInit event carries the
        // config folder and mod metadata.
        loader.post(new FMLPreInitializationEvent());
        loader.post(new FMLInitializationEvent());
        loader.post(new FMLPostInitializationEvent());
        return loader;
    }

    private void injectFields(Side side) {
        for (Field field : modClass.getDeclaredFields()) {
            try {
                Mod.Instance inst = field.getAnnotation(Mod.Instance.class);
                if (inst != null && (inst.value().isEmpty() || inst.value().equals(modId))) {
                    set(field, mod);
                }
                SidedProxy proxy = field.getAnnotation(SidedProxy.class);
                if (proxy != null) {
                    String className = side.isClient() ? proxy.clientSide() : proxy.serverSide();
                    Class<?> cls = Class.forName(className, true, modClass.getClassLoader());
                    set(field, cls.getDeclaredConstructor().newInstance());
                }
            } catch (Exception e) {
                throw new RuntimeException("Could not fill field " + field.getName() + " of " + modId, e);
            }
        }
    }

    private void set(Field field, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        // A non-static @SidedProxy field is filled on the mod instance here, whereas FML refuses
        // to inject a proxy into a field that is not static.
        field.set(Modifier.isStatic(field.getModifiers()) ? null : mod, value);
    }

    /** Calls every @Mod.EventHandler method whose parameter type accepts the event. */
    public void post(FMLEvent event) {
        for (Method method : modClass.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(Mod.EventHandler.class)) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !params[0].isInstance(event)) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(Modifier.isStatic(method.getModifiers()) ? null : mod, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException("Mod " + modId + " failed in " + method.getName(), cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void serverStarting(MinecraftServer server) {
        post(new FMLServerStartingEvent(server));
    }

    public void serverStopping(MinecraftServer server) {
        post(new FMLServerStoppingEvent());
    }

    public Side getSide() {
        return side;
    }
}
