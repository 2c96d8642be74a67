/*
 * Summons or recalls the sending player's pet, then replies with the refreshed pet list whatever
 * happened. A summon needs a registered id that the player owns. A recall takes no id and is
 * passed straight to PetSummonService.recall.
 */
package ru.mirelio.pets.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;

import ru.mirelio.pets.data.PetOwnerRecord;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.data.PetSummonService;
import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetRegistry;

public class C2SSummonPet implements IMessage {

    private String petId;
    /**
     * true asks to summon petId; false asks for a recall, and petId is then ignored.
     */
    private boolean summon;

    public C2SSummonPet() {}

    public C2SSummonPet(String petId, boolean summon) {
        this.petId = petId == null ? "" : petId;
        this.summon = summon;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Read order must match toBytes: the UTF-8 id, then the boolean.
        petId = ByteBufUtils.readUTF8String(buf);
        summon = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, petId == null ? "" : petId);
        buf.writeBoolean(summon);
    }

    public static class Handler implements IMessageHandler<C2SSummonPet, S2CPetsList> {

        @Override
        public S2CPetsList onMessage(C2SSummonPet message, MessageContext ctx) {
            EntityPlayer player = ctx.getServerHandler().field_147369_b;
            // Both actions run only when the player's world has field_72995_K unset. Otherwise the
            // request changes nothing but still gets a list back.
            if (!player.field_70170_p.field_72995_K) {
                if (message.summon) {
                    PetDefinition def = PetRegistry.get(message.petId);
                    if (def != null) {
                        PetOwnerRecord data = PetOwnership.of(player);
                        // Unknown ids and unowned pets are skipped silently.
                        if (data.hasPet(def.getSystemName())) {
                            PetSummonService.summon(player, def);
                        }
                    }
                } else {
                    PetSummonService.recall(player);
                }
            }

            return C2SRequestPets.buildResponse(player);
        }
    }
}
