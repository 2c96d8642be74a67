// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraft.entity;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * Anything in the world: id, UUID, position, previous position, rotation, motion and a bounding
 * box that follows the position. isInWater and isSneaking are set by the host.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();

    /** world */
    public World field_70170_p;
    /** position */
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    /** position at the start of the tick */
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    /** motion */
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    /** yaw and pitch */
    public float field_70177_z;
    public float field_70125_A;
    public float prevRotationYaw;
    public float prevRotationPitch;
    /** bounding box, kept around the position */
    public final AxisAlignedBB field_70121_D = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    /** dead */
    public boolean field_70128_L;
    /** width and height */
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    /** fall distance */
    public float field_70143_R;
    /** ticks existed */
    public int field_70173_aa;
    /** data watcher */
    protected final DataWatcher field_70180_af = new DataWatcher();
    protected final Random rand = new Random();

    private boolean inWater;
    private boolean sneaking;

    public Entity(World world) {
        this.field_70170_p = world;
        setPosition(0.0D, 0.0D, 0.0D);
        // Slots 0 and 1 are left free here; Minecraft registers both in this constructor before
        // calling entityInit.
        func_70088_a();
    }

    /** entityInit: registers data watcher slots */
    protected abstract void func_70088_a();

    /** getEntityId */
    public int func_145782_y() {
        return entityId;
    }

    /** getUniqueID */
    public UUID func_110124_au() {
        return uuid;
    }

    public DataWatcher getDataWatcher() {
        return field_70180_af;
    }

    /** setSize */
    protected void func_70105_a(float width, float height) {
        this.field_70130_N = width;
        this.field_70131_O = height;
        updateBoundingBox();
    }

    public void setPosition(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        updateBoundingBox();
    }

    /** Puts the box back around the current position. */
    public void updateBoundingBox() {
        double half = field_70130_N / 2.0D;
        field_70121_D.setBounds(field_70165_t - half, field_70163_u, field_70161_v - half,
                field_70165_t + half, field_70163_u + field_70131_O, field_70161_v + half);
    }

    /** setLocationAndAngles: moves there at once, with no movement between the ticks */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        setPosition(x, y, z);
    }

    /** onUpdate: remembers the previous position, counts the tick and applies motion */
    public void func_70071_h_() {
        field_70169_q = field_70165_t;
        field_70167_r = field_70163_u;
        field_70166_s = field_70161_v;
        prevRotationYaw = field_70177_z;
        prevRotationPitch = field_70125_A;
        field_70173_aa++;
        // Motion is added straight to the position, with no gravity or collision; Minecraft moves
        // entities through moveEntity, which stops at blocks.
        if (field_70159_w != 0.0D || field_70181_x != 0.0D || field_70179_y != 0.0D) {
            setPosition(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
            field_70159_w = damp(field_70159_w);
            field_70181_x = damp(field_70181_x);
            field_70179_y = damp(field_70179_y);
        }
        updateBoundingBox();
    }

    private static double damp(double motion) {
        double next = motion * 0.91D;
        return Math.abs(next) < 0.003D ? 0.0D : next;
    }

    /** setDead */
    public void func_70106_y() {
        this.field_70128_L = true;
    }

    /** getDistanceSqToEntity */
    public double func_70068_e(Entity other) {
        double dx = field_70165_t - other.field_70165_t;
        double dy = field_70163_u - other.field_70163_u;
        double dz = field_70161_v - other.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isInWater */
    public boolean func_70090_H() {
        return inWater;
    }

    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    /** isSneaking */
    public boolean func_70093_af() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** attackEntityFrom; plain entities cannot be hurt */
    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    /** fall */
    protected void func_70069_a(float distance) {
    }

    /** entityDropItem: spawns the stack as an item entity offsetY above the feet */
    public EntityItem func_70099_a(ItemStack stack, float offsetY) {
        if (stack == null || stack.field_77994_a <= 0 || field_70170_p == null) {
            return null;
        }
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + offsetY, field_70161_v, stack);
        item.field_145804_b = 10;
        field_70170_p.func_72838_d(item);
        return item;
    }

    /** getBrightness: the stand-in world is fully lit */
    public float func_70013_c(float partialTicks) {
        return 1.0F;
    }

    /** getBrightnessForRender: full sky and block light */
    public int func_70070_b(float partialTicks) {
        return 0xF000F0;
    }

    /** getCommandSenderName */
    public String func_70005_c_() {
        return getClass().getSimpleName();
    }

    /** writeEntityToNBT: subclass data */
    public void func_70014_b(NBTTagCompound tag) {
    }

    /** readEntityFromNBT: subclass data */
    public void func_70037_a(NBTTagCompound tag) {
    }

    /** Full save: class, UUID, position, motion, rotation, then the subclass data. */
    public NBTTagCompound writeToNBT(NBTTagCompound tag) {
        // Keys differ from Minecraft, which saves an entity id name and keeps Pos, Motion and
        // Rotation as lists.
        tag.func_74778_a("Class", getClass().getName());
        tag.setLong("UUIDMost", uuid.getMostSignificantBits());
        tag.setLong("UUIDLeast", uuid.getLeastSignificantBits());
        tag.setDouble("PosX", field_70165_t);
        tag.setDouble("PosY", field_70163_u);
        tag.setDouble("PosZ", field_70161_v);
        tag.setDouble("MotionX", field_70159_w);
        tag.setDouble("MotionY", field_70181_x);
        tag.setDouble("MotionZ", field_70179_y);
        tag.setFloat("Yaw", field_70177_z);
        tag.setFloat("Pitch", field_70125_A);
        tag.setFloat("FallDistance", field_70143_R);
        func_70014_b(tag);
        return tag;
    }

    public void readFromNBT(NBTTagCompound tag) {
        if (tag.func_74764_b("UUIDMost")) {
            uuid = new UUID(tag.getLong("UUIDMost"), tag.getLong("UUIDLeast"));
        }
        func_70012_b(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"),
                tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        field_70159_w = tag.getDouble("MotionX");
        field_70181_x = tag.getDouble("MotionY");
        field_70179_y = tag.getDouble("MotionZ");
        field_70143_R = tag.getFloat("FallDistance");
        func_70037_a(tag);
    }

    /** Makes an entity from a full save, by its class and (World) constructor; null on failure. */
    public static Entity createFromNBT(NBTTagCompound tag, World world) {
        String className = tag.func_74779_i("Class");
        try {
            Class<?> cls;
            try {
                cls = Class.forName(className, true, Entity.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                cls = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            }
            Entity entity = (Entity) cls.getConstructor(World.class).newInstance(world);
            entity.readFromNBT(tag);
            return entity;
        } catch (Exception e) {
            System.err.println("[World] Could not load entity " + className + ": " + e);
            return null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + entityId + String.format("[%.2f, %.2f, %.2f]",
                field_70165_t, field_70163_u, field_70161_v);
    }
}
