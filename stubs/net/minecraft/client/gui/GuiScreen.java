// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/**
 * A screen. Minecraft.func_147108_a opens it through {@link #open}; the host delivers input
 * through the public entry points typeKey, clickMouse, dragMouse and releaseMouse, in scaled
 * GUI coordinates.
 */
public class GuiScreen extends Gui {
    protected Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected FontRenderer field_146289_q;

    /** Host: sets the client, the font and the scaled size, then calls initGui. */
    public void open(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        func_73866_w_();
    }

    /** initGui. */
    public void func_73866_w_() {
    }

    /** onGuiClosed. */
    public void func_146281_b() {
    }

    /** updateScreen, once a client tick. */
    public void func_73876_c() {
    }

    /** doesGuiPauseGame. */
    public boolean func_73868_f() {
        return true;
    }

    /** drawScreen: draws nothing here. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }

    /** drawDefaultBackground: draws nothing here. */
    public void func_146276_q_() {
    }

    /** keyTyped: Escape (key code 1) closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1) {
            // The game also hands mouse focus back to the game (setIngameFocus); this stub only
            // closes the screen.
            field_146297_k.func_147108_a(null);
        }
    }

    /** mouseClicked. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
    }

    /** mouseMovedOrUp: a button was released. */
    protected void func_146286_b(int mouseX, int mouseY, int state) {
    }

    /** mouseClickMove: the mouse moved with a button held. */
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    /**
     * handleMouseInput. The game reads the window's mouse here; the stand-in has no window, so
     * the host delivers clicks through clickMouse, dragMouse and releaseMouse instead.
     */
    public void func_146274_d() {
    }

    /** Host: a typed key (LWJGL key code and the character it typed). */
    public void typeKey(char typedChar, int keyCode) {
        func_73869_a(typedChar, keyCode);
    }

    /** Host: a mouse button pressed at (x, y); 0 is the left button. */
    public void clickMouse(int mouseX, int mouseY, int mouseButton) {
        func_73864_a(mouseX, mouseY, mouseButton);
    }

    /** Host: the mouse moved to (x, y) with the button held. */
    public void dragMouse(int mouseX, int mouseY, int mouseButton, long timeSinceClick) {
        func_146273_a(mouseX, mouseY, mouseButton, timeSinceClick);
    }

    /** Host: a mouse button released at (x, y). */
    public void releaseMouse(int mouseX, int mouseY, int mouseButton) {
        func_146286_b(mouseX, mouseY, mouseButton);
    }
}
