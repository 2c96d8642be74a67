/*
 * Implements the "pets" server command with three subcommands: list the registered pet
 * definitions, give a pet to an online player, and print a player's active potion effects. The
 * execute method picks a handler from the first argument. For give, every argument from the fourth
 * onward is joined into one payload, then split at the name=, quotes= and sound= markers. Quotes
 * are moderated and capped by the pet's tier, and the sound file is checked before the ownership
 * record is touched. Tab completion offers subcommands, online player names, pet names, parameter
 * keys and .ogg files from the pets/sound folder.
 */
package ru.mirelio.pets.command;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.mirelio.pets.data.PetLifespanService;
import ru.mirelio.pets.data.PetOwnerRecord;
import ru.mirelio.pets.data.PetOwnership;
import ru.mirelio.pets.moderation.PetTextModeration;
import ru.mirelio.pets.registry.PetDefinition;
import ru.mirelio.pets.registry.PetRegistry;
import ru.mirelio.pets.registry.PetTier;

public class PetCommand extends CommandBase {
    /**
     * Payload markers. They are found case-insensitively, and each marker's value runs until the
     * next marker or the end of the payload.
     */
    private static final String KEY_NAME = "name=";
    private static final String KEY_QUOTES = "quotes=";
    private static final String KEY_SOUND = "sound=";

    @Override
    public String func_71517_b() {
        return "pets";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/pets list | /pets give <player> <pet> name=<имя> [quotes=<фраза1, фраза2>] [sound=<ogg>] | /pets effects [player]";
    }

    @Override
    public int func_82362_a() {
        return 3;
    }

    /**
     * Any missing or unknown subcommand falls back to printing the usage text.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length == 0) {
            sender.func_145747_a(new ChatComponentText(func_71518_a(sender)));
            return;
        }

        // Locale.ROOT keeps the match on "list", "give" and "effects" independent of the server's
        // default locale.
        String sub = args[0].toLowerCase(Locale.ROOT);
        if ("list".equals(sub)) {
            sendPetList(sender);
            return;
        }
        if ("give".equals(sub)) {
            handleGive(sender, args);
            return;
        }
        if ("effects".equals(sub)) {
            handleEffects(sender, args);
            return;
        }

        sender.func_145747_a(new ChatComponentText(func_71518_a(sender)));
    }

    /**
     * With a second argument the target is looked up by that name, otherwise the sender is used.
     * Any exception from either lookup is reported as "player not found".
     */
    @SuppressWarnings("unchecked")
    private void handleEffects(ICommandSender sender, String[] args) {
        EntityPlayer target;
        try {
            target = args.length >= 2 ? func_82359_c(sender, args[1]) : func_71521_c(sender);
        } catch (Exception e) {
            sender.func_145747_a(new ChatComponentText("Игрок не найден."));
            return;
        }
        Collection<PotionEffect> effects = target.func_70651_bq();
        if (effects.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("У игрока нет активных эффектов."));
            return;
        }
        sender.func_145747_a(new ChatComponentText("Активные эффекты (id : эффект):"));
        for (PotionEffect effect : effects) {
            int id = effect.func_76456_a();
            String name = "?";
            // The effect id indexes the Potion array, so out-of-range ids or empty slots print "?"
            // instead of throwing.
            if (id >= 0 && id < Potion.field_76425_a.length && Potion.field_76425_a[id] != null) {
                name = Potion.field_76425_a[id].func_76393_a();
            }
            // The amplifier is zero-based, so an amplifier of 0 is shown as level 1.
            sender.func_145747_a(new ChatComponentText(
                "  " + id + " : " + name + " (ур. " + (effect.func_76458_c() + 1) + ")"));
        }
    }

    /**
     * Completion depends on the position. Argument 1 offers the subcommands, and for give,
     * argument 2 offers online players and argument 3 offers pet names. From argument 4 on, the
     * parameter keys or sound files are offered. It returns null when nothing applies.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args.length == 1) {
            return func_71530_a(args, new String[]{"list", "give", "effects"});
        }
        if (args.length == 2 && "give".equalsIgnoreCase(args[0])) {
            return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
        }
        if (args.length == 3 && "give".equalsIgnoreCase(args[0])) {
            return func_71530_a(args, petNames());
        }
        if (args.length >= 4 && "give".equalsIgnoreCase(args[0])) {
            String last = args[args.length - 1];
            // A last argument starting with sound= (any case) completes to the sound files
            // matching the text typed after the key.
            if (last.regionMatches(true, 0, KEY_SOUND, 0, KEY_SOUND.length())) {
                return prefixedSounds(last);
            }
            // An empty last argument gets all three keys without any filtering.
            if (last.isEmpty()) {
                return parameterHints();
            }
            // A partial key such as "qu" is a prefix of quotes=, so the keys are offered through
            // the same helper used for the other positions.
            if (KEY_NAME.startsWith(last.toLowerCase(Locale.ROOT)) || KEY_QUOTES.startsWith(last.toLowerCase(Locale.ROOT)) || KEY_SOUND.startsWith(last.toLowerCase(Locale.ROOT))) {
                return func_71530_a(args, parameterHintArray());
            }
        }
        return null;
    }

    /**
     * Prints system names in the registry's iteration order, or a hint about the pets/ folder when
     * the registry is empty.
     */
    private void sendPetList(ICommandSender sender) {
        Collection<PetDefinition> all = PetRegistry.all();
        if (all.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("Реестр питомцев пуст. Проверь папку pets/."));
            return;
        }
        List<String> names = new ArrayList<>();
        for (PetDefinition def : all) {
            names.add(def.getSystemName());
        }
        sender.func_145747_a(new ChatComponentText("Питомцы: " + String.join(", ", names)));
    }

    /**
     * Needs the player, the pet and at least one payload token. Every check runs before
     * PetOwnership is touched, so a rejected command changes nothing for the player.
     */
    private void handleGive(ICommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.func_145747_a(new ChatComponentText(func_71518_a(sender)));
            return;
        }

        // The target must be online and match the given name exactly. Unlike the effects handler,
        // no selector lookup is used here.
        EntityPlayer target = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(args[1]);
        if (target == null) {
            sender.func_145747_a(new ChatComponentText("Игрок не найден."));
            return;
        }

        PetDefinition def = PetRegistry.get(args[2]);
        if (def == null) {
            sender.func_145747_a(new ChatComponentText("Питомец не найден: " + args[2]));
            return;
        }

        ParsedGive parsed = parseGivePayload(joinTail(args, 3));
        if (parsed.name.isEmpty()) {
            sender.func_145747_a(new ChatComponentText("Нужно указать имя через name=<имя>."));
            return;
        }

        List<String> rawQuotes = parseQuotes(parsed.quotes, def);
        // A single failing quote rejects the whole command rather than being silently dropped.
        if (PetTextModeration.containsUnsafeQuote(rawQuotes)) {
            sender.func_145747_a(new ChatComponentText("Выдача отклонена: одна или несколько реплик не прошли серверную модерацию."));
            return;
        }
        // parseQuotes has already capped the count at the same tier maximum, so this call receives
        // at most that many quotes.
        List<String> quotes = PetTextModeration.filterQuotes(rawQuotes, def.getTier().getMaxQuotes());
        String sound = normalizeSound(parsed.sound);
        if (!sound.isEmpty()) {
            // The tier check runs on the normalized name, so "bark" is tested as "bark.ogg".
            if (def.getTier() != PetTier.MYTHIC) {
                sender.func_145747_a(new ChatComponentText("Звук можно задавать только мифическим питомцам."));
                return;
            }
            if (!soundExists(sound)) {
                sender.func_145747_a(new ChatComponentText("Звук не найден в pets/sound: " + sound));
                return;
            }
        }

        PetOwnerRecord data = PetOwnership.of(target);
        // A false result means the player already owns this pet, so the existing customization is
        // not overwritten.
        if (!data.addPet(def.getSystemName())) {
            sender.func_145747_a(new ChatComponentText("У игрока уже есть питомец: " + def.getSystemName()));
            return;
        }

        // Customization and lifespan start only after the pet was actually added.
        data.setCustomization(def.getSystemName(), parsed.name, quotes, sound);
        PetLifespanService.start(target, def.getSystemName());

        sender.func_145747_a(new ChatComponentText(buildSuccessMessage(target, def, parsed.name, quotes, sound)));
    }

    private String buildSuccessMessage(EntityPlayer target, PetDefinition def, String name, List<String> quotes, String sound) {
        StringBuilder sb = new StringBuilder();
        sb.append("Выдан питомец ").append(def.getSystemName())
            .append(" игроку ").append(target.func_70005_c_())
            .append(" с именем ").append(name);
        if (!quotes.isEmpty()) {
            sb.append(" | фразы: ").append(String.join(", ", quotes));
        }
        if (!sound.isEmpty()) {
            sb.append(" | звук: ").append(sound);
        }
        return sb.toString();
    }

    /**
     * Example: "Rex quotes=hi, yo sound=bark" finds quotes= at 4 and sound= at 18. This gives
     * quotes "hi, yo", sound "bark", and the name "Rex" from the text before the first marker.
     * Only the first occurrence of each key is used.
     */
    private ParsedGive parseGivePayload(String raw) {
        ParsedGive result = new ParsedGive();
        if (raw == null || raw.trim().isEmpty()) {
            return result;
        }

        String lower = raw.toLowerCase(Locale.ROOT);
        Map<String, Integer> starts = new HashMap<>();
        addMarker(starts, lower, KEY_NAME);
        addMarker(starts, lower, KEY_QUOTES);
        addMarker(starts, lower, KEY_SOUND);

        // Sorting by position lets each value end exactly where the following marker begins,
        // whatever order the keys were typed in.
        List<Map.Entry<String, Integer>> ordered = new ArrayList<>(starts.entrySet());
        ordered.sort(Map.Entry.comparingByValue());

        for (int i = 0; i < ordered.size(); i++) {
            String key = ordered.get(i).getKey();
            int valueStart = ordered.get(i).getValue() + key.length();
            int valueEnd = raw.length();
            if (i + 1 < ordered.size()) {
                valueEnd = ordered.get(i + 1).getValue();
            }
            // Values are cut from raw, not lower, so the original case of names and quotes is
            // kept.
            String value = raw.substring(valueStart, valueEnd).trim();
            if (KEY_NAME.equals(key)) {
                result.name = stripQuotes(value);
            } else if (KEY_QUOTES.equals(key)) {
                result.quotes = value;
            } else if (KEY_SOUND.equals(key)) {
                result.sound = stripQuotes(value);
            }
        }

        // With no name= marker at all, the text before the first marker becomes the name, so
        // "/pets give Bob cat Rex quotes=hi" still names the pet Rex. If name= is present but
        // empty, the name stays empty and the caller rejects the command.
        if (result.name.isEmpty() && !lower.contains(KEY_NAME)) {
            result.name = stripQuotes((ordered.isEmpty() ? raw : raw.substring(0, ordered.get(0).getValue())).trim());
        }
        return result;
    }

    private void addMarker(Map<String, Integer> starts, String lowerRaw, String key) {
        int index = lowerRaw.indexOf(key);
        if (index >= 0) {
            starts.put(key, index);
        }
    }

    /**
     * Splits on commas, so a single quote cannot contain a comma. Example with a tier maximum of
     * 2: "a, , b, c" yields [a, b], because the empty part is skipped and parsing stops at the
     * cap.
     */
    private List<String> parseQuotes(String rawQuotes, PetDefinition def) {
        List<String> result = new ArrayList<>();
        if (rawQuotes == null || rawQuotes.trim().isEmpty()) {
            return result;
        }
        String[] split = rawQuotes.split(",");
        int maxQuotes = def.getTier().getMaxQuotes();
        for (String part : split) {
            String trimmed = stripQuotes(part);
            if (trimmed.isEmpty()) {
                continue;
            }
            result.add(trimmed);
            if (result.size() >= maxQuotes) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns "" for null or blank input. Example: "bark" becomes "bark.ogg", while "Bark.OGG" is
     * kept as is because the suffix test ignores case.
     */
    private String normalizeSound(String raw) {
        if (raw == null) {
            return "";
        }
        String sound = stripQuotes(raw).trim();
        if (sound.isEmpty()) {
            return "";
        }
        if (!sound.toLowerCase(Locale.ROOT).endsWith(".ogg")) {
            sound = sound + ".ogg";
        }
        return sound;
    }

    /**
     * Reports false when the pets/sound folder is missing, so a sound cannot be set without it.
     */
    private boolean soundExists(String sound) {
        File soundDir = getSoundDirectory();
        if (!soundDir.isDirectory()) {
            return false;
        }
        return new File(soundDir, sound).isFile();
    }

    private File getSoundDirectory() {
        return new File(MinecraftServer.func_71276_C().func_71209_f("pets"), "sound");
    }

    private String[] petNames() {
        List<String> names = new ArrayList<>();
        for (PetDefinition def : PetRegistry.all()) {
            names.add(def.getSystemName());
        }
        return names.toArray(new String[0]);
    }

    private List<String> parameterHints() {
        List<String> result = new ArrayList<>();
        result.add(KEY_NAME);
        result.add(KEY_QUOTES);
        result.add(KEY_SOUND);
        return result;
    }

    private String[] parameterHintArray() {
        return parameterHints().toArray(new String[0]);
    }

    /**
     * Each match is returned with the sound= prefix so it can replace the whole argument being
     * completed. A missing or unreadable folder yields an empty list.
     */
    private List<String> prefixedSounds(String currentArg) {
        String prefix = currentArg.substring(KEY_SOUND.length()).toLowerCase(Locale.ROOT);
        List<String> sounds = new ArrayList<>();
        File soundDir = getSoundDirectory();
        File[] files = soundDir.listFiles();
        if (files == null) {
            return sounds;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            if (!name.toLowerCase(Locale.ROOT).endsWith(".ogg")) {
                continue;
            }
            // With nothing typed after sound=, every .ogg file in the folder is offered.
            if (prefix.isEmpty() || name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                sounds.add(KEY_SOUND + name);
            }
        }
        return sounds;
    }

    /**
     * Rebuilds the payload with single spaces so that values spanning several arguments, such as
     * multi-word quotes, can be parsed as one string.
     */
    private String joinTail(String[] args, int startIndex) {
        StringBuilder raw = new StringBuilder();
        for (int i = startIndex; i < args.length; i++) {
            if (raw.length() > 0) {
                raw.append(' ');
            }
            raw.append(args[i]);
        }
        return raw.toString();
    }

    /**
     * Repeatedly strips leading and trailing single or double quotes together with surrounding
     * whitespace. Example: "\" 'Rex' \"" becomes Rex. Unbalanced quotes are removed too.
     */
    private String stripQuotes(String value) {
        if (value == null) {
            return "";
        }
        String normalized = value.trim();
        while (normalized.startsWith("\"") || normalized.startsWith("'")) {
            normalized = normalized.substring(1).trim();
        }
        while (normalized.endsWith("\"") || normalized.endsWith("'")) {
            normalized = normalized.substring(0, normalized.length() - 1).trim();
        }
        return normalized;
    }

    /**
     * Fields default to empty strings, so callers test isEmpty() without null checks. An absent
     * key and an empty value look the same.
     */
    private static final class ParsedGive {
        private String name = "";
        private String quotes = "";
        private String sound = "";
    }
}
