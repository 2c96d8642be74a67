// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

/** A number of one item, with a damage (meta) value and an optional tag. */
public final class ItemStack {
    /** stack size */
    public int field_77994_a;
    private final Item item;
    private int damage;
    private NBTTagCompound tag;

    public ItemStack(Item item) {
        this(item, 1, 0);
    }

    public ItemStack(Item item, int size) {
        this(item, size, 0);
    }

    public ItemStack(Item item, int size, int damage) {
        if (item == null) {
            throw new IllegalArgumentException("item is null");
        }
        this.item = item;
        this.field_77994_a = size;
        this.damage = Math.max(0, damage);
    }

    /** getItem */
    public Item func_77973_b() {
        return item;
    }

    /** getItemDamage */
    public int func_77960_j() {
        return damage;
    }

    /** getMaxStackSize */
    public int func_77976_d() {
        return item.getMaxStackSize();
    }

    /** getHasSubtypes */
    public boolean func_77981_g() {
        return item.getHasSubtypes();
    }

    /** copy, tag included */
    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(item, field_77994_a, damage);
        copy.tag = tag == null ? null : (NBTTagCompound) tag.func_74737_b();
        return copy;
    }

    /** splitStack: takes up to amount off this stack into a new one */
    public ItemStack func_77979_a(int amount) {
        // Caps the amount at this stack's size, so the size never goes negative here; the game's
        // splitStack takes the full amount asked.
        int taken = Math.min(amount, field_77994_a);
        ItemStack split = func_77946_l();
        split.field_77994_a = taken;
        field_77994_a -= taken;
        return split;
    }

    /** Same item and damage (tags not compared). */
    public boolean isSameItem(ItemStack other) {
        return other != null && other.item == item && other.damage == damage;
    }

    /** writeToNBT */
    public NBTTagCompound func_77955_b(NBTTagCompound nbt) {
        // The registry name goes under "id"; the game writes the numeric id as a short.
        nbt.func_74778_a("id", item.getRegistryName());
        nbt.setByte("Count", (byte) field_77994_a);
        nbt.setShort("Damage", (short) damage);
        if (tag != null) {
            nbt.func_74782_a("tag", tag.func_74737_b());
        }
        return nbt;
    }

    /** loadItemStackFromNBT; null when the item is unknown */
    public static ItemStack func_77949_a(NBTTagCompound nbt) {
        Item item = Item.byName(nbt.func_74779_i("id"));
        if (item == null) {
            return null;
        }
        ItemStack stack = new ItemStack(item, nbt.getByte("Count"), nbt.getShort("Damage"));
        if (nbt.func_74764_b("tag")) {
            stack.tag = (NBTTagCompound) nbt.func_74775_l("tag").func_74737_b();
        }
        return stack;
    }

    /** areItemStackTagsEqual: both null, or both tags equal (a missing tag equals only a missing tag) */
    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.tag == null) {
            return b.tag == null;
        }
        return a.tag.equals(b.tag);
    }

    @Override
    public String toString() {
        return field_77994_a + "x" + item.getRegistryName() + "@" + damage;
    }
}
