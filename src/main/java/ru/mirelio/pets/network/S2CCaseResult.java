/*
 * Carries the outcome of opening a case to the client, where the handler passes it to the proxy.
 * Instances are made through success or failure. The wire format writes every field in both cases,
 * so a failure still sends an empty id and tier, a false duplicate flag and a zero refund.
 */
package ru.mirelio.pets.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.mirelio.pets.PetMod;

public class S2CCaseResult implements IMessage {

    private boolean success;
    /**
     * Defaults to "" so toBytes always has a string to write, even for a failure result.
     */
    private String petId = "";
    private String tier = "";
    private boolean duplicate;
    private int refund;
    /** Reason given with a failed result. */
    private String failureReason = "";

    public S2CCaseResult() {
    }

    /**
     * A null id or tier becomes "", keeping the wire strings non-null; failureReason stays "".
     */
    public static S2CCaseResult success(String petId, String tier, boolean duplicate, int refund) {
        S2CCaseResult result = new S2CCaseResult();
        result.success = true;
        result.petId = petId == null ? "" : petId;
        result.tier = tier == null ? "" : tier;
        result.duplicate = duplicate;
        result.refund = refund;
        return result;
    }

    /**
     * Only the reason is set; the success-only fields keep their defaults.
     */
    public static S2CCaseResult failure(String reason) {
        S2CCaseResult result = new S2CCaseResult();
        result.success = false;
        result.failureReason = reason == null ? "" : reason;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPetId() {
        return petId;
    }

    public String getTier() {
        return tier;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public int getRefund() {
        return refund;
    }

    public String getFailureReason() {
        return failureReason;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Must read in exactly the order toBytes writes: success, id, tier, duplicate, refund,
        // reason.
        success = buf.readBoolean();
        petId = ByteBufUtils.readUTF8String(buf);
        tier = ByteBufUtils.readUTF8String(buf);
        duplicate = buf.readBoolean();
        refund = buf.readInt();
        failureReason = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(success);
        ByteBufUtils.writeUTF8String(buf, petId);
        ByteBufUtils.writeUTF8String(buf, tier);
        buf.writeBoolean(duplicate);
        buf.writeInt(refund);
        ByteBufUtils.writeUTF8String(buf, failureReason);
    }

    public static class Handler implements IMessageHandler<S2CCaseResult, IMessage> {
        @Override
        public IMessage onMessage(S2CCaseResult message, MessageContext ctx) {
            PetMod.proxy.handleCaseResultPacket(message);
            // Returning null sends no reply to the server.
            return null;
        }
    }
}
