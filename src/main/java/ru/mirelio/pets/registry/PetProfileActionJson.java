/*
 * Gson target for one entry of a profile's actions list; absent keys stay null and get defaults in
 * PetRegistry.
 */
package ru.mirelio.pets.registry;

public class PetProfileActionJson {
    public String type;
    public String effect;
    public Integer level;
    public Double radius;
    public Integer duration;
}
