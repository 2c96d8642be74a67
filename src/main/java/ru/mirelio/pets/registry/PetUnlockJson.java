/*
 * Gson target for a profile's unlock block, which PetUnlockCondition.parse validates and fills
 * with defaults.
 */
package ru.mirelio.pets.registry;

public class PetUnlockJson {
    public String type;
    public String id;
    public Integer count;
}
