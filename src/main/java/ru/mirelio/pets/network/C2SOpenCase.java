/*
 * Handles a client request to open a case. CaseService.open decides the outcome for the sending
 * player, the player's refreshed pet list is pushed separately, and the case result is returned as
 * the reply to the sender. The message carries no payload.
 */
package ru.mirelio.pets.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.mirelio.pets.registry.CaseService;

public class C2SOpenCase implements IMessage {
    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<C2SOpenCase, S2CCaseResult> {
        @Override
        public S2CCaseResult onMessage(C2SOpenCase message, MessageContext ctx) {
            EntityPlayer player = ctx.getServerHandler().field_147369_b;
            S2CCaseResult result = CaseService.open(player);
            // The list goes out only when the player is an EntityPlayerMP, since sendTo needs one,
            // and it is queued before the returned result.
            if (player instanceof EntityPlayerMP) {
                PetNetwork.INSTANCE.sendTo(C2SRequestPets.buildResponse(player), (EntityPlayerMP) player);
            }
            return result;
        }
    }
}
