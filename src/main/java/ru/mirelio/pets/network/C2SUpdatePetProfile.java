/*
 * Applies a client's edit to the name, quotes and sound of one owned pet. Each part has its own
 * gate. A rename is charged when the name changes. Quotes are taken only with the replica unlock
 * and only after moderation. A sound is taken only with the sound unlock and only when its file
 * exists under the server's pets/sound directory. Refused parts keep their stored values, and all
 * three are written back together before the refreshed list is returned.
 */
package ru.mirelio.pets.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.mirelio.pets.config.PetConfig;
import ru.mirelio.pets.data.PetCustomization;
import ru.mirelio.pets.data.PetOwnerRecord;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.economy.DublonCurrency;
import ru.mirelio.pets.moderation.PetTextModeration;
import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetRegistry;
import ru.mirelio.pets.registry.PetTier;

public class C2SUpdatePetProfile implements IMessage {

    private String petId;
    private String name;
    /**
     * Initialized at declaration so the constructor and fromBytes can fill it in place; it is
     * never null.
     */
    private List<String> quotes = new ArrayList<String>();
    private String sound;

    public C2SUpdatePetProfile() {}

    public C2SUpdatePetProfile(String petId, String name, List<String> quotes, String sound) {
        this.petId = petId == null ? "" : petId;
        this.name = name == null ? "" : name;
        if (quotes != null) {
            this.quotes.addAll(quotes);
        }
        this.sound = sound == null ? "" : sound;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        petId = ByteBufUtils.readUTF8String(buf);
        name = ByteBufUtils.readUTF8String(buf);

        // Quotes travel as an int count followed by that many UTF-8 strings, in the same position
        // toBytes writes them.
        int qCount = buf.readInt();
        quotes.clear();
        for (int i = 0; i < qCount; i++) {
            quotes.add(ByteBufUtils.readUTF8String(buf));
        }

        sound = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, petId == null ? "" : petId);
        ByteBufUtils.writeUTF8String(buf, name == null ? "" : name);

        buf.writeInt(quotes.size());
        for (String q : quotes) {
            ByteBufUtils.writeUTF8String(buf, q == null ? "" : q);
        }

        ByteBufUtils.writeUTF8String(buf, sound == null ? "" : sound);
    }

    public static class Handler implements IMessageHandler<C2SUpdatePetProfile, S2CPetsList> {

        @Override
        public S2CPetsList onMessage(C2SUpdatePetProfile message, MessageContext ctx) {
            EntityPlayer player = ctx.getServerHandler().field_147369_b;

            PetDefinition def = PetRegistry.get(message.petId);
            if (def == null) {
                return C2SRequestPets.buildResponse(player);
            }

            PetOwnerRecord data = PetOwnership.of(player);
            if (!data.hasPet(def.getSystemName())) {
                return C2SRequestPets.buildResponse(player);
            }

            PetCustomization existing = data.getCustomization(def.getSystemName());
            String currentName = existing == null || existing.name == null ? "" : existing.name;
            String requestedName = message.name == null ? "" : message.name.trim();
            String finalName = currentName;
            // Only a changed name costs anything, and the comparison is made after trimming. With
            // "Rex" stored, a request of " Rex " matches and is free.
            if (!requestedName.equals(currentName)) {
                int price = PetConfig.getRenamePrice();
                // A price of zero or less makes renaming free. When consume fails, the old name is
                // kept.
                if (price <= 0 || DublonCurrency.consume(player, price)) {
                    finalName = requestedName;
                } else {
                    player.func_145747_a(new ChatComponentText(
                            "Недостаточно дублонов для смены имени (нужно " + price + ")."));
                }
            }

            // Starts from a copy of the stored quotes, so a refused update leaves them as they
            // were.
            List<String> finalQuotes = existing == null ? new ArrayList<String>() : new ArrayList<String>(existing.quotes);
            if (data.isReplicaUnlocked(def.getSystemName())) {
                // One unsafe quote rejects the whole list. Otherwise the list returned by
                // filterQuotes, called with the tier's quote limit, replaces the stored one.
                if (PetTextModeration.containsUnsafeQuote(message.quotes)) {
                    player.func_145747_a(new ChatComponentText(
                            "Реплики питомца отклонены серверной модерацией."));
                } else {
                    PetTier tier = def.getTier();
                    finalQuotes = PetTextModeration.filterQuotes(
                            message.quotes,
                            tier.getMaxQuotes()
                    );
                }
            }

            String finalSound = existing == null ? "" : existing.sound;
            if (data.isSoundUnlocked(def.getSystemName())) {
                String requestedSound = normalizeSound(message.sound);
                // An empty request clears the sound with no file check. A name with no matching
                // file keeps the old sound.
                if (requestedSound.isEmpty() || soundExists(requestedSound)) {
                    finalSound = requestedSound;
                } else {
                    player.func_145747_a(new ChatComponentText(
                            "Звук не найден: " + requestedSound));
                }
            }

            // All three values are written in one call, including any left unchanged.
            data.setCustomization(def.getSystemName(), finalName, finalQuotes, finalSound);

            return C2SRequestPets.buildResponse(player);
        }

        /**
         * Trims the name and appends ".ogg" when missing, checked case-insensitively. "bark"
         * becomes "bark.ogg", "Bark.OGG" is kept as is, and null or blank becomes "".
         */
        private static String normalizeSound(String raw) {
            if (raw == null) {
                return "";
            }

            String sound = raw.trim();
            if (sound.isEmpty()) {
                return "";
            }

            if (!sound.toLowerCase(Locale.ROOT).endsWith(".ogg")) {
                sound = sound + ".ogg";
            }
            return sound;
        }

        private static boolean soundExists(String sound) {
            MinecraftServer server = MinecraftServer.func_71276_C();
            // Without a running server, every non-empty sound counts as missing.
            if (server == null) {
                return false;
            }

            File soundDir = new File(server.func_71209_f("pets"), "sound");
            File soundFile = new File(soundDir, sound);
            // Client-supplied names must stay inside the sound directory
            try {
                // The appended separator stops a sibling folder whose name starts with "sound"
                // from passing the prefix check. A name such as "../x.ogg" resolves outside the
                // directory and is rejected.
                if (!soundFile.getCanonicalPath().startsWith(soundDir.getCanonicalPath() + File.separator)) {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
            // A directory with a matching name fails here, so only a regular file is accepted.
            return soundFile.isFile();
        }
    }
}
