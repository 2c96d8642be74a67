// Stand-in for Forge Mod Loader 1.7.10, written from what petmod calls; not FML's code.
package cpw.mods.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

/** Client registrations: key bindings. */
public class ClientRegistry {
    private static final List<KeyBinding> REGISTERED = new ArrayList<KeyBinding>();

    /** Adds the binding to the client's game settings (when a client exists) and records it. */
    public static void registerKeyBinding(KeyBinding binding) {
        REGISTERED.add(binding);
        Minecraft mc = Minecraft.func_71410_x();
        // Without a client the binding is only recorded here; FML assumes a client exists.
        if (mc != null) {
            mc.field_71474_y.getKeyBindings().add(binding);
        }
    }

    /** Host: every binding registered, in order. */
    public static List<KeyBinding> getRegisteredKeyBindings() {
        return REGISTERED;
    }
}
