/*
 * Loads keyframe animations from a JSON file with an animations object and samples bone rotation,
 * position and scale at a given time. parse reads the file, and parseAnimation builds one
 * Animation per entry. parseKeyframes turns each bone channel into a time-sorted Keyframe list.
 * BoneAnimation.interpolate blends linearly between neighbouring keys and, when looping, wraps
 * from the last key back to the first. Missing sections fall back to empty maps or zero vectors,
 * but non-numeric values where numbers are expected throw from Gson.
 */
package ru.mirelio.pets.client.animation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;

@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public final class PetAnimationData {
    /**
     * Either an insertion-ordered map or an immutable empty map; the getter returns it directly.
     */
    private final Map<String, Animation> animations;

    private PetAnimationData(Map<String, Animation> animations) {
        this.animations = animations;
    }

    public Animation getAnimation(String name) {
        return animations.get(name);
    }

    public Map<String, Animation> getAnimations() {
        return animations;
    }

    public boolean isEmpty() {
        return animations.isEmpty();
    }

    public static PetAnimationData of(Map<String, Animation> animations) {
        // Copies into a LinkedHashMap, so later changes to the caller's map do not reach this
        // instance and the caller's iteration order is kept.
        if (animations == null || animations.isEmpty()) {
            return new PetAnimationData(Collections.<String, Animation>emptyMap());
        }
        return new PetAnimationData(new LinkedHashMap<String, Animation>(animations));
    }

    public static PetAnimationData parse(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String content;
        try {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators; this is harmless between JSON tokens
                // because newlines there are only whitespace.
                sb.append(line);
            }
            content = sb.toString();
        } finally {
            reader.close();
        }

        JsonParser parser = new JsonParser();
        // Malformed JSON throws from Gson, while a valid document that is not an object yields
        // empty data.
        JsonElement parsed = parser.parse(content);
        if (parsed == null || !parsed.isJsonObject()) {
            return new PetAnimationData(Collections.<String, Animation>emptyMap());
        }
        JsonObject root = parsed.getAsJsonObject();
        // When present, "animations" must be an object, because getAsJsonObject casts it.
        JsonObject animsObj = root.getAsJsonObject("animations");
        if (animsObj == null) {
            return new PetAnimationData(Collections.<String, Animation>emptyMap());
        }

        Map<String, Animation> animations = new LinkedHashMap<String, Animation>();
        for (Map.Entry<String, JsonElement> entry : animsObj.entrySet()) {
            // Non-object entries are skipped, so the remaining animations still load.
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject animObj = entry.getValue().getAsJsonObject();
            animations.put(entry.getKey(), parseAnimation(animObj));
        }
        return new PetAnimationData(animations);
    }

    private static Animation parseAnimation(JsonObject obj) {
        boolean loop = false;
        // A JSON boolean is used as is; for any other primitive, every string except "false" in
        // any case counts as true, so "yes" loops.
        if (obj.has("loop") && !obj.get("loop").isJsonNull()) {
            JsonElement loopElement = obj.get("loop");
            if (loopElement.isJsonPrimitive() && loopElement.getAsJsonPrimitive().isBoolean()) {
                loop = loopElement.getAsBoolean();
            } else {
                loop = !"false".equalsIgnoreCase(loopElement.getAsString());
            }
        }
        // Length defaults to 1.0 when absent.
        float length = obj.has("animation_length") ? obj.get("animation_length").getAsFloat() : 1.0f;
        Map<String, BoneAnimation> bones = new HashMap<String, BoneAnimation>();
        JsonObject bonesObj = obj.getAsJsonObject("bones");
        if (bonesObj != null) {
            for (Map.Entry<String, JsonElement> entry : bonesObj.entrySet()) {
                if (!entry.getValue().isJsonObject()) {
                    continue;
                }
                bones.put(entry.getKey(), parseBoneAnimation(entry.getValue().getAsJsonObject()));
            }
        }
        return new Animation(loop, length, bones);
    }

    private static BoneAnimation parseBoneAnimation(JsonObject obj) {
        return new BoneAnimation(
                parseKeyframes(obj.get("rotation")),
                parseKeyframes(obj.get("position")),
                parseKeyframes(obj.get("scale"))
        );
    }

    /**
     * A channel may be an object keyed by times, a single vector object, or an array or primitive
     * taken as one key at time 0; a missing channel gives an empty list.
     */
    private static List<Keyframe> parseKeyframes(JsonElement element) {
        List<Keyframe> keys = new ArrayList<Keyframe>();
        if (element == null || element.isJsonNull()) {
            return keys;
        }

        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            boolean foundTimedFrames = false;
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                // Keys that do not parse as floats are ignored, so {"0.0":[0,0,0],"0.5":[0,90,0]}
                // gives two keys.
                if (!isFloat(entry.getKey())) {
                    continue;
                }
                float[] values = parseVec3(entry.getValue());
                keys.add(new Keyframe(Float.parseFloat(entry.getKey()), values[0], values[1], values[2]));
                foundTimedFrames = true;
            }
            // With no numeric keys, the whole object is read as one vector at time 0.
            if (!foundTimedFrames) {
                float[] values = parseVec3(obj);
                keys.add(new Keyframe(0.0f, values[0], values[1], values[2]));
            }
        } else {
            float[] values = parseVec3(element);
            keys.add(new Keyframe(0.0f, values[0], values[1], values[2]));
        }

        // interpolate walks keys in ascending time, so the list is sorted here whatever order the
        // JSON keys had.
        Collections.sort(keys);
        return keys;
    }

    private static boolean isFloat(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        try {
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * An array must hold at least three numbers; objects are tried as vector, post, pre, then
     * x/y/z, and anything else, including a bare number, yields zeros.
     */
    private static float[] parseVec3(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return new float[]{0.0f, 0.0f, 0.0f};
        }
        if (element.isJsonArray()) {
            return new float[]{
                    element.getAsJsonArray().get(0).getAsFloat(),
                    element.getAsJsonArray().get(1).getAsFloat(),
                    element.getAsJsonArray().get(2).getAsFloat()
            };
        }
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            if (obj.has("vector")) {
                return parseVec3(obj.get("vector"));
            }
            if (obj.has("post")) {
                return parseVec3(obj.get("post"));
            }
            if (obj.has("pre")) {
                return parseVec3(obj.get("pre"));
            }
            if (obj.has("x") && obj.has("y") && obj.has("z")) {
                return new float[]{obj.get("x").getAsFloat(), obj.get("y").getAsFloat(), obj.get("z").getAsFloat()};
            }
        }
        return new float[]{0.0f, 0.0f, 0.0f};
    }

    public static final class Animation {
        private final boolean loop;
        private final float length;
        private final Map<String, BoneAnimation> bones;

        Animation(boolean loop, float length, Map<String, BoneAnimation> bones) {
            this.loop = loop;
            this.length = length;
            this.bones = bones;
        }

        public boolean isLoop() {
            return loop;
        }

        public float getLength() {
            return length;
        }

        public BoneAnimation getBone(String name) {
            return bones.get(name);
        }

        public Map<String, BoneAnimation> getBones() {
            return bones;
        }
    }

    public static final class BoneAnimation {
        private final List<Keyframe> rotationKeys;
        private final List<Keyframe> positionKeys;
        private final List<Keyframe> scaleKeys;

        BoneAnimation(List<Keyframe> rotationKeys, List<Keyframe> positionKeys, List<Keyframe> scaleKeys) {
            this.rotationKeys = rotationKeys;
            this.positionKeys = positionKeys;
            this.scaleKeys = scaleKeys;
        }

        public float[] getRotationAt(float time, float length, boolean loop) {
            return interpolate(rotationKeys, time, length, loop, 0.0f, 0.0f, 0.0f);
        }

        public float[] getPositionAt(float time, float length, boolean loop) {
            return interpolate(positionKeys, time, length, loop, 0.0f, 0.0f, 0.0f);
        }

        public float[] getScaleAt(float time, float length, boolean loop) {
            // Scale falls back to 1 per axis instead of 0, so a bone without scale keys keeps its
            // size.
            return interpolate(scaleKeys, time, length, loop, 1.0f, 1.0f, 1.0f);
        }

        public boolean hasRotation() {
            return !rotationKeys.isEmpty();
        }

        public boolean hasPosition() {
            return !positionKeys.isEmpty();
        }

        public boolean hasScale() {
            return !scaleKeys.isEmpty();
        }

        private static float[] interpolate(List<Keyframe> keys, float time, float length, boolean loop,
                                           float defaultX, float defaultY, float defaultZ) {
            if (keys.isEmpty()) {
                return new float[]{defaultX, defaultY, defaultZ};
            }
            // A single key holds whatever the time or looping.
            if (keys.size() == 1) {
                return keys.get(0).toArray();
            }

            float sampleTime = time;
            // Looping time is wrapped into [0, length); Java's % keeps the sign, so -0.25 with
            // length 1 becomes 0.75.
            if (loop && length > 0.0f) {
                sampleTime %= length;
                if (sampleTime < 0.0f) {
                    sampleTime += length;
                }
            }

            // Without looping, times outside the key range clamp to the first or last key.
            if (!loop) {
                if (sampleTime <= keys.get(0).time) {
                    return keys.get(0).toArray();
                }
                if (sampleTime >= keys.get(keys.size() - 1).time) {
                    return keys.get(keys.size() - 1).toArray();
                }
            }

            for (int i = 0; i < keys.size() - 1; i++) {
                Keyframe start = keys.get(i);
                Keyframe end = keys.get(i + 1);
                // Uses the first pair that brackets the sample time, where t is the fraction
                // between them: keys at 0 and 2 sampled at 0.5 give t 0.25. Keys with equal times
                // give t 0, which avoids dividing by zero.
                if (sampleTime >= start.time && sampleTime <= end.time) {
                    float dt = end.time - start.time;
                    float t = dt > 0.0f ? (sampleTime - start.time) / dt : 0.0f;
                    return new float[]{
                            start.x + (end.x - start.x) * t,
                            start.y + (end.y - start.y) * t,
                            start.z + (end.z - start.z) * t
                    };
                }
            }

            // After the last key, values blend from the last key back to the first, treated as one
            // length later: with first at 0, last at 0.8 and length 1, a sample at 0.9 gives t
            // 0.5.
            if (loop && length > 0.0f) {
                Keyframe last = keys.get(keys.size() - 1);
                Keyframe first = keys.get(0);
                float wrappedEnd = first.time + length;
                if (sampleTime >= last.time && sampleTime <= wrappedEnd) {
                    float dt = wrappedEnd - last.time;
                    float t = dt > 0.0f ? (sampleTime - last.time) / dt : 0.0f;
                    return new float[]{
                            last.x + (first.x - last.x) * t,
                            last.y + (first.y - last.y) * t,
                            last.z + (first.z - last.z) * t
                    };
                }
                // Before the first key, time is shifted forward by one length onto the same wrap
                // segment: first 0.2, last 0.8, length 1, sample 0.1 becomes 1.1, and t = 0.3 /
                // 0.4 = 0.75.
                if (sampleTime < keys.get(0).time) {
                    float shiftedTime = sampleTime + length;
                    float dt = wrappedEnd - last.time;
                    float t = dt > 0.0f ? (shiftedTime - last.time) / dt : 0.0f;
                    return new float[]{
                            last.x + (first.x - last.x) * t,
                            last.y + (first.y - last.y) * t,
                            last.z + (first.z - last.z) * t
                    };
                }
            }
            // Fallback when no segment matched, such as looping with a non-positive length and a
            // time outside the keys; the last key is held.
            return keys.get(keys.size() - 1).toArray();
        }
    }

    /**
     * Ordered by time only; Collections.sort is stable, so keys with equal times keep their JSON
     * order.
     */
    public static final class Keyframe implements Comparable<Keyframe> {
        final float time;
        final float x;
        final float y;
        final float z;

        Keyframe(float time, float x, float y, float z) {
            this.time = time;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        float[] toArray() {
            return new float[]{x, y, z};
        }

        @Override
        public int compareTo(Keyframe other) {
            return Float.compare(this.time, other.time);
        }
    }
}
