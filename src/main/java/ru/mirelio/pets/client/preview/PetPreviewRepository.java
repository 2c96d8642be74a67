package ru.mirelio.pets.client.preview;

import com.google.gson.Gson;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.client.animation.PetAnimationData;
import ru.mirelio.pets.registry.PetProfileJson;

/**
 * The client's pet models, textures and animations, read from the folders of
 * {@code <mcDataDir>/pets}: a pet's folder is the one whose profile.json has its systemName,
 * ignoring case. Each asset is loaded once and kept, since previews and the renderer ask every
 * frame.
 */
@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public final class PetPreviewRepository {
    /**
     * One shared answer for every miss. Its maps are empty, not null.
     */
    private static final PreviewAsset EMPTY = new PreviewAsset(null, null, null, null, null, null);

    /** The pets folder the caches below were built from; they are dropped when it changes. */
    private static File cachedRoot;
    private static Map<String, File> folders;
    /**
     * Keyed by the trimmed, lower-cased systemName. It also holds EMPTY for misses and is only
     * touched inside the synchronized get.
     */
    private static final Map<String, PreviewAsset> ASSETS = new HashMap<String, PreviewAsset>();

    private PetPreviewRepository() {
    }

    /** Never null: an unknown, null or empty name, or a folder without a usable mesh, has no mesh. */
    public static synchronized PreviewAsset get(String systemName) {
        if (systemName == null || systemName.trim().isEmpty()) {
            return EMPTY;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71412_D == null) {
            return EMPTY;
        }
        File root = new File(mc.field_71412_D, "pets");
        // On the first call, or when the root changes, the folders are indexed again and every
        // cached asset is forgotten.
        if (!root.equals(cachedRoot)) {
            cachedRoot = root;
            folders = indexFolders(root);
            ASSETS.clear();
        }
        // Locale.ROOT keeps the lower-casing the same under any default locale, so " Cat" and
        // "cat" share one entry.
        String key = systemName.trim().toLowerCase(Locale.ROOT);
        PreviewAsset asset = ASSETS.get(key);
        if (asset == null) {
            File folder = folders.get(key);
            // A pet with no folder is cached as EMPTY. Folders added later are only seen once the
            // root changes.
            asset = folder == null ? EMPTY : load(folder, key);
            ASSETS.put(key, asset);
        }
        return asset;
    }

    /** systemName in lower case to folder; on a clash the folder first by name wins. */
    private static Map<String, File> indexFolders(File root) {
        Map<String, File> result = new HashMap<String, File>();
        File[] dirs = root.listFiles();
        // listFiles gives null when root is missing or is not a folder, and then no pet has an
        // asset.
        if (dirs == null) {
            return result;
        }
        // listFiles order is unspecified, so sorting is what makes the "first folder by name wins"
        // rule repeatable.
        Arrays.sort(dirs);
        for (File dir : dirs) {
            PetProfileJson profile = readProfile(dir);
            if (profile == null || profile.systemName == null || profile.systemName.trim().isEmpty()) {
                continue;
            }
            String key = profile.systemName.trim().toLowerCase(Locale.ROOT);
            if (!result.containsKey(key)) {
                result.put(key, dir);
            }
        }
        return result;
    }

    private static PetProfileJson readProfile(File dir) {
        File file = new File(dir, "profile.json");
        if (!file.isFile()) {
            return null;
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                // Gson gives null for an empty file, and callers treat that the same as a missing
                // profile.
                return new Gson().fromJson(reader, PetProfileJson.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            FMLLog.warning("[PetHappych] Could not read %s for the preview: %s", file.getPath(), e.toString());
            return null;
        }
    }

    private static PreviewAsset load(File dir, String key) {
        // The profile is read again here. If that read fails, the mesh and texture still load but
        // the maps come out empty.
        PetProfileJson profile = readProfile(dir);

        PetPreviewMesh mesh = null;
        File objFile = findFirstByExt(dir, ".obj", null);
        if (objFile != null) {
            try {
                mesh = PetPreviewMesh.load(objFile);
            } catch (Exception e) {
                FMLLog.warning("[PetHappych] Could not read the model %s: %s", objFile.getPath(), e.toString());
            }
        }

        ResourceLocation texture = null;
        File pngFile = findFirstByExt(dir, ".png", null);
        if (pngFile != null) {
            try {
                BufferedImage image = ImageIO.read(pngFile);
                if (image == null) {
                    // ImageIO.read gives null when no reader accepts the file. Throwing sends that
                    // case to the same log as a read error.
                    throw new IllegalArgumentException("not an image");
                }
                // The texture name is built from the lower-cased key, so each pet gets its own
                // dynamic texture.
                texture = Minecraft.func_71410_x().func_110434_K()
                        .func_110578_a("petmod_" + key, new DynamicTexture(image));
            } catch (Exception e) {
                FMLLog.warning("[PetHappych] Could not read the texture %s: %s", pngFile.getPath(), e.toString());
            }
        }

        PetAnimationData animationData = null;
        // profile.json is excluded so that it is never taken for the animation file. Any other
        // .json can be.
        File animFile = findFirstByExt(dir, ".json", "profile.json");
        if (animFile != null) {
            try {
                animationData = PetAnimationData.parse(animFile);
            } catch (Exception e) {
                FMLLog.warning("[PetHappych] Could not read the animations %s: %s", animFile.getPath(), e.toString());
            }
        }

        return new PreviewAsset(mesh, texture, animationData,
                profile == null ? null : profile.animations,
                profile == null ? null : profile.animationBones,
                profile == null ? null : profile.animationPivots);
    }

    /** The first file with the extension, as PetRegistry picks them, other than the one skipped. */
    private static File findFirstByExt(File dir, String ext, String skipName) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        // Files are taken in listFiles order, which is not sorted here. Names are lower-cased
        // first, so ".OBJ" matches too.
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            // equalsIgnoreCase(null) is false, so a null skipName skips nothing.
            if (file.isFile() && name.endsWith(ext) && !name.equalsIgnoreCase(skipName)) {
                return file;
            }
        }
        return null;
    }

    /** What one pet draws with; every map is non-null, empty when profile.json has none. */
    public static final class PreviewAsset {
        private final PetPreviewMesh mesh;
        private final ResourceLocation texture;
        private final PetAnimationData animationData;
        private final Map<String, String> animationMapping;
        private final Map<String, String> animationBones;
        private final Map<String, float[]> animationPivots;

        private PreviewAsset(PetPreviewMesh mesh, ResourceLocation texture, PetAnimationData animationData,
                             Map<String, String> animationMapping, Map<String, String> animationBones,
                             Map<String, float[]> animationPivots) {
            this.mesh = mesh;
            this.texture = texture;
            this.animationData = animationData;
            this.animationMapping = readOnly(animationMapping);
            this.animationBones = readOnly(animationBones);
            this.animationPivots = readOnly(animationPivots);
        }

        /**
         * Copies into a LinkedHashMap, so later changes to the profile's maps do not show here,
         * and the profile's order is kept.
         */
        private static <V> Map<String, V> readOnly(Map<String, V> map) {
            return map == null ? Collections.<String, V>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<String, V>(map));
        }

        public boolean hasMesh() {
            return mesh != null;
        }

        public PetPreviewMesh getMesh() {
            return mesh;
        }

        /** The folder's .png as a texture, or null. */
        public ResourceLocation getTexture() {
            return texture;
        }

        /** The folder's animation file, or null when it has none or it failed to parse. */
        public PetAnimationData getAnimationData() {
            return animationData;
        }

        /** State (idle, walk) to animation name. */
        public Map<String, String> getAnimationMapping() {
            return animationMapping;
        }

        /** Mesh group to bone. */
        public Map<String, String> getAnimationBones() {
            return animationBones;
        }

        /** Bone to pivot {x, y, z} in pixels. */
        public Map<String, float[]> getAnimationPivots() {
            return animationPivots;
        }
    }
}
