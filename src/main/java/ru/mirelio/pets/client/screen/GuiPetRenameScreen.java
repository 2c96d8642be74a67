/*
 * Dialog for entering a new pet name over a parent screen; Save, Cancel, Enter and Escape all
 * return to that parent. The init method computes the layout from the screen size and stores the
 * rectangles that both drawing and click hit-testing read, so init must run before either. Saving
 * trims the text and sends a C2SUpdatePetProfile carrying the new name, passing the entry's quotes
 * and sound back unchanged. The rename price from PetConfig is only shown here, not checked.
 */
package ru.mirelio.pets.client.screen;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.util.StatCollector;

import org.lwjgl.input.Keyboard;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.config.PetConfig;
import ru.mirelio.pets.network.C2SUpdatePetProfile;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.network.S2CPetsList;

// Small input dialog used to change a pet's name.
@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class GuiPetRenameScreen extends GuiScreen {

    /**
     * Limits the name field to 24 characters.
     */
    private static final int MAX_NAME_LENGTH = 24;

    private final GuiScreen parent;
    /**
     * Snapshot of the pet from the server list. Its systemName identifies the pet in the update,
     * and its other fields are re-sent as they are.
     */
    private final S2CPetsList.Entry entry;

    private GuiTextField nameField;

    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    private int saveX;
    private int cancelX;
    private int buttonY;
    private int buttonW;
    private int buttonH;

    public GuiPetRenameScreen(GuiScreen parent, S2CPetsList.Entry entry) {
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    public void func_73866_w_() {
        // Key repeat lets held keys repeat in the field; it is turned off again when the screen
        // closes.
        Keyboard.enableRepeatEvents(true);

        // At most 260 wide, with a 15-pixel margin on each side on narrow screens. For example, a
        // screen 200 wide gives panelW 170 and panelX 15.
        panelW = Math.min(260, this.field_146294_l - 30);
        panelH = 110;
        panelX = (this.field_146294_l - panelW) / 2;
        panelY = (this.field_146295_m - panelH) / 2;

        int fieldWidth = panelW - 40;
        this.nameField = new GuiTextField(this.field_146289_q, panelX + 20, panelY + 42, fieldWidth, 20);
        this.nameField.func_146203_f(MAX_NAME_LENGTH);
        // A null name starts the field empty.
        this.nameField.func_146180_a(entry.name == null ? "" : entry.name);
        // Focused at once, so typing goes to the field without a click.
        this.nameField.func_146195_b(true);

        // Two equal buttons inside 20-pixel side margins with a 10-pixel gap. For panelW 260,
        // buttonW is 105, Save starts at panelX+20 and Cancel at panelX+135.
        buttonW = (panelW - 50) / 2;
        buttonH = 20;
        buttonY = panelY + panelH - 30;
        saveX = panelX + 20;
        cancelX = panelX + panelW - 20 - buttonW;
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // Every click reaches the field first so it can take or drop focus. The buttons react only
        // to button 0.
        this.nameField.func_146192_a(mouseX, mouseY, mouseButton);

        if (mouseButton != 0) return;

        if (inRect(mouseX, mouseY, saveX, buttonY, buttonW, buttonH)) {
            Widgets.playClick();
            save();
        } else if (inRect(mouseX, mouseY, cancelX, buttonY, buttonW, buttonH)) {
            Widgets.playClick();
            this.field_146297_k.func_147108_a(parent);
        }
    }

    private void save() {
        // A blank entry is sent as an empty string, and nothing here blocks it.
        String newName = nameField.func_146179_b() == null ? "" : nameField.func_146179_b().trim();
        // Quotes and sound come from the snapshot taken when the screen was built.
        PetNetwork.INSTANCE.sendToServer(new C2SUpdatePetProfile(
                entry.systemName, newName, entry.quotes, entry.sound));
        this.field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a(parent);
            return;
        }
        // Enter saves like the Save button but without the click sound. Every other key goes to
        // the field.
        if (keyCode == Keyboard.KEY_RETURN) {
            save();
            return;
        }
        nameField.func_146201_a(typedChar, keyCode);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Each tick is passed on to the field.
        nameField.func_146178_a();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        Widgets.panel(panelX, panelY, panelW, panelH,
                tr("gui.petmod.dialog.rename.title"), this.field_146289_q);

        nameField.func_146194_f();

        // The cost line is shown only for a positive price, centred between the field and the
        // buttons.
        int price = PetConfig.getRenamePrice();
        if (price > 0) {
            String hint = tr("gui.petmod.dialog.rename.cost") + " " + price;
            int hw = this.field_146289_q.func_78256_a(hint);
            this.field_146289_q.func_78276_b(hint, panelX + (panelW - hw) / 2, panelY + 68,
                    0xC9A85E);
        }

        Widgets.button(this.field_146289_q, saveX, buttonY, buttonW, buttonH,
                tr("gui.petmod.dialog.save"),
                inRect(mouseX, mouseY, saveX, buttonY, buttonW, buttonH), true);
        Widgets.button(this.field_146289_q, cancelX, buttonY, buttonW, buttonH,
                tr("gui.petmod.dialog.cancel"),
                inRect(mouseX, mouseY, cancelX, buttonY, buttonW, buttonH), true);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private boolean inRect(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Edges are inclusive, so each button hit area is w+1 by h+1 pixels.
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    private String tr(String key) {
        return StatCollector.func_74838_a(key);
    }
}
