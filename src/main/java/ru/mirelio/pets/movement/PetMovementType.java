/*
 * Chooses the profile and default settings that PetMovementController.setMovementType installs.
 */
package ru.mirelio.pets.movement;

public enum PetMovementType {
    GROUND,
    FLYING
}
