/*
 * Lets the player pick an ambient sound for one pet from the .ogg files in the game directory's
 * pets/sound folder, or pick none. func_73866_w_ rebuilds the file list and computes the panel,
 * viewport and cancel button rectangles that every other method reads. func_73863_a draws a fixed
 * "none" row and then one row per file inside a scissored viewport shifted by scrollOffset.
 * func_146274_d moves that offset with the mouse wheel, and func_73864_a maps a click back to a
 * row. Choosing a row sends the pet's existing name and quotes with the new sound to the server,
 * then returns to the parent screen.
 */
package ru.mirelio.pets.client.screen;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.StatCollector;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.network.C2SUpdatePetProfile;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.network.S2CPetsList;

@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class GuiPetSoundScreen extends GuiScreen {
    /**
     * Height in pixels of every list row; scrolling, hit testing and drawing all step by this
     * value, so they stay in line when it changes.
     */
    private static final int ROW_HEIGHT = 20;

    private final GuiScreen parent;
    /**
     * Pet being edited; its system name, name and quotes are sent back unchanged, and its sound
     * decides which row is highlighted.
     */
    private final S2CPetsList.Entry entry;
    private final List<String> sounds = new ArrayList<String>();

    /**
     * Vertical scroll in pixels, kept between 0 and the maximum that func_146274_d computes from
     * the row count.
     */
    private double scrollOffset = 0;

    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    private int viewportX;
    private int viewportY;
    private int viewportW;
    private int viewportH;

    private int cancelX;
    private int cancelY;
    private int cancelW;
    private int cancelH;

    public GuiPetSoundScreen(GuiScreen parent, S2CPetsList.Entry entry) {
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(false);
        sounds.clear();
        sounds.addAll(listAvailableSounds());

        // The panel is at most 320x240 but keeps a 15-pixel side margin and a 20-pixel top and
        // bottom margin; a 427x240 screen gives panelW 320, panelH 200, panelX 53 and panelY 20.
        panelW = Math.min(320, field_146294_l - 30);
        panelH = Math.min(240, field_146295_m - 40);
        panelX = (field_146294_l - panelW) / 2;
        panelY = (field_146295_m - panelH) / 2;

        cancelW = 100;
        cancelH = 20;
        cancelX = field_146294_l / 2 - cancelW / 2;
        // The cancel button sits 28 pixels above the panel's bottom edge, and the viewport ends 6
        // pixels above the button, so viewportH is panelH minus 62 (138 in the example above).
        cancelY = panelY + panelH - 28;

        viewportX = panelX + 10;
        viewportY = panelY + 28;
        viewportW = panelW - 20;
        viewportH = cancelY - 6 - viewportY;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape is the only key handled; it returns to the parent screen without sending
        // anything.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) {
            return;
        }
        // The extra row is the "none" entry; 10 files give 220 pixels of content, and with
        // viewportH 178 the offset is clamped to 0..42, so the last wheel step moves only 2
        // pixels.
        int contentHeight = (sounds.size() + 1) * ROW_HEIGHT;
        int maxScroll = Math.max(0, contentHeight - viewportH);
        // Each notch moves one row, whatever the wheel magnitude; wheel up scrolls toward the top.
        double delta = wheel > 0 ? -ROW_HEIGHT : ROW_HEIGHT;
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset + delta));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (mouseButton != 0) {
            return;
        }
        // Cancel is tested before the list, so a click on the button never selects a row.
        if (inRect(mouseX, mouseY, cancelX, cancelY, cancelW, cancelH)) {
            Widgets.playClick();
            field_146297_k.func_147108_a(parent);
            return;
        }

        // Clicks outside the viewport are ignored; its edges count as inside.
        if (mouseX < viewportX || mouseX > viewportX + viewportW || mouseY < viewportY || mouseY > viewportY + viewportH) {
            return;
        }

        // Row 0 is the "no sound" entry, the rest map onto the sound list
        int index = (int) ((mouseY - viewportY + scrollOffset) / ROW_HEIGHT);
        // Adding scrollOffset turns screen y into content y: with viewportY 48, offset 20 and a
        // click at y 75, the index is (27 + 20) / 20 = 2, which picks sounds[1].
        if (index == 0) {
            Widgets.playClick();
            applyAndClose("");
            return;
        }
        int soundIndex = index - 1;
        // Clicks in the empty space below the last file give an index past the list and select
        // nothing.
        if (soundIndex >= 0 && soundIndex < sounds.size()) {
            Widgets.playClick();
            applyAndClose(sounds.get(soundIndex));
        }
    }

    private void applyAndClose(String sound) {
        // Only the server is told; entry.sound keeps its old value here, and the screen closes
        // straight away.
        PetNetwork.INSTANCE.sendToServer(new C2SUpdatePetProfile(entry.systemName, entry.name, entry.quotes, sound));
        field_146297_k.func_147108_a(parent);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        Widgets.panel(panelX, panelY, panelW, panelH, tr("gui.petmod.dialog.sound.title"), field_146289_q);

        beginScissor(viewportX, viewportY, viewportW, viewportH);
        // Rows start above the viewport top by the scroll amount; the scissor set just before
        // clips whatever falls outside.
        int rowY = viewportY - (int) scrollOffset;
        // The "none" row is highlighted when the pet has no sound, which matches the empty string
        // sent for row 0.
        drawRow(viewportX, rowY, viewportW, tr("gui.petmod.dialog.sound.none"), entry.sound == null || entry.sound.isEmpty(), mouseX, mouseY);
        rowY += ROW_HEIGHT;
        for (String sound : sounds) {
            // Matching ignores case, and a null entry.sound matches no file row.
            drawRow(viewportX, rowY, viewportW, sound, sound.equalsIgnoreCase(entry.sound), mouseX, mouseY);
            rowY += ROW_HEIGHT;
        }
        endScissor();

        Widgets.button(field_146289_q, cancelX, cancelY, cancelW, cancelH, tr("gui.petmod.dialog.cancel"), inRect(mouseX, mouseY, cancelX, cancelY, cancelW, cancelH), true);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawRow(int x, int y, int width, String text, boolean selected, int mouseX, int mouseY) {
        // Rows lying wholly above or below the viewport are skipped instead of being drawn and
        // clipped.
        if (y + ROW_HEIGHT < viewportY || y > viewportY + viewportH) {
            return;
        }
        boolean hover = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + ROW_HEIGHT;
        int color = selected ? 0xFF2F6B3A : (hover ? 0xFF243447 : 0xFF17202B);
        // The fill stops one pixel short of the row height, which leaves a one-pixel gap between
        // rows.
        Gui.func_73734_a(x, y, x + width, y + ROW_HEIGHT - 1, color);
        field_146289_q.func_78276_b(text, x + 6, y + 6, 0xEAE0C8);
    }

    private List<String> listAvailableSounds() {
        File soundDir = new File(new File(Minecraft.func_71410_x().field_71412_D, "pets"), "sound");
        // listFiles returns null when the folder is missing or unreadable; the list is then empty
        // and only the "none" row shows.
        File[] files = soundDir.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".ogg")) {
                // The full file name with its extension is kept; that is what gets sent to the
                // server and compared with entry.sound.
                names.add(file.getName());
            }
        }
        // Natural String order, so uppercase names sort before lowercase ones.
        Collections.sort(names);
        return names;
    }

    private void beginScissor(int x, int y, int width, int height) {
        // The factor converts GUI coordinates into real pixels. With factor 2, a viewport at y 48
        // and height 156 ends at 408 real pixels, which gives a scissor y of 72 when field_71440_d
        // is 480.
        ScaledResolution scaled = new ScaledResolution(field_146297_k, field_146297_k.field_71443_c, field_146297_k.field_71440_d);
        int factor = scaled.func_78325_e();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // GL scissor origin is the bottom-left corner in real pixels
        GL11.glScissor(x * factor, field_146297_k.field_71440_d - (y + height) * factor, width * factor, height * factor);
    }

    private void endScissor() {
        // Must follow each beginScissor; otherwise everything drawn afterward, the cancel button
        // included, would be clipped.
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    private boolean inRect(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Edges are inclusive, so a rectangle of width w accepts w + 1 columns.
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    private String tr(String key) {
        return StatCollector.func_74838_a(key);
    }
}
