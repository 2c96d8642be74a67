/*
 * Immutable set of tuning values that PetMovementController reads and passes to each profile.
 * Because the constructor is private, instances come only from the two factories, and each call
 * returns a new object. Distances are compared in squared form by their users.
 */
package ru.mirelio.pets.movement;

public final class PetMovementSettings {
    public final double followDistance;
    public final double stopDistance;
    public final double speed;
    public final double teleportDistance;
    public final int teleportCooldownTicks;
    public final int teleportAttempts;
    public final int pathRecalcCooldownTicks;
    public final int stuckTicksBeforeTeleport;
    public final double flySpeed;
    public final double flyHoverHeight;
    public final double flyMaxVerticalSpeed;

    private PetMovementSettings(double followDistance, double stopDistance, double speed, double teleportDistance,
                                int teleportCooldownTicks, int teleportAttempts, int pathRecalcCooldownTicks,
                                int stuckTicksBeforeTeleport, double flySpeed, double flyHoverHeight, double flyMaxVerticalSpeed) {
        this.followDistance = followDistance;
        this.stopDistance = stopDistance;
        this.speed = speed;
        this.teleportDistance = teleportDistance;
        this.teleportCooldownTicks = teleportCooldownTicks;
        this.teleportAttempts = teleportAttempts;
        this.pathRecalcCooldownTicks = pathRecalcCooldownTicks;
        this.stuckTicksBeforeTeleport = stuckTicksBeforeTeleport;
        this.flySpeed = flySpeed;
        this.flyHoverHeight = flyHoverHeight;
        this.flyMaxVerticalSpeed = flyMaxVerticalSpeed;
    }

    public static PetMovementSettings groundDefaults() {
        // Follow 2.4, stop 1.2, speed 0.42, teleport beyond 24 with a 40-tick cooldown and 12 spot
        // attempts, path cooldown 8 and stuck limit 60; the three fly values are zero.
        return new PetMovementSettings(2.4D, 1.2D, 0.42D, 24.0D, 40, 12, 8, 60, 0.0D, 0.0D, 0.0D);
    }

    public static PetMovementSettings flyingDefaults() {
        // Returns the same values as groundDefaults, so flySpeed, flyHoverHeight and
        // flyMaxVerticalSpeed are zero here too.
        return new PetMovementSettings(2.4D, 1.2D, 0.42D, 24.0D, 40, 12, 8, 60, 0.0D, 0.0D, 0.0D);
    }
}
