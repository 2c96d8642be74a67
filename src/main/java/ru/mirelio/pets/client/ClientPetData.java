/*
 * Client-side cache of the last pet list snapshot and the last case result received from the
 * server, held in static fields for screens to read. update replaces the whole snapshot and bumps
 * revision, while setLastCaseResult bumps its own counter. Readers detect changes by comparing
 * these counters instead of comparing contents.
 */
package ru.mirelio.pets.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.network.S2CCaseResult;
import ru.mirelio.pets.network.S2CPetsList;

@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public final class ClientPetData {
    private static List<S2CPetsList.Entry> entries = new ArrayList<S2CPetsList.Entry>();
    private static String activePet = "";
    private static int dublonBalance = 0;
    /**
     * These defaults are shown until the first update arrives.
     */
    private static int[] caseChances = new int[]{70, 25, 4, 1};
    private static int caseCost = 100;
    private static int revision = 0;
    private static long lastUpdateMillis = System.currentTimeMillis();
    private static S2CCaseResult lastCaseResult;
    private static int caseResultRevision = 0;

    private ClientPetData() {}

    public static void update(S2CPetsList message) {
        // Entries are rebuilt with fresh lists, so later changes to the message's lists do not
        // reach the cache.
        entries = copyEntries(message.getEntries());
        activePet = message.getActivePet() == null ? "" : message.getActivePet();
        dublonBalance = message.getDublonBalance();
        int[] chances = message.getCaseChances();
        // A null chances array, or one of any length other than four, is ignored and the previous
        // values stay.
        if (chances != null && chances.length == 4) {
            caseChances = new int[]{chances[0], chances[1], chances[2], chances[3]};
        }
        caseCost = message.getCaseCost();
        lastUpdateMillis = System.currentTimeMillis();
        // Bumped after every field is set, and on each update even when nothing changed.
        revision++;
    }

    public static void setLastCaseResult(S2CCaseResult result) {
        lastCaseResult = result;
        caseResultRevision++;
    }

    public static S2CCaseResult getLastCaseResult() {
        return lastCaseResult;
    }

    public static int getCaseResultRevision() {
        return caseResultRevision;
    }

    public static List<S2CPetsList.Entry> getEntries() {
        // Read-only view of the current list; a later update swaps in a new list instead of
        // changing this one.
        return Collections.unmodifiableList(entries);
    }

    public static String getActivePet() {
        return activePet;
    }

    public static int getDublonBalance() {
        return dublonBalance;
    }

    public static int[] getCaseChances() {
        return caseChances;
    }

    public static int getCaseCost() {
        return caseCost;
    }

    public static long getLastUpdateMillis() {
        return lastUpdateMillis;
    }

    public static int getRevision() {
        return revision;
    }

    private static List<S2CPetsList.Entry> copyEntries(List<S2CPetsList.Entry> source) {
        List<S2CPetsList.Entry> copy = new ArrayList<S2CPetsList.Entry>();
        if (source == null) {
            return copy;
        }
        for (S2CPetsList.Entry entry : source) {
            // Null entries are dropped and null quote or description lists become empty ones, so
            // readers can iterate without null checks.
            if (entry == null) {
                continue;
            }
            copy.add(new S2CPetsList.Entry(
                    entry.systemName,
                    entry.tier,
                    entry.movement,
                    entry.name,
                    entry.quotes == null ? new ArrayList<String>() : new ArrayList<String>(entry.quotes),
                    entry.owned,
                    entry.secret,
                    entry.replicaUnlocked,
                    entry.soundUnlocked,
                    entry.sound,
                    entry.description == null ? new ArrayList<String>() : new ArrayList<String>(entry.description),
                    entry.manualDescription == null ? new ArrayList<String>() : new ArrayList<String>(entry.manualDescription),
                    entry.lifespanRemainingMillis
            ));
        }
        return copy;
    }
}
