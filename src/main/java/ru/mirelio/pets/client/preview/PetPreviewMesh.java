package ru.mirelio.pets.client.preview;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.client.animation.PetAnimationData;

/**
 * A pet's mesh read from a Wavefront .obj: vertices ("v"), texture coordinates ("vt") and faces
 * ("f", polygons split into a fan of triangles), each face in the group ("g") or object ("o")
 * named last before it. Normals are not read. It is drawn centred on its bounding box's centre.
 *
 * Units: the mesh is in model units, which the renderers treat as blocks. In an animation, bone
 * positions and the pivots of profile.json's animationPivots are in pixels, 1/16 of a model unit,
 * as Blockbench writes them; rotations are in degrees, applied about X, then Y, then Z; scale is a
 * factor per axis.
 *
 * Mapping: animationBones maps a mesh group to the bone that moves it ("group": "bone"); a group
 * it does not name is moved by the bone of its own name. animationPivots maps a bone to its pivot.
 */
@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public final class PetPreviewMesh {
    /**
     * Turns pixels into model units: a bone position of 8 pixels moves its group 8 * 1/16 = 0.5
     * units.
     */
    private static final float PIXEL = 1.0F / 16.0F;
    /**
     * Shared and never written. It is used when a bone has no pivot or one shorter than three
     * numbers, so the bone turns about the file's origin.
     */
    private static final float[] NO_PIVOT = {0.0F, 0.0F, 0.0F};

    /** Each group's triangles, 3 corners of {u, v, x, y, z}; v is already flipped for OpenGL. */
    private final Map<String, float[]> groups;
    /**
     * True once any corner had a vt. Then every corner sends a texture coordinate, and corners
     * without a vt send (0, 0).
     */
    private final boolean textured;
    private final float groundOffsetY;
    /** The bounding box's centre in the file's space; pivots and bones stay in that space. */
    private final float[] center;

    private PetPreviewMesh(Map<String, float[]> groups, boolean textured, float groundOffsetY, float[] center) {
        this.groups = groups;
        this.textured = textured;
        this.groundOffsetY = groundOffsetY;
        this.center = center;
    }

    /**
     * Reads the file; a file with no face gives null. Bad numbers or indices throw, so a broken
     * file is reported by the caller rather than drawn half.
     */
    static PetPreviewMesh load(File file) throws IOException {
        List<float[]> vertices = new ArrayList<float[]>();
        List<float[]> uvs = new ArrayList<float[]>();
        Map<String, List<Float>> faces = new LinkedHashMap<String, List<Float>>();
        String group = "";
        boolean textured = false;

        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // A blank line splits to {""}, which matches no kind, so it is skipped along with
                // any other unknown line.
                String[] parts = line.trim().split("\\s+");
                String kind = parts[0];
                if (kind.equals("v") && parts.length >= 4) {
                    vertices.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                } else if (kind.equals("vt") && parts.length >= 3) {
                    uvs.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2])});
                } else if (kind.equals("g") || kind.equals("o")) {
                    // A bare g or o switches back to the unnamed group "". Faces that come before
                    // any g or o also land there.
                    group = parts.length > 1 ? parts[1] : "";
                } else if (kind.equals("f") && parts.length >= 4) {
                    // A group named twice in the file is merged into one list and keeps the
                    // position where it first appeared.
                    List<Float> out = faces.get(group);
                    if (out == null) {
                        out = new ArrayList<Float>();
                        faces.put(group, out);
                    }
                    // A polygon of n corners becomes n - 2 triangles sharing its first corner.
                    for (int i = 2; i + 1 < parts.length; i++) {
                        // f 1 2 3 4 gives triangles (1,2,3) and (1,3,4). A face of fewer than 3
                        // corners never gets here, because parts.length >= 4.
                        textured |= addCorner(out, parts[1], vertices, uvs);
                        textured |= addCorner(out, parts[i], vertices, uvs);
                        textured |= addCorner(out, parts[i + 1], vertices, uvs);
                    }
                }
            }
        } finally {
            reader.close();
        }
        if (faces.isEmpty()) {
            return null;
        }

        Map<String, float[]> groups = new LinkedHashMap<String, float[]>();
        // The bounds start inverted so that the first vertex sets both of them.
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (Map.Entry<String, List<Float>> entry : faces.entrySet()) {
            List<Float> values = entry.getValue();
            float[] packed = new float[values.size()];
            for (int i = 0; i < packed.length; i++) {
                packed[i] = values.get(i);
                // Each corner is 5 floats {u, v, x, y, z}, so positions 2 to 4 of a corner give
                // axes 0 to 2.
                if (i % 5 >= 2) {
                    min[i % 5 - 2] = Math.min(min[i % 5 - 2], packed[i]);
                    max[i % 5 - 2] = Math.max(max[i % 5 - 2], packed[i]);
                }
            }
            groups.put(entry.getKey(), packed);
        }
        // With x from -1 to 3 the centre x is 1. With y from 0 to 2 the centre y is 1 and
        // groundOffsetY is 1.
        float[] center = {(min[0] + max[0]) / 2.0F, (min[1] + max[1]) / 2.0F, (min[2] + max[2]) / 2.0F};
        // Drawn centred, lifting by center - minY puts the lowest drawn vertex at y = 0.
        return new PetPreviewMesh(Collections.unmodifiableMap(groups), textured, center[1] - min[1], center);
    }

    /**
     * Adds one corner "v", "v/vt", "v//vn" or "v/vt/vn"; indices count from 1, negative ones from
     * the end. Returns whether it had texture coordinates.
     */
    private static boolean addCorner(List<Float> out, String corner, List<float[]> vertices, List<float[]> uvs) {
        // An empty corner, a non-number or an index out of range throws here, and that fails the
        // whole load.
        String[] ids = corner.split("/");
        float[] v = vertices.get(index(ids[0], vertices.size()));
        // In v//vn the ids[1] part is empty, so there is no uv. The normal index is never read.
        float[] uv = ids.length > 1 && !ids[1].isEmpty() ? uvs.get(index(ids[1], uvs.size())) : null;
        out.add(uv == null ? 0.0F : uv[0]);
        // OBJ counts v up from the image's bottom; textures are bound with row 0 at the top.
        out.add(uv == null ? 0.0F : 1.0F - uv[1]);
        out.add(v[0]);
        out.add(v[1]);
        out.add(v[2]);
        return uv != null;
    }

    private static int index(String raw, int size) {
        int i = Integer.parseInt(raw);
        // With 10 entries, 1 gives 0 and -1 gives 9. An index of 0 gives -1, so the following get
        // throws.
        return i < 0 ? size + i : i - 1;
    }

    /** How far up the mesh must move, in model units, for its lowest vertex to touch the ground. */
    public float getGroundOffsetY() {
        return groundOffsetY;
    }

    /** Draws every face as it is, centred. */
    public void render() {
        GL11.glPushMatrix();
        // Moves the bounding box's centre to the origin before drawing.
        GL11.glTranslatef(-center[0], -center[1], -center[2]);
        for (float[] data : groups.values()) {
            drawTriangles(data);
        }
        GL11.glPopMatrix();
    }

    /**
     * Draws each group moved by its bone at timeSeconds in the named animation; groups without an
     * animated bone, or every group when the animation is missing, are drawn as they are.
     */
    public void renderAnimated(PetAnimationData data, String animationName, float timeSeconds,
                               Map<String, String> bones, Map<String, float[]> pivots) {
        PetAnimationData.Animation animation = data == null || animationName == null ? null : data.getAnimation(animationName);
        if (animation == null) {
            render();
            return;
        }
        float length = animation.getLength();
        boolean loop = animation.isLoop();
        GL11.glPushMatrix();
        GL11.glTranslatef(-center[0], -center[1], -center[2]);
        for (Map.Entry<String, float[]> group : groups.entrySet()) {
            String boneName = boneOf(group.getKey(), bones);
            PetAnimationData.BoneAnimation bone = animation.getBone(boneName);
            if (bone == null) {
                drawTriangles(group.getValue());
                continue;
            }
            float[] position = bone.getPositionAt(timeSeconds, length, loop);
            float[] rotation = bone.getRotationAt(timeSeconds, length, loop);
            float[] scale = bone.getScaleAt(timeSeconds, length, loop);
            // Pivots are looked up by bone, not by group, so groups that share a bone turn about
            // the same point.
            float[] pivot = pivots == null ? null : pivots.get(boneName);
            if (pivot == null || pivot.length < 3) {
                pivot = NO_PIVOT;
            }

            // The push and pop for each group keep one bone's transform off the next group.
            GL11.glPushMatrix();
            // Read bottom-up, as OpenGL applies them: about the pivot, scale, then turn X, Y, Z,
            // then move by the bone's position.
            GL11.glTranslatef((pivot[0] + position[0]) * PIXEL, (pivot[1] + position[1]) * PIXEL, (pivot[2] + position[2]) * PIXEL);
            GL11.glRotatef(rotation[2], 0.0F, 0.0F, 1.0F);
            GL11.glRotatef(rotation[1], 0.0F, 1.0F, 0.0F);
            GL11.glRotatef(rotation[0], 1.0F, 0.0F, 0.0F);
            GL11.glScalef(scale[0], scale[1], scale[2]);
            GL11.glTranslatef(-pivot[0] * PIXEL, -pivot[1] * PIXEL, -pivot[2] * PIXEL);
            drawTriangles(group.getValue());
            GL11.glPopMatrix();
        }
        GL11.glPopMatrix();
    }

    /** The bone animationBones names for the group, else the group's own name. */
    private static String boneOf(String group, Map<String, String> bones) {
        String mapped = bones == null ? null : bones.get(group);
        // A mapping to a blank bone name is ignored. Mapped names are trimmed, but group names are
        // used as they are.
        return mapped == null || mapped.trim().isEmpty() ? group : mapped.trim();
    }

    private void drawTriangles(float[] data) {
        GL11.glBegin(GL11.GL_TRIANGLES);
        // data always holds whole corners of 5 floats, so i + 4 stays in range.
        for (int i = 0; i < data.length; i += 5) {
            // When no corner in the file had a vt, no texture coordinate is sent at all.
            if (textured) {
                GL11.glTexCoord2f(data[i], data[i + 1]);
            }
            GL11.glVertex3f(data[i + 2], data[i + 3], data[i + 4]);
        }
        GL11.glEnd();
    }
}
