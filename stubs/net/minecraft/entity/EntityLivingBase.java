// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/** A living entity: health and potion effects that count down each tick and expire. */
public abstract class EntityLivingBase extends Entity {
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private final Map<Integer, PotionEffect> effects = new LinkedHashMap<Integer, PotionEffect>();

    /** head yaw */
    public float field_70759_as;
    /** body yaw, and its value at the start of the tick */
    public float field_70761_aq;
    public float field_70760_ar;
    /** how much the limbs swing, 0 when standing */
    public float field_70721_aZ;

    public EntityLivingBase(World world) {
        super(world);
    }

    @Override
    protected void func_70088_a() {
    }

    /** isAIEnabled */
    protected boolean func_70650_aV() {
        return false;
    }

    /** getRNG */
    public Random func_70681_au() {
        return rand;
    }

    /** getHealth */
    public float func_110143_aJ() {
        return health;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    /** attackEntityFrom: lowers health; the entity dies at 0 */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70128_L || health <= 0.0F || amount <= 0.0F) {
            return false;
        }
        // Damage comes straight off health, with no armor and no cooldown between hits, unlike
        // Minecraft, which gives a short time of immunity after a hit.
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F) {
            onDeath(source);
        }
        return true;
    }

    protected void onDeath(DamageSource source) {
        // The entity is marked dead at once, unlike Minecraft, which plays a death animation over
        // about a second before removing it.
        func_70106_y();
    }

    /** getActivePotionEffects */
    public Collection<PotionEffect> func_70651_bq() {
        return new ArrayList<PotionEffect>(effects.values());
    }

    /** getActivePotionEffect */
    public PotionEffect func_70660_b(Potion potion) {
        return potion == null ? null : effects.get(potion.field_76415_H);
    }

    /** isPotionActive by id */
    public boolean func_82165_m(int potionId) {
        return effects.containsKey(potionId);
    }

    /** addPotionEffect: merged with an effect of the same potion already active */
    public void func_70690_d(PotionEffect effect) {
        if (effect == null) {
            return;
        }
        // Effects are added to any entity, unlike Minecraft, which first checks whether the potion
        // can apply (undead refuse some potions).
        PotionEffect active = effects.get(effect.func_76456_a());
        if (active == null) {
            effects.put(effect.func_76456_a(), effect);
        } else {
            active.combine(effect);
        }
    }

    public void removePotionEffect(int potionId) {
        effects.remove(potionId);
    }

    public void clearActivePotions() {
        effects.clear();
    }

    @Override
    public void func_70071_h_() {
        field_70760_ar = field_70761_aq;
        super.func_70071_h_();
        Iterator<PotionEffect> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.setFloat("Health", health);
        NBTTagList list = new NBTTagList();
        for (PotionEffect effect : effects.values()) {
            list.func_74742_a(effect.writeToNBT(new NBTTagCompound()));
        }
        tag.func_74782_a("ActiveEffects", list);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        if (tag.func_74764_b("Health")) {
            health = tag.getFloat("Health");
        }
        effects.clear();
        NBTTagList list = tag.func_150295_c("ActiveEffects", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            PotionEffect effect = PotionEffect.readFromNBT(list.func_150305_b(i));
            effects.put(effect.func_76456_a(), effect);
        }
    }
}
