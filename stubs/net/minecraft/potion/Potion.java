// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.potion;

/**
 * A potion type with its numeric id and name. The table has the vanilla ids; only the potions the
 * mod reads have fields.
 */
public class Potion {
    /** The table, indexed by id; empty slots are null. */
    public static final Potion[] field_76425_a = new Potion[32];

    /** speed, id 1 */
    public static final Potion field_76424_c = new Potion(1, "potion.moveSpeed");
    /** strength, id 5 */
    public static final Potion field_76420_g = new Potion(5, "potion.damageBoost");
    /** jump boost, id 8 */
    public static final Potion field_76430_j = new Potion(8, "potion.jump");
    /** regeneration, id 10 */
    public static final Potion field_76428_l = new Potion(10, "potion.regeneration");
    /** resistance, id 11 */
    public static final Potion field_76429_m = new Potion(11, "potion.resistance");
    /** fire resistance, id 12 */
    public static final Potion field_76426_n = new Potion(12, "potion.fireResistance");
    /** water breathing, id 13 */
    public static final Potion field_76427_o = new Potion(13, "potion.waterBreathing");
    /** invisibility, id 14 */
    public static final Potion field_76441_p = new Potion(14, "potion.invisibility");
    /** night vision, id 16 */
    public static final Potion field_76439_r = new Potion(16, "potion.nightVision");

    static {
        new Potion(2, "potion.moveSlowdown");
        new Potion(3, "potion.digSpeed");
        new Potion(4, "potion.digSlowDown");
        new Potion(6, "potion.heal");
        new Potion(7, "potion.harm");
        new Potion(9, "potion.confusion");
        new Potion(15, "potion.blindness");
        new Potion(17, "potion.hunger");
        new Potion(18, "potion.weakness");
        new Potion(19, "potion.poison");
        new Potion(20, "potion.wither");
        new Potion(21, "potion.healthBoost");
        new Potion(22, "potion.absorption");
        new Potion(23, "potion.saturation");
    }

    /** id */
    public final int field_76415_H;
    private final String name;

    protected Potion(int id, String name) {
        if (field_76425_a[id] != null) {
            throw new IllegalArgumentException("Duplicate potion id " + id);
        }
        this.field_76415_H = id;
        this.name = name;
        field_76425_a[id] = this;
    }

    /** getName, e.g. "potion.moveSpeed" */
    public String func_76393_a() {
        return name;
    }

    @Override
    public String toString() {
        return name + "#" + field_76415_H;
    }
}
