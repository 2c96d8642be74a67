/*
 * Dialog for editing a pet's quotes, with one text field per quote the pet's tier allows, or one
 * field when the tier name doesn't resolve. The init method derives the panel height and field
 * positions from that count. It prefills the fields in order from the entry's quotes and focuses
 * the first one. Saving trims every field, drops blank ones and sends a C2SUpdatePetProfile with
 * the entry's name and sound unchanged. Save, Cancel and Escape all return to the parent screen.
 */
package ru.mirelio.pets.client.screen;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.util.StatCollector;

import org.lwjgl.input.Keyboard;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.network.C2SUpdatePetProfile;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.network.S2CPetsList;
import ru.mirelio.pets.registry.PetTier;

// Small panel with a list of text fields for editing pet replicas (quotes).
@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class GuiPetReplicaScreen extends GuiScreen {

    /**
     * Per-field character cap.
     */
    private static final int MAX_QUOTE_LENGTH = 64;
    /**
     * With FIELD_GAP, each field row takes 28 pixels.
     */
    private static final int FIELD_HEIGHT = 20;
    private static final int FIELD_GAP = 8;

    private final GuiScreen parent;
    private final S2CPetsList.Entry entry;
    /**
     * Rebuilt on every init from the entry, so a resize discards text typed but not yet saved.
     */
    private final List<GuiTextField> fields = new ArrayList<GuiTextField>();

    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    private int saveX;
    private int cancelX;
    private int buttonY;
    private int buttonW;
    private int buttonH;

    public GuiPetReplicaScreen(GuiScreen parent, S2CPetsList.Entry entry) {
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);

        int maxQuotes = resolveMaxQuotes();

        panelW = Math.min(300, this.field_146294_l - 30);
        // 46 pixels for the title area, 28 per field and 30 for the buttons. For example, 3 quotes
        // give 46 + 84 + 30 = 160.
        panelH = 46 + maxQuotes * (FIELD_HEIGHT + FIELD_GAP) + 30;
        panelX = (this.field_146294_l - panelW) / 2;
        panelY = (this.field_146295_m - panelH) / 2;

        int fieldWidth = panelW - 40;
        // With 3 fields, the last one ends at 34 + 2*28 + 20 = 110, which is above buttonY at 130.
        int startY = panelY + 34;

        fields.clear();
        // Quotes beyond maxQuotes get no field and so are not sent on save. Fields past the
        // existing count start empty.
        List<String> existing = entry.quotes == null ? new ArrayList<String>() : entry.quotes;
        for (int i = 0; i < maxQuotes; i++) {
            GuiTextField field = new GuiTextField(this.field_146289_q, panelX + 20,
                    startY + i * (FIELD_HEIGHT + FIELD_GAP), fieldWidth, FIELD_HEIGHT);
            field.func_146203_f(MAX_QUOTE_LENGTH);
            if (i < existing.size()) {
                field.func_146180_a(existing.get(i));
            }
            fields.add(field);
        }
        // Covers a tier whose maximum is zero, in which case no field exists.
        if (!fields.isEmpty()) {
            fields.get(0).func_146195_b(true);
        }

        buttonW = (panelW - 50) / 2;
        buttonH = 20;
        buttonY = panelY + panelH - 30;
        saveX = panelX + 20;
        cancelX = panelX + panelW - 20 - buttonW;
    }

    private int resolveMaxQuotes() {
        PetTier tier = PetTier.fromString(entry.tier);
        // When fromString yields null, a single quote field is offered.
        return tier == null ? 1 : tier.getMaxQuotes();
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
        // Every field receives every click, so clicking one focuses it and unfocuses the rest.
        for (GuiTextField field : fields) {
            field.func_146192_a(mouseX, mouseY, mouseButton);
        }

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
        List<String> quotes = new ArrayList<String>();
        for (GuiTextField field : fields) {
            // Blank and whitespace-only fields are dropped and the others keep their order, so
            // gaps close up. For example, "a", "" and "b" send [a, b].
            String text = field.func_146179_b() == null ? "" : field.func_146179_b().trim();
            if (!text.isEmpty()) {
                quotes.add(text);
            }
        }
        // The name and sound are re-sent from the entry snapshot.
        PetNetwork.INSTANCE.sendToServer(new C2SUpdatePetProfile(
                entry.systemName, entry.name, quotes, entry.sound));
        this.field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a(parent);
            return;
        }
        // Each field ignores keys unless it is focused, so only the focused one changes. Enter is
        // not a save shortcut here.
        for (GuiTextField field : fields) {
            field.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        for (GuiTextField field : fields) {
            field.func_146178_a();
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        Widgets.panel(panelX, panelY, panelW, panelH,
                tr("gui.petmod.dialog.replica.title"), this.field_146289_q);

        for (GuiTextField field : fields) {
            // Fields are drawn after the panel so they appear on top of it.
            field.func_146194_f();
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
