/*
 * Runs one pet's following behaviour each tick and owns the State shared with the active profile.
 * tick idles the pet when the owner check fails. Otherwise it updates stuck tracking, teleports
 * the pet if the owner is far away, and only then hands control to the profile that
 * setMovementType installed. The profile, settings and type change together, while State survives
 * both swaps and teleports apart from its explicit resets.
 */
package ru.mirelio.pets.movement;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.entity.PetEntity;

public class PetMovementController {
    private final PetEntity pet;
    private PetMovementProfile profile;
    private PetMovementSettings settings;
    private final State state = new State();
    private PetMovementType type = PetMovementType.GROUND;

    public PetMovementController(PetEntity pet) {
        this.pet = pet;
        // Installing GROUND here means profile and settings are set before the first tick.
        setMovementType(PetMovementType.GROUND);
    }

    /**
     * Null is ignored, so the current profile stays. Only the FLYING branch resets the flying
     * fields; path cooldown and stuck counters carry over either way.
     */
    public void setMovementType(PetMovementType type) {
        if (type == null) {
            return;
        }
        this.type = type;
        if (type == PetMovementType.FLYING) {
            this.profile = new FlyingMovementProfile();
            this.settings = PetMovementSettings.flyingDefaults();
            this.state.resetFlying();
        } else {
            this.profile = new GroundMovementProfile();
            this.settings = PetMovementSettings.groundDefaults();
        }
    }

    public void tick() {
        EntityPlayer owner = pet.getOwner();
        if (owner == null || owner.field_70128_L || owner.field_70170_p != pet.field_70170_p) {
            idle();
            return;
        }

        // This runs before the teleport check, so a cooldown lifted by stuck detection takes
        // effect on the same tick.
        updateStuckState();

        double dx = owner.field_70165_t - pet.field_70165_t;
        double dy = owner.field_70163_u - pet.field_70163_u;
        double dz = owner.field_70161_v - pet.field_70161_v;
        double distSq = dx * dx + dy * dy + dz * dz;

        // If no spot is found, control falls through to the profile, so the pet still tries to
        // path on this tick.
        if (shouldTeleport(distSq)) {
            boolean teleported = PetMovementUtils.teleportNearOwner(pet, owner, settings, type == PetMovementType.FLYING);
            if (teleported) {
                state.lastTeleportTick = pet.field_70173_aa;
                // Zeroing the saved position makes the next stuck check see movement and re-anchor
                // at the new spot.
                state.resetStuck();
                state.resetFlying();
                return;
            }
        }

        profile.tick(pet, owner, settings, state);
    }

    private boolean shouldTeleport(double distSq) {
        if (distSq < settings.teleportDistance * settings.teleportDistance) {
            return false;
        }
        // With the defaults, the pet must be at least 24 from the owner (576 squared) and more
        // than 40 ticks past its last teleport. The initial value of -200 lets the first teleport
        // happen at once.
        return pet.field_70173_aa - state.lastTeleportTick > settings.teleportCooldownTicks;
    }

    private void idle() {
        pet.func_70661_as().func_75499_g();
        // Scaling by 0.6 on each idle tick shrinks these values to about a fifth after three
        // ticks.
        pet.field_70159_w *= 0.6D;
        pet.field_70181_x *= 0.6D;
        pet.field_70179_y *= 0.6D;
    }

    private void updateStuckState() {
        double dx = pet.field_70165_t - state.lastPosX;
        double dy = pet.field_70163_u - state.lastPosY;
        double dz = pet.field_70161_v - state.lastPosZ;
        double movedSq = dx * dx + dy * dy + dz * dz;

        // 0.0004 is 0.02 squared. The anchor only moves once the pet gets further than that from
        // it, so slow drift adds up and eventually resets the count.
        if (movedSq < 0.0004D) {
            state.stuckTicks++;
        } else {
            state.stuckTicks = 0;
            state.lastPosX = pet.field_70165_t;
            state.lastPosY = pet.field_70163_u;
            state.lastPosZ = pet.field_70161_v;
        }

        // This only lifts the cooldown, and only after field_70173_aa exceeds
        // teleportCooldownTicks; the distance threshold in shouldTeleport still applies.
        if (state.stuckTicks > settings.stuckTicksBeforeTeleport) {
            state.lastTeleportTick = 0;
        }
    }

    public State getState() {
        return state;
    }

    public PetMovementSettings getSettings() {
        return settings;
    }

    public static final class State {
        int pathCooldown = 0;
        int stuckTicks = 0;
        int lastTeleportTick = -200;
        double lastPosX;
        double lastPosY;
        double lastPosZ;
        public double flyVelX = 0.0D;
        public double flyVelY = 0.0D;
        public double flyVelZ = 0.0D;
        boolean flyInitialized = false;

        void resetStuck() {
            this.stuckTicks = 0;
            this.lastPosX = 0.0D;
            this.lastPosY = 0.0D;
            this.lastPosZ = 0.0D;
        }

        void resetFlying() {
            this.flyVelX = 0.0D;
            this.flyVelY = 0.0D;
            this.flyVelZ = 0.0D;
            this.flyInitialized = false;
        }
    }
}
