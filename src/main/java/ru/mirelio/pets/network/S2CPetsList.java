/*
 * Carries a player's pet collection from server to client as one message: a list of Entry records,
 * the active pet name, a dublon balance, four case chances and the case cost. toBytes and
 * fromBytes must keep exactly the same field order, because the buffer holds no tags and each read
 * consumes exactly what the matching write produced. Null strings and lists are written as empty
 * values, so a decoded Entry never holds null text or lists. Handler hands the decoded message to
 * PetMod.proxy.handlePetsListPacket, whose effect depends on which proxy is installed.
 */
package ru.mirelio.pets.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import ru.mirelio.pets.PetMod;

public class S2CPetsList implements IMessage {

    /**
     * One pet as shown to the client; its public fields are filled either by the long constructor
     * on the sending side or one by one in fromBytes.
     */
    public static class Entry {
        public String systemName;
        public String tier;
        public String movement;
        public String name;
        public List<String> quotes;
        public boolean owned;
        public boolean secret;
        public boolean replicaUnlocked;
        public boolean soundUnlocked;
        public String sound;
        public List<String> description;
        public List<String> manualDescription;
        /**
         * Stays -1 only for an Entry built with the empty constructor and never filled; fromBytes
         * always overwrites it with the sent value.
         */
        public long lifespanRemainingMillis = -1L;

        public Entry() {}

        public Entry(String systemName, String tier, String movement, String name,
                     List<String> quotes, boolean owned, boolean secret,
                     boolean replicaUnlocked, boolean soundUnlocked, String sound,
                     List<String> description, List<String> manualDescription,
                     long lifespanRemainingMillis) {
            this.systemName = systemName;
            this.tier = tier;
            this.movement = movement;
            this.name = name;
            this.quotes = quotes;
            this.owned = owned;
            this.secret = secret;
            this.replicaUnlocked = replicaUnlocked;
            this.soundUnlocked = soundUnlocked;
            this.sound = sound;
            this.description = description;
            this.manualDescription = manualDescription;
            this.lifespanRemainingMillis = lifespanRemainingMillis;
        }

        /**
         * A secret pet stays hidden only until owned: owned=false with secret=true gives false,
         * while owned=true with secret=true gives true.
         */
        public boolean isRevealed() {
            return owned || !secret;
        }
    }

    /**
     * These defaults serve the empty constructor used before fromBytes, which clears the list and
     * replaces every other field.
     */
    private List<Entry> entries = new ArrayList<>();
    private String activePet = "";
    private int dublonBalance = 0;
    /**
     * Four weights in the order common, rare, mythic, secret, matching setCaseChances; the default
     * sums to 100.
     */
    private int[] caseChances = new int[]{70, 25, 4, 1};
    private int caseCost = 100;

    public S2CPetsList() {}

    /**
     * A null list keeps the empty default and a null activePet becomes an empty string; case
     * chances and cost keep their defaults unless set afterwards.
     */
    public S2CPetsList(List<Entry> entries, String activePet, int dublonBalance) {
        if (entries != null) {
            this.entries = entries;
        }
        this.activePet = activePet == null ? "" : activePet;
        this.dublonBalance = dublonBalance;
    }

    public void setCaseChances(int common, int rare, int mythic, int secret) {
        this.caseChances = new int[]{common, rare, mythic, secret};
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this message.
     */
    public int[] getCaseChances() {
        return caseChances;
    }

    public void setCaseCost(int caseCost) {
        this.caseCost = caseCost;
    }

    public int getCaseCost() {
        return caseCost;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getActivePet() {
        return activePet;
    }

    public int getDublonBalance() {
        return dublonBalance;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Clearing first keeps a reused instance from carrying entries over from an earlier
        // decode.
        entries.clear();
        int count = buf.readInt();
        for (int i = 0; i < count; i++) {
            Entry e = new Entry();
            e.systemName = ByteBufUtils.readUTF8String(buf);
            e.tier = ByteBufUtils.readUTF8String(buf);
            e.movement = ByteBufUtils.readUTF8String(buf);
            e.name = ByteBufUtils.readUTF8String(buf);
            // Each list is sent as a count followed by that many strings, and the count also
            // presizes the list.
            int qCount = buf.readInt();
            e.quotes = new ArrayList<>(qCount);
            for (int q = 0; q < qCount; q++) {
                e.quotes.add(ByteBufUtils.readUTF8String(buf));
            }
            e.owned = buf.readBoolean();
            e.secret = buf.readBoolean();
            e.replicaUnlocked = buf.readBoolean();
            e.soundUnlocked = buf.readBoolean();
            e.sound = ByteBufUtils.readUTF8String(buf);
            int dCount = buf.readInt();
            e.description = new ArrayList<>(dCount);
            for (int d = 0; d < dCount; d++) {
                e.description.add(ByteBufUtils.readUTF8String(buf));
            }

            int mCount = buf.readInt();
            e.manualDescription = new ArrayList<>(mCount);
            for (int m = 0; m < mCount; m++) {
                e.manualDescription.add(ByteBufUtils.readUTF8String(buf));
            }
            // The value arrives as sent, including negative values such as the -1 default.
            e.lifespanRemainingMillis = buf.readLong();
            entries.add(e);
        }
        activePet = ByteBufUtils.readUTF8String(buf);
        dublonBalance = buf.readInt();
        // Exactly four ints are read here, matching the four that toBytes always writes.
        caseChances = new int[]{buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()};
        caseCost = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entries.size());
        for (Entry e : entries) {
            // Null becomes an empty string so the reader still finds one string in this slot and
            // the following fields stay aligned.
            ByteBufUtils.writeUTF8String(buf, e.systemName == null ? "" : e.systemName);
            ByteBufUtils.writeUTF8String(buf, e.tier == null ? "" : e.tier);
            ByteBufUtils.writeUTF8String(buf, e.movement == null ? "" : e.movement);
            ByteBufUtils.writeUTF8String(buf, e.name == null ? "" : e.name);
            // A null list is sent as count 0, so the receiver builds an empty list rather than
            // null.
            List<String> quotes = e.quotes == null ? new ArrayList<String>() : e.quotes;
            buf.writeInt(quotes.size());
            for (String q : quotes) {
                ByteBufUtils.writeUTF8String(buf, q == null ? "" : q);
            }
            buf.writeBoolean(e.owned);
            buf.writeBoolean(e.secret);
            buf.writeBoolean(e.replicaUnlocked);
            buf.writeBoolean(e.soundUnlocked);
            ByteBufUtils.writeUTF8String(buf, e.sound == null ? "" : e.sound);
            List<String> description = e.description == null ? new ArrayList<String>() : e.description;
            buf.writeInt(description.size());
            for (String d : description) {
                ByteBufUtils.writeUTF8String(buf, d == null ? "" : d);
            }
            List<String> manual = e.manualDescription == null ? new ArrayList<String>() : e.manualDescription;
            buf.writeInt(manual.size());
            for (String m : manual) {
                ByteBufUtils.writeUTF8String(buf, m == null ? "" : m);
            }
            buf.writeLong(e.lifespanRemainingMillis);
        }
        ByteBufUtils.writeUTF8String(buf, activePet == null ? "" : activePet);
        buf.writeInt(dublonBalance);
        // An array that is null or not exactly four long is replaced by the default weights so the
        // reader's fixed four-int read stays aligned; a three-element array is sent as 70, 25, 4,
        // 1.
        int[] chances = caseChances == null || caseChances.length != 4 ? new int[]{70, 25, 4, 1} : caseChances;
        for (int chance : chances) {
            buf.writeInt(chance);
        }
        buf.writeInt(caseCost);
    }

    /**
     * Returns null from onMessage, so no reply message is sent back.
     */
    public static class Handler implements IMessageHandler<S2CPetsList, IMessage> {
        @Override
        public IMessage onMessage(S2CPetsList message, MessageContext ctx) {
            PetMod.proxy.handlePetsListPacket(message);
            return null;
        }
    }
}
