/*
 * Declares the mod's single network channel and registers its seven message types with their
 * handlers. Ids are handed out in call order starting from 0. Client and server must therefore run
 * init with the same registration order, or messages are decoded as the wrong type.
 */
package ru.mirelio.pets.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

public final class PetNetwork {

    public static final String CHANNEL = "petmod";
    public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);

    private PetNetwork() {}

    public static void init() {
        int id = 0;
        // Side.CLIENT marks the two messages handled on the client; the C2S types are handled on
        // the server.
        INSTANCE.registerMessage(S2CPetsList.Handler.class, S2CPetsList.class, id++, Side.CLIENT);
        INSTANCE.registerMessage(C2SRequestPets.Handler.class, C2SRequestPets.class, id++, Side.SERVER);
        INSTANCE.registerMessage(C2SSummonPet.Handler.class, C2SSummonPet.class, id++, Side.SERVER);
        INSTANCE.registerMessage(C2SUpdatePetProfile.Handler.class, C2SUpdatePetProfile.class, id++, Side.SERVER);
        INSTANCE.registerMessage(C2SPurchase.Handler.class, C2SPurchase.class, id++, Side.SERVER);
        INSTANCE.registerMessage(C2SOpenCase.Handler.class, C2SOpenCase.class, id++, Side.SERVER);
        INSTANCE.registerMessage(S2CCaseResult.Handler.class, S2CCaseResult.class, id++, Side.CLIENT);
    }
}
