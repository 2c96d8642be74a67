/*
 * Builds the full catalogue snapshot the client shows: one entry per registered pet, plus the
 * active pet, currency balance, case chances and case cost. Every request handler in this package
 * uses buildResponse, so each action is answered with the same complete, current view. The request
 * itself carries no data.
 */
package ru.mirelio.pets.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.config.PetConfig;
import ru.mirelio.pets.data.PetCustomization;
import ru.mirelio.pets.data.PetLifespanService;
import ru.mirelio.pets.data.PetOwnerRecord;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.data.PetSummonService;
import ru.mirelio.pets.economy.DublonCurrency;
import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetDescriptionBuilder;
import ru.mirelio.pets.registry.PetMovementKind;
import ru.mirelio.pets.registry.PetRegistry;

public class C2SRequestPets implements IMessage {

    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static S2CPetsList buildResponse(EntityPlayer player) {
        PetOwnerRecord data = PetOwnership.of(player);
        List<S2CPetsList.Entry> entries = new ArrayList<S2CPetsList.Entry>();

        // Entries follow the order of PetRegistry.all().
        for (PetDefinition def : PetRegistry.all()) {
            boolean owned = data.hasPet(def.getSystemName());
            // A secret pet stays hidden until owned. For a secret, unowned pet, the quotes,
            // generated description and manual description are sent empty, while its id, tier and
            // secret flag still go out.
            boolean revealed = owned || !def.isSecret();

            PetCustomization custom = data.getCustomization(def.getSystemName());

            // The custom name is not gated by revealed. A missing customization yields an empty
            // name and an empty sound.
            String name = custom == null ? "" : custom.name;
            List<String> quotes = revealed
                    ? (custom == null ? new ArrayList<String>() : custom.quotes)
                    : Collections.<String>emptyList();
            List<String> description = revealed
                    ? PetDescriptionBuilder.build(def)
                    : Collections.<String>emptyList();
            List<String> manualDescription = revealed
                    ? def.getManualDescription()
                    : Collections.<String>emptyList();
            // -1 marks an unowned pet, and no lifespan is looked up for it. Owned pets get the
            // remaining milliseconds, measured from the current time.
            long lifespanRemaining = owned
                    ? PetLifespanService.getRemainingMillis(player, def.getSystemName(), System.currentTimeMillis())
                    : -1L;

            entries.add(new S2CPetsList.Entry(
                    def.getSystemName(),
                    def.getTier().name().toLowerCase(),
                    def.getMovementKind() == PetMovementKind.FLYING ? "fly" : "ground",
                    name,
                    quotes,
                    owned,
                    def.isSecret(),
                    data.isReplicaUnlocked(def.getSystemName()),
                    data.isSoundUnlocked(def.getSystemName()),
                    custom == null ? "" : custom.sound,
                    description,
                    manualDescription,
                    lifespanRemaining
            ));
        }

        String active = PetSummonService.getActivePetId(player);
        int balance = DublonCurrency.count(player);

        S2CPetsList response = new S2CPetsList(entries, active, balance);
        // Chances are passed in the order common, rare, mythic, secret.
        response.setCaseChances(
                PetConfig.getCaseChanceCommon(),
                PetConfig.getCaseChanceRare(),
                PetConfig.getCaseChanceMythic(),
                PetConfig.getCaseChanceSecret()
        );
        response.setCaseCost(PetConfig.getCaseCost());
        return response;
    }

    public static class Handler implements IMessageHandler<C2SRequestPets, S2CPetsList> {
        @Override
        public S2CPetsList onMessage(C2SRequestPets message, MessageContext ctx) {
            EntityPlayer player = ctx.getServerHandler().field_147369_b;
            return buildResponse(player);
        }
    }
}
