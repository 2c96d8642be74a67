/*
 * Default proxy whose setup and packet hooks do nothing; ClientProxy overrides all three.
 */
package ru.mirelio.pets.proxy;

import ru.mirelio.pets.network.S2CCaseResult;
import ru.mirelio.pets.network.S2CPetsList;

public class CommonProxy {

    public void init() {
    }

    public void handlePetsListPacket(S2CPetsList message) {
    }

    public void handleCaseResultPacket(S2CCaseResult message) {
    }
}
