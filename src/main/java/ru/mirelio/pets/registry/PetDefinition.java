/*
 * Immutable description of one pet type, built once and then only read, for example by CaseService
 * for tier and secret flag and by PetDescriptionBuilder for raw actions and skill id. The
 * constructor normalises optional inputs so the getters for skill id, both action lists, despawn
 * delay and manual description never return null. Lists are copied into unmodifiable wrappers, so
 * later changes to the caller's lists do not show through and callers cannot modify the stored
 * ones.
 */
package ru.mirelio.pets.registry;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.mirelio.pets.action.PetActionDefinition;
import ru.mirelio.pets.skill.PetSkill;

public final class PetDefinition {
    private final String systemName;
    private final PetTier tier;
    private final PetMovementKind movementKind;
    private final File folder;
    private final File modelFile;
    private final File textureFile;
    private final String skillId;
    private final PetSkill skill;
    private final List<PetActionDefinition> actions;
    private final List<PetProfileActionJson> rawActions;
    private final Duration combatLockDespawnDelay;
    private final boolean secret;
    private final PetUnlockCondition unlock;
    private final List<String> manualDescription;
    private final int lifespanSeconds;

    public PetDefinition(String systemName, PetTier tier, PetMovementKind movementKind, File folder,
                         File modelFile, File textureFile, String skillId, PetSkill skill,
                         List<PetActionDefinition> actions, List<PetProfileActionJson> rawActions,
                         Duration combatLockDespawnDelay, boolean secret, PetUnlockCondition unlock, List<String> manualDescription, int lifespanSeconds) {
        this.systemName = systemName;
        this.tier = tier;
        this.movementKind = movementKind;
        this.folder = folder;
        this.modelFile = modelFile;
        this.textureFile = textureFile;
        // A null skill id becomes an empty string, for which PetDescriptionBuilder finds no skill
        // text.
        this.skillId = skillId == null ? "" : skillId;
        this.skill = skill;
        // Copying before wrapping stores a snapshot; a null input yields a shared empty list.
        this.actions = actions == null ? Collections.<PetActionDefinition>emptyList() : Collections.unmodifiableList(new ArrayList<PetActionDefinition>(actions));
        this.rawActions = rawActions == null ? Collections.<PetProfileActionJson>emptyList() : Collections.unmodifiableList(new ArrayList<PetProfileActionJson>(rawActions));
        // A null delay becomes Duration.ZERO, so callers can compare it without a null check.
        this.combatLockDespawnDelay = combatLockDespawnDelay == null ? Duration.ZERO : combatLockDespawnDelay;
        this.secret = secret;
        // Unlike the lists, the unlock condition is stored as given and may be null, as may skill,
        // tier, movement kind and the files.
        this.unlock = unlock;
        this.manualDescription = manualDescription == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<String>(manualDescription));
        // Negative lifespans are clamped to zero: -30 becomes 0, while 0 and positive values pass
        // unchanged.
        this.lifespanSeconds = Math.max(0, lifespanSeconds);
    }

    public String getSystemName() {
        return systemName;
    }

    public PetTier getTier() {
        return tier;
    }

    public PetMovementKind getMovementKind() {
        return movementKind;
    }

    public File getFolder() {
        return folder;
    }

    public File getModelFile() {
        return modelFile;
    }

    public File getTextureFile() {
        return textureFile;
    }

    public String getSkillId() {
        return skillId;
    }

    public PetSkill getSkill() {
        return skill;
    }

    public List<PetActionDefinition> getActions() {
        return actions;
    }

    public Duration getCombatLockDespawnDelay() {
        return combatLockDespawnDelay;
    }

    public List<PetProfileActionJson> getRawActions() {
        return rawActions;
    }

    public boolean isSecret() {
        return secret;
    }

    public PetUnlockCondition getUnlock() {
        return unlock;
    }

    public List<String> getManualDescription() {
        return manualDescription;
    }

    public int getLifespanSeconds() {
        return lifespanSeconds;
    }
}
