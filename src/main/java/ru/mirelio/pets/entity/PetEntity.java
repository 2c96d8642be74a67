/*
 * A player-owned companion that refuses all damage and never despawns on its own. It syncs its pet
 * id, current speech line and sound to clients through three data-watcher slots. Each tick, both
 * sides run movement and turn the pet toward its owner. The server then removes the pet if its
 * owner is offline or a combat-lock effect has outlasted its delay; otherwise it expires speech,
 * ticks RARE-tier profile actions and ticks the skill. Owner, pet id, movement type, sound and
 * quotes are saved to NBT, and quotes are sanitized both when set and when loaded.
 */
package ru.mirelio.pets.entity;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

import ru.mirelio.pets.config.PetConfig;
import ru.mirelio.pets.data.PetSummonService;
import ru.mirelio.pets.moderation.PetTextModeration;
import ru.mirelio.pets.movement.PetMovementController;
import ru.mirelio.pets.movement.PetMovementType;
import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetRegistry;
import ru.mirelio.pets.registry.PetTier;
import ru.mirelio.pets.skill.PetSkill;

public class PetEntity extends EntityCreature {

    /** Data-watcher slots for syncing to clients. */
    private static final int DATA_PET_ID = 20;
    private static final int DATA_ACTIVE_SPEECH = 21;
    private static final int DATA_SOUND = 22;
    private static final String TAG_QUOTES = "PetQuotes";
    private static final String TAG_SOUND = "PetSound";
    /**
     * A quote stays visible for 50 ticks, but a new one may start 12 ticks after the previous one,
     * replacing it early.
     */
    private static final int SPEECH_DURATION_TICKS = 50;
    private static final int SPEECH_COOLDOWN_TICKS = 12;

    /**
     * ownerId is what decides ownership; cachedOwner is only a lookup shortcut, refreshed by
     * getOwner and isOwnerOnline.
     */
    private UUID ownerId;
    private EntityPlayer cachedOwner;
    private final List<String> quotes = new ArrayList<>();
    /**
     * -1 means no speech is waiting to be cleared.
     */
    private int speechClearTick = -1;
    private int nextSpeechTick = 0;
    /**
     * Wall-clock deadline for the combat-lock recall; null while no countdown is running.
     */
    private Instant combatLockDeadline;

    private PetMovementType movementType = PetMovementType.GROUND;
    /**
     * Created in the constructor, so it exists before any setMovementType or NBT load reaches it.
     */
    private final PetMovementController movementController;

    public PetEntity(World world) {
        super(world);
        this.movementController = new PetMovementController(this);
        this.func_70105_a(0.6F, 0.9F);
    }

    protected boolean func_70650_aV() {
        return true;
    }

    /**
     * Each synced slot starts as an empty string, so the getters never return null before a value
     * is set.
     */
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_75682_a(DATA_PET_ID, "");
        this.field_70180_af.func_75682_a(DATA_ACTIVE_SPEECH, "");
        this.field_70180_af.func_75682_a(DATA_SOUND, "");
    }

    public void func_70071_h_() {
        super.func_70071_h_();
        this.tickMovement();
        this.updateFacingOwner();
        // Fall distance is zeroed every tick.
        this.field_70143_R = 0.0F;
        // The early returns mean that no speech, action or skill code runs on a tick where the pet
        // has been removed or recalled.
        if (!this.field_70170_p.field_72995_K) {
            if (this.despawnIfOwnerOffline()) {
                return;
            }
            if (this.handleCombatLockRecall()) {
                return;
            }
            this.updateSpeechState();
            this.tickProfileActions();
            this.tickSkill();
        }
    }

    /**
     * Skill-driven movement takes priority; the controller runs only when there is no owner or
     * skill, or when the skill returns false.
     */
    private void tickMovement() {
        if (!this.tickSkillMovement()) {
            this.movementController.tick();
        }
    }

    /**
     * A pet without an owner id is removed at once. Otherwise forget is passed this entity's id,
     * so it clears tracking only if this pet is still the tracked one.
     */
    private boolean despawnIfOwnerOffline() {
        if (this.ownerId == null) {
            PetSummonService.forget(null, this.func_145782_y());
            this.func_70106_y();
            return true;
        }
        if (this.isOwnerOnline()) {
            return false;
        }
        PetSummonService.forget(this.ownerId, this.func_145782_y());
        this.func_70106_y();
        return true;
    }

    /**
     * With no server or player list, the owner counts as offline and the pet is removed. A match
     * refreshes cachedOwner.
     */
    private boolean isOwnerOnline() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) {
            return false;
        }
        List players = server.func_71203_ab().field_72404_b;
        for (Object playerObj : players) {
            if (!(playerObj instanceof EntityPlayer)) {
                continue;
            }
            EntityPlayer player = (EntityPlayer) playerObj;
            if (this.ownerId.equals(player.func_110124_au())) {
                this.cachedOwner = player;
                return true;
            }
        }
        return false;
    }

    /**
     * While the lock is enabled and a living owner has the configured potion effect, a zero or
     * negative delay recalls at once. Otherwise the first such tick sets a deadline, and the first
     * tick at or after it recalls. Any tick where a condition fails resets the plan, so the
     * countdown restarts from the full delay. For example, with a 5-second delay and the effect
     * seen at time T, the recall happens on the first tick at or after T+5s.
     */
    private boolean handleCombatLockRecall() {
        if (!PetConfig.isCombatLockEnabled()) {
            this.clearCombatLockPlan();
            return false;
        }
        EntityPlayer owner = this.getOwner();
        if (owner == null || owner.field_70128_L) {
            this.clearCombatLockPlan();
            return false;
        }
        if (!owner.func_82165_m(PetConfig.getCombatLockPotionId())) {
            this.clearCombatLockPlan();
            return false;
        }
        Duration delay = this.resolveCombatLockDelay();
        if (delay.isZero() || delay.isNegative()) {
            PetSummonService.recall(owner);
            return true;
        }
        Instant now = Instant.now();
        if (this.combatLockDeadline == null) {
            this.combatLockDeadline = now.plus(delay);
            return false;
        }
        if (now.isBefore(this.combatLockDeadline)) {
            return false;
        }
        PetSummonService.recall(owner);
        return true;
    }

    /**
     * An unknown pet id yields zero, which means an immediate recall. The skill may replace the
     * definition's delay, and a null result is treated as zero.
     */
    private Duration resolveCombatLockDelay() {
        PetDefinition definition = PetRegistry.get(this.getPetId());
        if (definition == null) {
            return Duration.ZERO;
        }
        Duration delay = definition.getCombatLockDespawnDelay();
        PetSkill skill = definition.getSkill();
        EntityPlayer owner = this.getOwner();
        if (skill != null && owner != null) {
            delay = skill.getCombatLockDespawnDelay(this, owner, delay);
        }
        return delay == null ? Duration.ZERO : delay;
    }

    private void clearCombatLockPlan() {
        this.combatLockDeadline = null;
    }

    /**
     * Only RARE-tier definitions with a non-empty action list run actions, in list order.
     */
    private void tickProfileActions() {
        EntityPlayer owner = this.getOwner();
        if (owner == null) {
            return;
        }
        PetDefinition definition = PetRegistry.get(this.getPetId());
        if (definition == null || definition.getTier() != PetTier.RARE || definition.getActions().isEmpty()) {
            return;
        }
        for (int i = 0; i < definition.getActions().size(); i++) {
            definition.getActions().get(i).tick(this, owner);
        }
    }

    private boolean tickSkillMovement() {
        EntityPlayer owner = this.getOwner();
        PetSkill skill = this.getSkill();
        return owner != null && skill != null && skill.tickMovement(this, owner);
    }

    private void tickSkill() {
        EntityPlayer owner = this.getOwner();
        PetSkill skill = this.getSkill();
        if (owner != null && skill != null) {
            skill.tick(this, owner);
        }
    }

    /**
     * For example, speech started at tick 100 is cleared on the first update at tick 150 or later.
     */
    private void updateSpeechState() {
        if (this.speechClearTick >= 0 && this.field_70173_aa >= this.speechClearTick) {
            this.clearSpeech();
        }
    }

    /**
     * Turns only when the owner is within 12 blocks horizontally (144 = 12²) and not almost
     * exactly on top, where the atan2 direction would be meaningless. Subtracting 90 degrees turns
     * the atan2 angle into a facing yaw. The three yaw values turn at most 12, 10 and 16 degrees
     * per tick.
     */
    private void updateFacingOwner() {
        EntityPlayer owner = this.getOwner();
        if (owner == null) {
            return;
        }

        double dx = owner.field_70165_t - this.field_70165_t;
        double dz = owner.field_70161_v - this.field_70161_v;
        double distanceSq = dx * dx + dz * dz;
        if (distanceSq > 144.0D || distanceSq < 1.0E-4D) {
            return;
        }

        float targetYaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        this.field_70177_z = this.rotateTowards(this.field_70177_z, targetYaw, 12.0F);
        this.field_70761_aq = this.rotateTowards(this.field_70761_aq, targetYaw, 10.0F);
        this.field_70759_as = this.rotateTowards(this.field_70759_as, targetYaw, 16.0F);
    }

    /**
     * The difference is wrapped first, so the turn takes the short way. With current 170 and
     * target -170, the delta is 20, clamped to 12, which gives 182.
     */
    private float rotateTowards(float current, float target, float maxStep) {
        float delta = MathHelper.func_76142_g(target - current);
        if (delta > maxStep) {
            delta = maxStep;
        }
        if (delta < -maxStep) {
            delta = -maxStep;
        }
        return current + delta;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    protected void func_70069_a(float distance) {
    }

    protected boolean func_70692_ba() {
        return false;
    }

    /**
     * Repeated removal calls on an already-dead pet are ignored.
     */
    public void func_70106_y() {
        if (this.field_70128_L) {
            return;
        }
        super.func_70106_y();
    }

    public void setOwner(EntityPlayer player) {
        this.ownerId = player == null ? null : player.func_110124_au();
        this.cachedOwner = player;
    }

    public UUID getOwnerId() {
        return this.ownerId;
    }

    /**
     * Re-resolves the owner by UUID through this world when the cache is empty or dead. Returns
     * null if that lookup finds nobody.
     */
    public EntityPlayer getOwner() {
        if (this.ownerId == null) {
            return null;
        }
        if (this.cachedOwner == null || this.cachedOwner.field_70128_L) {
            this.cachedOwner = this.field_70170_p.func_152378_a(this.ownerId);
        }
        return this.cachedOwner;
    }

    public PetMovementType getMovementType() {
        return this.movementType;
    }

    public PetMovementController getMovementController() {
        return this.movementController;
    }

    /**
     * A null type is ignored; otherwise the field and the controller are kept in step.
     */
    public void setMovementType(PetMovementType type) {
        if (type == null) {
            return;
        }
        this.movementType = type;
        this.movementController.setMovementType(type);
    }

    public void setPetId(String petId) {
        this.field_70180_af.func_75692_b(DATA_PET_ID, petId == null ? "" : petId);
    }

    public String getPetId() {
        return this.field_70180_af.func_75681_e(DATA_PET_ID);
    }

    public void setSound(String sound) {
        this.field_70180_af.func_75692_b(DATA_SOUND, sound == null ? "" : sound);
    }

    public String getSound() {
        return this.field_70180_af.func_75681_e(DATA_SOUND);
    }

    /**
     * Replaces the whole list; each entry is sanitized and empty results are dropped.
     */
    public void setQuotes(List<String> values) {
        this.quotes.clear();
        if (values != null) {
            for (String value : values) {
                String sanitized = PetTextModeration.sanitizeQuote(value);
                if (!sanitized.isEmpty()) {
                    this.quotes.add(sanitized);
                }
            }
        }
    }

    public String getActiveSpeech() {
        return this.field_70180_af.func_75681_e(DATA_ACTIVE_SPEECH);
    }

    public boolean hasActiveSpeech() {
        String speech = this.getActiveSpeech();
        return speech != null && !speech.isEmpty();
    }

    /**
     * Only the server handles this, and only for the owner. Sneaking speaks a quote; otherwise the
     * skill may react. For the owner it returns true in every case, even when the skill declines.
     */
    public boolean handleOwnerInteraction(EntityPlayer player) {
        if (this.field_70170_p.field_72995_K || !this.isOwner(player)) {
            return false;
        }
        if (player.func_70093_af()) {
            this.speakRandomQuote();
            return true;
        }

        PetSkill skill = this.getSkill();
        if (skill != null && skill.onInteract(this, player)) {
            return true;
        }

        return true;
    }

    private boolean isOwner(EntityPlayer player) {
        EntityPlayer owner = this.getOwner();
        return owner != null && player != null && owner.func_110124_au().equals(player.func_110124_au());
    }

    public PetDefinition getDefinition() {
        return PetRegistry.get(this.getPetId());
    }

    public PetSkill getSkill() {
        PetDefinition definition = this.getDefinition();
        return definition == null ? null : definition.getSkill();
    }

    /**
     * Respects the cooldown. For example, a quote spoken at tick 200 shows until 250, and the next
     * one is allowed from tick 212.
     */
    private void speakRandomQuote() {
        if (this.quotes.isEmpty() || this.field_70173_aa < this.nextSpeechTick) {
            return;
        }
        Random random = this.func_70681_au();
        String quote = this.quotes.get(random.nextInt(this.quotes.size()));
        this.field_70180_af.func_75692_b(DATA_ACTIVE_SPEECH, quote);
        this.speechClearTick = this.field_70173_aa + SPEECH_DURATION_TICKS;
        this.nextSpeechTick = this.field_70173_aa + SPEECH_COOLDOWN_TICKS;
    }

    private void clearSpeech() {
        this.field_70180_af.func_75692_b(DATA_ACTIVE_SPEECH, "");
        this.speechClearTick = -1;
    }

    /**
     * The owner is written only when set; quotes are stored as a list of string tags.
     */
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        if (this.ownerId != null) {
            tag.func_74778_a("OwnerUUID", this.ownerId.toString());
        }
        tag.func_74778_a("PetMovementType", this.movementType.name());
        tag.func_74778_a("PetId", this.getPetId());
        tag.func_74778_a(TAG_SOUND, this.getSound());
        
        NBTTagList quotesTag = new NBTTagList();
        for (String quote : this.quotes) {
            quotesTag.func_74742_a(new NBTTagString(quote));
        }
        tag.func_74782_a(TAG_QUOTES, quotesTag);
    }

    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        if (tag.func_74764_b("OwnerUUID")) {
            this.ownerId = UUID.fromString(tag.func_74779_i("OwnerUUID"));
        }
        if (tag.func_74764_b("PetMovementType")) {
            try {
                // Unknown stored movement names fall back to GROUND.
                this.movementType = PetMovementType.valueOf(tag.func_74779_i("PetMovementType"));
            } catch (IllegalArgumentException ignored) {
                this.movementType = PetMovementType.GROUND;
            }
        }
        if (tag.func_74764_b("PetId")) {
            this.setPetId(tag.func_74779_i("PetId"));
        }
        if (tag.func_74764_b(TAG_SOUND)) {
            this.setSound(tag.func_74779_i(TAG_SOUND));
        }
        
        this.quotes.clear();
        if (tag.func_74764_b(TAG_QUOTES)) {
            // Tag type 8 selects string entries, so the list is read as strings.
            NBTTagList quotesTag = tag.func_150295_c(TAG_QUOTES, 8);
            for (int i = 0; i < quotesTag.func_74745_c(); i++) {
                String quote = quotesTag.func_150307_f(i);
                String sanitized = PetTextModeration.sanitizeQuote(quote);
                if (!sanitized.isEmpty()) {
                    this.quotes.add(sanitized);
                }
            }
        }
        // The movement type was assigned directly rather than through setMovementType, so the
        // controller is synced here.
        this.movementController.setMovementType(this.movementType);
    }
}
