package ru.mirelio.pets.data;

import net.minecraft.entity.player.EntityPlayer;

/** Хелпер для получения/создания записи питомцев у игрока (через PetDataStore). */
public final class PetOwnership {

    private PetOwnership() {
    }

    /** Запись питомцев владельца (создаёт запись при первом обращении). */
    public static PetOwnerRecord of(EntityPlayer player) {
        // Null player gets a fresh detached record, so callers can query it safely but nothing
        // written to it is stored.
        if (player == null) return new PetOwnerRecord();
        PetDataStore store = PetDataStore.get();
        if (store == null) return new PetOwnerRecord();
        // Keyed by the player's UUID, so the same record survives relogs and name changes.
        return store.getOrCreate(player.func_110124_au());
    }

}
