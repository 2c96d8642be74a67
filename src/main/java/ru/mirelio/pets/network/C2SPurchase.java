/*
 * Lets a player buy a per-pet unlock with in-game currency: either quotes (the "replica" unlock)
 * or a custom sound. The handler checks that the pet exists and is owned, and charges the
 * configured price only when the unlock is not yet held. It always replies with a fresh pet list,
 * so the client sees the new balance and flags.
 */
package ru.mirelio.pets.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

import ru.mirelio.pets.config.PetConfig;
import ru.mirelio.pets.data.PetOwnerRecord;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.economy.DublonCurrency;
import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetRegistry;

public class C2SPurchase implements IMessage {

    /**
     * Wire codes for purchaseType. The handler ignores any other value and charges nothing for it.
     */
    public static final int TYPE_REPLICA = 0;
    public static final int TYPE_SOUND = 1;

    private String petId;
    private int purchaseType;

    /**
     * No-arg constructor used when the message is decoded; fromBytes then fills the fields.
     */
    public C2SPurchase() {}

    public C2SPurchase(String petId, int purchaseType) {
        this.petId = petId == null ? "" : petId;
        this.purchaseType = purchaseType;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Read order must match toBytes: the UTF-8 id first, then the int type.
        petId = ByteBufUtils.readUTF8String(buf);
        purchaseType = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, petId == null ? "" : petId);
        buf.writeInt(purchaseType);
    }

    public static class Handler implements IMessageHandler<C2SPurchase, S2CPetsList> {

        @Override
        public S2CPetsList onMessage(C2SPurchase message, MessageContext ctx) {
            EntityPlayer player = ctx.getServerHandler().field_147369_b;

            PetDefinition def = PetRegistry.get(message.petId);
            // Unknown ids, and pets the player does not own, end the request early but still
            // return the current list.
            if (def == null) {
                return C2SRequestPets.buildResponse(player);
            }

            PetOwnerRecord data = PetOwnership.of(player);
            if (!data.hasPet(def.getSystemName())) {
                return C2SRequestPets.buildResponse(player);
            }

            if (message.purchaseType == TYPE_REPLICA) {
                purchase(player, data, def, true);
            } else if (message.purchaseType == TYPE_SOUND) {
                purchase(player, data, def, false);
            }

            return C2SRequestPets.buildResponse(player);
        }

        private void purchase(EntityPlayer player,
                              PetOwnerRecord data,
                              PetDefinition def,
                              boolean replica) {
            String systemName = def.getSystemName();
            // The check comes before the charge, so a repeated request for an unlock already held
            // costs nothing.
            boolean alreadyUnlocked = replica ? data.isReplicaUnlocked(systemName) : data.isSoundUnlocked(systemName);
            if (alreadyUnlocked) {
                return;
            }

            int price = replica ? PetConfig.getReplicaPrice() : PetConfig.getSoundPrice();
            // The unlock is recorded only after consume reports success. On failure the player
            // gets a chat message and the flags stay unchanged.
            if (!DublonCurrency.consume(player, price)) {
                player.func_145747_a(new ChatComponentText(
                        "Недостаточно валюты для покупки."));
                return;
            }

            if (replica) {
                data.unlockReplica(systemName);
            } else {
                data.unlockSound(systemName);
            }
        }
    }
}
