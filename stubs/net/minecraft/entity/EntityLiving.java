// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.world.World;

/** A mob: navigator, move helper and custom name tag. */
public abstract class EntityLiving extends EntityLivingBase {
    private final PathNavigate navigator = new PathNavigate(this);
    private final EntityMoveHelper moveHelper = new EntityMoveHelper(this);
    private String customName = "";
    private boolean alwaysRenderName;

    public EntityLiving(World world) {
        super(world);
    }

    /** getNavigator */
    public PathNavigate func_70661_as() {
        return navigator;
    }

    /** getMoveHelper */
    public EntityMoveHelper func_70605_aq() {
        return moveHelper;
    }

    /** setCustomNameTag */
    public void func_94058_c(String name) {
        this.customName = name == null ? "" : name;
    }

    /** getCustomNameTag */
    public String func_94057_bL() {
        return customName;
    }

    public boolean hasCustomNameTag() {
        return !customName.isEmpty();
    }

    /** setAlwaysRenderNameTag */
    public void func_94061_f(boolean always) {
        this.alwaysRenderName = always;
    }

    /** getAlwaysRenderNameTag */
    public boolean func_94056_bM() {
        return alwaysRenderName;
    }

    /** canDespawn */
    protected boolean func_70692_ba() {
        return true;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        double beforeX = field_70165_t;
        double beforeZ = field_70161_v;
        if (!navigator.isIdle()) {
            navigator.onUpdate();
            moveHelper.onUpdateMoveHelper();
        } else {
            moveHelper.onUpdateMoveHelper();
        }
        double dx = field_70165_t - beforeX;
        double dz = field_70161_v - beforeZ;
        // Limb swing is set straight from this tick's horizontal step, clamped to 1, unlike
        // Minecraft, which eases toward that value over several ticks.
        field_70721_aZ = (float) Math.min(1.0D, Math.sqrt(dx * dx + dz * dz) * 4.0D);
    }

    /**
     * Moves up to speed blocks straight toward the point and faces that way; returns true when
     * the point is reached.
     */
    public boolean stepToward(double x, double y, double z, double speed) {
        double dx = x - field_70165_t;
        double dy = y - field_70163_u;
        double dz = z - field_70161_v;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist <= speed || dist < 1.0E-6D) {
            setPosition(x, y, z);
            return true;
        }
        double f = speed / dist;
        if (dx * dx + dz * dz > 1.0E-6D) {
            field_70177_z = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        }
        // The step ignores blocks and gravity, unlike Minecraft, where living entities move
        // through collision checks.
        setPosition(field_70165_t + dx * f, field_70163_u + dy * f, field_70161_v + dz * f);
        return false;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74778_a("CustomName", customName);
        tag.func_74757_a("CustomNameVisible", alwaysRenderName);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        customName = tag.func_74779_i("CustomName");
        alwaysRenderName = tag.func_74767_n("CustomNameVisible");
    }
}
