// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** A dropped item stack lying in the world; it disappears when its stack is used up. */
public class EntityItem extends Entity {
    private ItemStack stack;
    /** ticks before it can be picked up */
    public int field_145804_b;

    public EntityItem(World world) {
        super(world);
        func_70105_a(0.25F, 0.25F);
    }

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        this(world);
        setPosition(x, y, z);
        this.stack = stack;
    }

    @Override
    protected void func_70088_a() {
    }

    /** getEntityItem */
    public ItemStack func_92059_d() {
        return stack;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_145804_b > 0) {
            field_145804_b--;
        }
        // No despawn age here; Minecraft removes item entities after 6000 ticks.
        if (stack == null || stack.field_77994_a <= 0) {
            func_70106_y();
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74768_a("PickupDelay", field_145804_b);
        if (stack != null) {
            tag.func_74782_a("Item", stack.func_77955_b(new NBTTagCompound()));
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        field_145804_b = tag.func_74762_e("PickupDelay");
        stack = tag.func_74764_b("Item") ? ItemStack.func_77949_a(tag.func_74775_l("Item")) : null;
    }
}
