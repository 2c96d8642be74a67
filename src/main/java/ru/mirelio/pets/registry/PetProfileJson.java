/*
 * Gson target for a pet folder's profile.json. Wrapper and collection fields stay null when a key
 * is absent, and PetRegistry turns that into a default or a rejection.
 */
package ru.mirelio.pets.registry;

import java.util.List;
import java.util.Map;

public class PetProfileJson {
    public String systemName;
    public String tier;
    public String movement;
    public String skill;
    public Integer combatLockDespawnSeconds;
    public List<PetProfileActionJson> actions;
    public Map<String, String> animations;
    public Map<String, String> animationBones;
    public Map<String, float[]> animationPivots;
    public Boolean secret;
    public PetUnlockJson unlock;
    /**
     * PetRegistry adds both lifespan fields together, so 1 minute and 30 seconds give 90 seconds.
     */
    public Integer lifespanMinutes;
    public Integer lifespanSeconds;
    public List<String> description;
}
