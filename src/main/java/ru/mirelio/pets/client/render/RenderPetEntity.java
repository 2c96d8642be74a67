/*
 * Draws a pet in the world using the preview asset that PetPreviewRepository returns for the
 * entity's pet id, which supplies an optional mesh, a texture, animation data and a mapping from
 * keys to clip names. The main draw method lifts the model by the mesh's scaled ground offset and
 * turns it by the interpolated body yaw. It then adds a small sine bob and draws either the mesh
 * or a plain cube. The mesh is animated with the mapped "walk" or "idle" clip when one resolves,
 * and is drawn static otherwise. Each draw helper pushes and pops its own matrix and resets the
 * colour to white. The name and speech labels are drawn after the model matrix is popped, so they
 * do not bob or rotate with it.
 */
package ru.mirelio.pets.client.render;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.client.animation.PetAnimationData;
import ru.mirelio.pets.client.preview.PetPreviewRepository;
import ru.mirelio.pets.entity.PetEntity;

/*
 * Pet renderer:
 * - renders the pet mesh with its mapped walk/idle animation, or a fallback cube;
 * - renders the custom name and active speech above the pet.
 */
@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class RenderPetEntity extends Render {

    /**
     * Scales playback time, so one second of ticks advances a clip by 0.7 seconds.
     */
    private static final float ANIMATION_SPEED = 0.7F;

    /**
     * Applied both to the mesh geometry and to its ground offset, so the lift matches the scaled
     * model.
     */
    private static final float MESH_RENDER_SCALE = 0.95F;

    public RenderPetEntity() {
        this.field_76989_e = 0.35F;
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float entityYaw, float partialTicks) {
        // Any other entity type draws nothing.
        if (!(entity instanceof PetEntity)) {
            return;
        }

        PetEntity pet = (PetEntity) entity;
        String petId = pet.getPetId();
        // The result is used without a null check, so get() must return an asset for every id,
        // including ids that have no mesh.
        PetPreviewRepository.PreviewAsset asset = PetPreviewRepository.get(petId);

        // Only the model uses the lifted baseY, and the labels later use the raw y. For example, a
        // ground offset of 0.2 gives baseY = y + 0.19.
        double baseY = y;
        if (asset.hasMesh()) {
            baseY += asset.getMesh().getGroundOffsetY() * MESH_RENDER_SCALE;
        }

        GL11.glPushMatrix();
        GL11.glTranslated(x, baseY, z);
        // The yaw is subtracted from 180, which reverses its direction and adds a half turn.
        GL11.glRotatef(180.0F - interpolateYaw(pet, partialTicks), 0.0F, 1.0F, 0.0F);

        // Amplitude is 0.025 units at 0.12 radians per tick, so one full cycle takes about 52
        // ticks (2π / 0.12).
        float bob = (float) Math.sin((pet.field_70173_aa + partialTicks) * 0.12F) * 0.025F;
        GL11.glTranslatef(0.0F, bob, 0.0F);

        if (asset.hasMesh()) {
            renderMesh(pet, asset, partialTicks);
        } else {
            renderFallbackCube();
        }

        // Popped before the labels, so text placement ignores the rotation, bob and ground offset.
        GL11.glPopMatrix();

        renderName(pet, x, y, z);
    }

    /**
     * While moving, this tries "walk" and then "idle"; while still, it tries only "idle". Null
     * means no data, no mapping, or no key resolved, and renderMesh then draws the static mesh.
     */
    private String resolveAnimationName(PetEntity pet, PetPreviewRepository.PreviewAsset asset) {
        PetAnimationData data = asset.getAnimationData();
        Map<String, String> mapping = asset.getAnimationMapping();
        if (data == null || mapping == null || mapping.isEmpty()) return null;

        boolean moving = isMoving(pet);
        if (moving) {
            String walkAnim = resolveMappedAnimation(data, mapping, "walk");
            if (walkAnim != null) return walkAnim;
            return resolveMappedAnimation(data, mapping, "idle");
        }
        return resolveMappedAnimation(data, mapping, "idle");
    }

    /**
     * A key resolves only when it maps to a non-blank name that exists in the animation data, so
     * an unknown clip name is never passed to the mesh.
     */
    private String resolveMappedAnimation(PetAnimationData data, Map<String, String> mapping, String key) {
        String animName = mapping.get(key);
        if (animName == null || animName.trim().isEmpty()) return null;
        return data.getAnimation(animName) != null ? animName : null;
    }

    /**
     * Moving if the squared dx/dz step exceeds 0.0004 (a step of 0.02), or if field_70721_aZ
     * exceeds 0.08. For example, dx = dz = 0.015 gives 0.00045, which counts as moving.
     */
    private boolean isMoving(PetEntity pet) {
        double dx = pet.field_70165_t - pet.field_70169_q;
        double dz = pet.field_70161_v - pet.field_70166_s;
        return (dx * dx + dz * dz) > 0.0004 || pet.field_70721_aZ > 0.08F;
    }

    private void renderMesh(PetEntity pet, PetPreviewRepository.PreviewAsset asset, float partialTicks) {
        ResourceLocation texture = asset.getTexture();
        // Lighting, blending and culling are restored as they were before, so this call leaves the
        // caller's state as it found it.
        boolean lightingEnabled = GL11.glIsEnabled(GL11.GL_LIGHTING);
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cullEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        GL11.glPushMatrix();
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // Culling is off so back faces of the mesh show. Lighting is off because brightness is
        // applied through the colour below.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_LIGHTING);
        // Without a texture, the mesh is drawn untextured in the grey tint set below.
        if (texture != null) {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        } else {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }
        // Floored at 0.35 so the pet stays visible in darkness; a value of 0.1 becomes 0.35.
        float brightness = Math.max(0.35F, pet.func_70013_c(partialTicks));
        GL11.glColor4f(brightness, brightness, brightness, 1.0F);
        int light = pet.func_70070_b(partialTicks);
        // The packed light value is split into its low and high 16 bits. For example, 0x00F000F0
        // gives 0xF0 and 0xF0.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, light & 0xFFFF, light >> 16);
        GL11.glScalef(MESH_RENDER_SCALE, MESH_RENDER_SCALE, MESH_RENDER_SCALE);
        String animName = resolveAnimationName(pet, asset);
        if (animName != null && asset.getAnimationData() != null) {
            // Seconds times ANIMATION_SPEED: a tick count of 100 with partialTicks 0 gives 100 /
            // 20 * 0.7 = 3.5.
            float animTime = (pet.field_70173_aa + partialTicks) / 20.0F * ANIMATION_SPEED;
            asset.getMesh().renderAnimated(asset.getAnimationData(), animName, animTime, asset.getAnimationBones(), asset.getAnimationPivots());
        } else {
            asset.getMesh().render();
        }
        // Texturing is switched back on whatever its earlier state was. Alpha and depth testing
        // enabled above are left on.
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        if (lightingEnabled) GL11.glEnable(GL11.GL_LIGHTING);
        if (!blendEnabled) GL11.glDisable(GL11.GL_BLEND);
        if (cullEnabled) GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopMatrix();
    }


    /**
     * Used when the asset has no mesh: a pale blue untextured box, 0.65 wide and tall after
     * scaling, with its base at the bobbed origin.
     */
    private void renderFallbackCube() {
        GL11.glPushMatrix();
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(0.90F, 0.94F, 1.0F, 1.0F);
        GL11.glScalef(0.65F, 0.65F, 0.65F);

        // Six quads of four vertices each, for the faces z=-0.5, z=0.5, x=-0.5, x=0.5, y=1 and
        // y=0, with no normals or texture coordinates.
        GL11.glBegin(GL11.GL_QUADS);

        vertex(-0.5F, 0.0F, -0.5F);
        vertex(0.5F, 0.0F, -0.5F);
        vertex(0.5F, 1.0F, -0.5F);
        vertex(-0.5F, 1.0F, -0.5F);

        vertex(-0.5F, 0.0F, 0.5F);
        vertex(-0.5F, 1.0F, 0.5F);
        vertex(0.5F, 1.0F, 0.5F);
        vertex(0.5F, 0.0F, 0.5F);

        vertex(-0.5F, 0.0F, -0.5F);
        vertex(-0.5F, 1.0F, -0.5F);
        vertex(-0.5F, 1.0F, 0.5F);
        vertex(-0.5F, 0.0F, 0.5F);

        vertex(0.5F, 0.0F, -0.5F);
        vertex(0.5F, 0.0F, 0.5F);
        vertex(0.5F, 1.0F, 0.5F);
        vertex(0.5F, 1.0F, -0.5F);

        vertex(-0.5F, 1.0F, -0.5F);
        vertex(0.5F, 1.0F, -0.5F);
        vertex(0.5F, 1.0F, 0.5F);
        vertex(-0.5F, 1.0F, 0.5F);

        vertex(-0.5F, 0.0F, -0.5F);
        vertex(-0.5F, 0.0F, 0.5F);
        vertex(0.5F, 0.0F, 0.5F);
        vertex(0.5F, 0.0F, -0.5F);

        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopMatrix();
    }

    private void vertex(float x, float y, float z) {
        GL11.glVertex3f(x, y, z);
    }

    /**
     * Linear blend from the previous value to the current one. For example, 10 and 30 at
     * partialTicks 0.5 give 20.
     */
    private float interpolateYaw(PetEntity pet, float partialTicks) {
        return pet.field_70760_ar + (pet.field_70761_aq - pet.field_70760_ar) * partialTicks;
    }

    /**
     * The name sits 1.0 above the entity's y and the speech 1.34 above it, so speech appears over
     * the name when both show. Both use the unlifted y.
     */
    private void renderName(PetEntity pet, double x, double y, double z) {
        if (pet.func_94056_bM()) {
            renderFloatingText(pet.func_94057_bL(), x, y + 1.0D, z);
        }

        if (pet.hasActiveSpeech()) {
            renderFloatingText(pet.getActiveSpeech(), x, y + 1.34D, z);
        }
    }

    /**
     * Turned by the two angles read from field_76990_c about the y and x axes. The scale is
     * 1/37.5, with x and y negated so the font's pixel grid maps to world units and the text reads
     * upright.
     */
    private void renderFloatingText(String text, double x, double y, double z) {
        FontRenderer font = func_76983_a();
        // Null or empty text, or a missing font, draws nothing.
        if (font == null || text == null || text.isEmpty()) {
            return;
        }

        GL11.glPushMatrix();
        GL11.glTranslated(x, y, z);
        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        GL11.glRotatef(-this.field_76990_c.field_78735_i, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(this.field_76990_c.field_78732_j, 1.0F, 0.0F, 0.0F);

        float scale = 0.02666667F;
        GL11.glScalef(-scale, -scale, scale);

        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_TEXTURE_2D);

        Tessellator tessellator = Tessellator.field_78398_a;
        int halfWidth = font.func_78256_a(text) / 2;

        // The backdrop is a black quad at 0.35 alpha, padded 3 pixels on each side and spanning -2
        // to 9 vertically. For example, text 40 wide gives x from -23 to 23.
        tessellator.func_78382_b();
        tessellator.func_78369_a(0.0F, 0.0F, 0.0F, 0.35F);
        tessellator.func_78377_a(-halfWidth - 3, -2.0D, 0.0D);
        tessellator.func_78377_a(-halfWidth - 3, 9.0D, 0.0D);
        tessellator.func_78377_a(halfWidth + 3, 9.0D, 0.0D);
        tessellator.func_78377_a(halfWidth + 3, -2.0D, 0.0D);
        tessellator.func_78381_a();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // The text is drawn twice: first faintly with depth testing off so it shows through
        // blocks, then at full colour with depth testing back on so the unobstructed part is
        // bright.
        font.func_78276_b(text, -font.func_78256_a(text) / 2, 0, 0x20FFFFFF);

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        font.func_78276_b(text, -font.func_78256_a(text) / 2, 0, 0xFFFFFFFF);

        // Lighting is enabled and blending disabled unconditionally rather than restored.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopMatrix();
    }

    /**
     * Non-pet entities get null, and a pet whose asset has no texture also yields null.
     */
    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        if (entity instanceof PetEntity) {
            return PetPreviewRepository.get(((PetEntity) entity).getPetId()).getTexture();
        }
        return null;
    }
}
