/*
 * Builds pet folders on disk and checks what PetPreviewRepository loads from them for the menu
 * preview. A fox folder with profile, OBJ mesh, PNG texture and animation file must yield all of
 * these, with the name mappings from the profile. Lookups ignore case and surrounding spaces and
 * return one cached asset. A folder with no mesh, an unknown name and null each still give an
 * asset, one without a mesh.
 */
package ru.mirelio.pets.client.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

import org.junit.Test;

import ru.mirelio.pets.TestGame;
import ru.mirelio.pets.client.preview.PetPreviewRepository.PreviewAsset;

/** Loading only: drawing needs the game's OpenGL window. */
public class PetPreviewRepositoryTest extends TestGame {
    @Test
    public void loadsMeshTextureAndAnimationsAndFallsBackWithoutMesh() throws Exception {
        // The profile maps the preview's idle to fox.idle, the bone body to torso, and gives torso
        // a pivot of y 4.
        File fox = dir("pets/fox");
        write(fox, "profile.json", "{\"systemName\":\"Fox\",\"animations\":{\"idle\":\"fox.idle\"},"
                + "\"animationBones\":{\"body\":\"torso\"},\"animationPivots\":{\"torso\":[0,4,0]}}");
        write(fox, "fox.obj", "v 0 0 0\nv 1 0 0\nv 1 1.5 0\nv 0 1.5 0\nvt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\n"
                + "g body\nf 1/1 2/2 3/3 4/4\n");
        // A 2x2 image, so the texture width read back later is 2.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", new File(fox, "fox.png"));
        write(fox, "fox.animation.json", "{\"animations\":{\"fox.idle\":{\"loop\":true,"
                + "\"bones\":{\"torso\":{\"rotation\":[0,10,0]}}}}}");
        // A profile with no mesh or texture, for the fallback case.
        write(dir("pets/ghost"), "profile.json", "{\"systemName\":\"ghost\"}");
        Minecraft mc = Minecraft.createInstance(tmp.getRoot());

        // The profile's systemName is Fox, so an upper-case lookup still finds it.
        PreviewAsset asset = PetPreviewRepository.get("FOX");
        assertTrue(asset.hasMesh());
        // Drawn centred, so the feet of a mesh from y 0 to 1.5 lie half its height below the origin.
        assertEquals(0.75F, asset.getMesh().getGroundOffsetY(), 1e-6F);
        assertEquals(2, mc.func_110434_K().getTexture(asset.getTexture()).getWidth());
        assertNotNull(asset.getAnimationData().getAnimation("fox.idle"));
        assertEquals("fox.idle", asset.getAnimationMapping().get("idle"));
        assertEquals("torso", asset.getAnimationBones().get("body"));
        assertEquals(4F, asset.getAnimationPivots().get("torso")[1], 0F);
        // The same instance comes back for a padded, lower-case name.
        assertSame(asset, PetPreviewRepository.get(" fox "));

        assertFalse(PetPreviewRepository.get("ghost").hasMesh());
        assertFalse(PetPreviewRepository.get("wolf").hasMesh());
        // Each of these returns an asset rather than null, or calling hasMesh would throw.
        assertFalse(PetPreviewRepository.get(null).hasMesh());
    }

    private File dir(String path) {
        File dir = new File(tmp.getRoot(), path);
        // mkdirs also creates the parent pets folder on the first call.
        dir.mkdirs();
        return dir;
    }
}
