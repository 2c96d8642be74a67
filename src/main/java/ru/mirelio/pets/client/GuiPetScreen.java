/*
 * Shows the pets cached in ClientPetData as a two-page book above a scrollable filmstrip of
 * thumbnails, with a case button at the strip's right end. Whenever ClientPetData's revision
 * changes, its entries are copied and sorted by tier, secrecy and name. Selection is kept by pet
 * name in the static selectedPetId, so it carries over between instances of the screen. Every
 * layout rectangle is recomputed from the current screen size by the get...Bounds methods, and
 * drawing and click handling both call them, so hit areas match what is painted. Clicks change
 * local state, open child screens that receive this screen, or send summon, purchase and sync
 * packets through PetNetwork; changed data shows up when the revision check next sees a new value.
 */
package ru.mirelio.pets.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;
import ru.mirelio.pets.client.preview.PetPreviewRenderer;
import ru.mirelio.pets.client.screen.GuiPetRenameScreen;
import ru.mirelio.pets.client.screen.GuiPetReplicaScreen;
import ru.mirelio.pets.client.screen.GuiPetSoundScreen;
import ru.mirelio.pets.config.PetConfig;
import ru.mirelio.pets.network.C2SPurchase;
import ru.mirelio.pets.network.C2SRequestPets;
import ru.mirelio.pets.network.C2SSummonPet;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.network.S2CPetsList;
import ru.mirelio.pets.registry.PetTier;

@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class GuiPetScreen extends GuiScreen {

    /**
     * Distance from the screen edges to the book, the filmstrip and the close button; the header
     * bar sits above at HEADER_HEIGHT.
     */
    private static final int OUTER_MARGIN = 16;
    private static final int HEADER_HEIGHT = 40;
    /**
     * Upper bound only: getFilmstripHeight clamps one sixth of the screen height into 56..92.
     */
    private static final int FILMSTRIP_HEIGHT = 92;
    private static final int PAGE_GAP = 10;
    /**
     * Largest thumbnail side; getFilmstripItemSize shrinks it to the strip height minus 22, but
     * never below 36.
     */
    private static final int FILMSTRIP_ITEM_SIZE = 60;
    /**
     * Spacing between thumbnails; getFilmstripMaxScroll also adds it once more so the last
     * thumbnail gets trailing room when scrolled fully right.
     */
    private static final int FILMSTRIP_ITEM_GAP = 8;
    /**
     * The action block on the right page is two rows of ACTION_ROW_H plus one ACTION_GAP, which
     * makes it 46 pixels tall.
     */
    private static final int ACTION_GAP = 6;
    private static final int ACTION_ROW_H = 20;

    /**
     * Colors are ARGB ints; these all use full alpha 0xFF.
     */
    private static final int COLOR_BACKDROP_TOP = 0xFF0C0805;
    private static final int COLOR_BACKDROP_BOTTOM = 0xFF17110A;
    private static final int COLOR_PAGE_TOP = 0xFFE7D5AC;
    private static final int COLOR_PAGE_BOTTOM = 0xFFCBB182;
    private static final int COLOR_PAGE_BORDER = 0xFF3B2A18;
    private static final int COLOR_TEXT_DARK = 0xFF2B1D10;
    private static final int COLOR_TEXT_MUTED = 0xFF5B4326;

    /**
     * Sorted snapshot of ClientPetData's entries; only rebuildEntries changes it, and filmstrip
     * positions and selection indexes refer to its order.
     */
    private final List<S2CPetsList.Entry> entries = new ArrayList<S2CPetsList.Entry>();
    /**
     * Static, so the choice outlives this screen and is shared by every instance; it is matched
     * against entry names case-insensitively and is null when there are no entries.
     */
    private static String selectedPetId;
    /**
     * Compared with ClientPetData's revision on every update and every frame; any difference
     * triggers a rebuild.
     */
    private int lastRevision = -1;
    /**
     * Counts update calls since this instance opened; drives the case emblem animation and the
     * single sync retry at 5.
     */
    private int ticksOpen = 0;
    /**
     * Default preview angles, restored by resetPreviewRotation on every selection change; dragging
     * leaves yaw unbounded but clamps pitch to -75..75.
     */
    private float previewYaw = 20.0F;
    private float previewPitch = 15.0F;
    /**
     * True only between a left press inside the stage and the next left release; lastDragX/Y hold
     * the previous pointer position for delta calculation.
     */
    private boolean draggingPreview;
    private int lastDragX;
    private int lastDragY;
    /**
     * Switches the right page between the scrolling description and the fixed info rows; selecting
     * another pet turns it off.
     */
    private boolean showInfo = false;
    /**
     * Vertical pixel offset of the description text; drawDescription caps it at the overflow and
     * the wheel handler keeps it non-negative.
     */
    private int descScroll = 0;
    /**
     * Horizontal pixel offset of the thumbnails, kept within 0..getFilmstripMaxScroll by
     * clampFilmstripScroll.
     */
    private int filmstripScroll = 0;

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(false);
        // Recording the revision before rebuilding stops the first update from rebuilding again
        // for the same data.
        lastRevision = ClientPetData.getRevision();
        rebuildEntries();
        // A sync request is sent on every opening, even if the cache already holds entries.
        requestServerSync();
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
    public void func_73876_c() {
        super.func_73876_c();
        ++ticksOpen;
        // Picks up data that changed while the screen is open, such as replies to purchases or
        // summons.
        if (lastRevision != ClientPetData.getRevision()) {
            refreshFromServerData();
        }
        // One retry when the cache is still empty; the equality test fires at most once per
        // instance because ticksOpen only grows.
        if (ticksOpen == 5 && ClientPetData.getEntries().isEmpty()) {
            requestServerSync();
        }
    }

    /**
     * Public, so it can be called from outside the screen as well as from the revision checks in
     * the update and draw methods.
     */
    public void refreshFromServerData() {
        lastRevision = ClientPetData.getRevision();
        rebuildEntries();
    }

    /**
     * Order matters: ensureSelection must see the new list to drop a vanished id, and
     * ensureSelectedVisible needs the resulting index to scroll the filmstrip.
     */
    private void rebuildEntries() {
        entries.clear();
        entries.addAll(getSortedEntries());
        ensureSelection();
        ensureSelectedVisible();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape, or the key code read from the client's settings object, closes the screen by
        // passing null; the arrow keys step through entries with wrap-around.
        if (keyCode == Keyboard.KEY_ESCAPE || keyCode == this.field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) {
            this.field_146297_k.func_147108_a(null);
        } else if (keyCode == Keyboard.KEY_LEFT) {
            selectRelative(-1);
        } else if (keyCode == Keyboard.KEY_RIGHT) {
            selectRelative(1);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // The || chain short-circuits, so the first handler that claims the click wins and only
        // one action and one sound happen. The header is tried before the pages and the strip.
        if (mouseButton == 0
                && (handleHeaderClick(mouseX, mouseY)
                || handleLeftPageClick(mouseX, mouseY)
                || handleRightPageClick(mouseX, mouseY)
                || handleFilmstripClick(mouseX, mouseY))) {
            playClick();
            return;
        }

        // The stage contains the arrows and the summon button; those were tested above, so
        // clicking them does not also start a drag.
        if (mouseButton == 0 && isInside(mouseX, mouseY, getStageBounds())) {
            draggingPreview = true;
            lastDragX = mouseX;
            lastDragY = mouseY;
            return;
        }

        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    private void playClick() {
        this.field_146297_k.func_147118_V().func_147682_a(
                PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
    }

    /**
     * Converts GUI coordinates to window pixels with the current scale factor. Example: factor 2,
     * window height 480, box y=100 h=50 gives scissor y 480-150*2=180 and height 100. endScissor
     * disables the test entirely, so calls here are never nested: each begin is closed before the
     * next one starts.
     */
    private void beginScissor(int x, int y, int width, int height) {
        ScaledResolution scaled = new ScaledResolution(this.field_146297_k,
                this.field_146297_k.field_71443_c, this.field_146297_k.field_71440_d);
        int factor = scaled.func_78325_e();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // GL scissor works in window pixels with the origin at the bottom-left
        GL11.glScissor(x * factor,
                this.field_146297_k.field_71440_d - (y + height) * factor,
                width * factor,
                height * factor);
    }

    private void endScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
        // Horizontal motion adds to yaw one unit per pixel, and vertical motion lowers pitch.
        // Example: moving from (100,50) to (110,45) turns yaw 20 into 30 and pitch 15 into 20,
        // capped at ±75.
        if (draggingPreview && clickedMouseButton == 0) {
            int deltaX = mouseX - lastDragX;
            int deltaY = mouseY - lastDragY;
            previewYaw += deltaX * 1.0F;
            previewPitch = clamp(previewPitch - deltaY * 1.0F, -75.0F, 75.0F);
            lastDragX = mouseX;
            lastDragY = mouseY;
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
        // Any left release ends the drag, wherever the pointer is.
        if (state == 0) {
            draggingPreview = false;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Checked here as well as in the update method, so a frame never paints data older than
        // the cache.
        if (lastRevision != ClientPetData.getRevision()) {
            refreshFromServerData();
        }

        // Painting order sets layering: backdrop first, then header, pages and filmstrip, with the
        // superclass drawing last on top.
        drawBackdrop();
        drawHeader();
        drawLeftPage(mouseX, mouseY, partialTicks);
        drawRightPage(mouseX, mouseY);
        drawFilmstrip(mouseX, mouseY, partialTicks);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawBackdrop() {
        // The second gradient darkens a band of header height plus 6; its end color has zero
        // alpha, so the band fades out.
        this.func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, COLOR_BACKDROP_TOP, COLOR_BACKDROP_BOTTOM);
        this.func_73733_a(0, 0, this.field_146294_l, HEADER_HEIGHT + 6, COLOR_BACKDROP_BOTTOM, 0x17110A);

        Rect book = getBookBounds();
        // The frame reaches 8 pixels past the book on every side; the four layers that follow are
        // inset by -2, 0, 2 and 3 pixels.
        int fx1 = book.x - 8;
        int fy1 = book.y - 8;
        int fx2 = book.x + book.width + 8;
        int fy2 = book.y + book.height + 8;
        this.func_73734_a(fx1 - 2, fy1 - 2, fx2 + 2, fy2 + 2, 0xFF120A04);
        this.func_73734_a(fx1, fy1, fx2, fy2, 0xFF4A3418);
        this.func_73734_a(fx1 + 2, fy1 + 2, fx2 - 2, fy2 - 2, 0xFF2A1D0E);
        this.func_73734_a(fx1 + 3, fy1 + 3, fx2 - 3, fy2 - 3, 0xFF120A04);

        // The studs are 6 pixels square, so the right and bottom ones are shifted by 6 to stay
        // inside the frame.
        drawCornerStud(fx1, fy1);
        drawCornerStud(fx2 - 6, fy1);
        drawCornerStud(fx1, fy2 - 6);
        drawCornerStud(fx2 - 6, fy2 - 6);

        // A 10-pixel dark spine with a 2-pixel line is centered on the book, over the PAGE_GAP
        // between the pages.
        int spineX = book.x + book.width / 2;
        this.func_73733_a(spineX - 5, book.y, spineX + 5, book.y + book.height, 0xFF0A0704, 0xFF0A0704);
        this.func_73734_a(spineX - 1, book.y, spineX + 1, book.y + book.height, 0xFF4A3418);
    }

    private void drawCornerStud(int x, int y) {
        // Three nested squares of 6, 4 and 2 pixels, each inset by 1.
        this.func_73734_a(x, y, x + 6, y + 6, 0xFFB98B2E);
        this.func_73734_a(x + 1, y + 1, x + 5, y + 5, 0xFF6B4E1C);
        this.func_73734_a(x + 2, y + 2, x + 4, y + 4, 0xFFE9C97A);
    }

    private void drawHeader() {
        this.func_73734_a(OUTER_MARGIN, 18, OUTER_MARGIN + 4, 22, 0xFFB98B2E);
        String title = tr("gui.petmod.title");
        this.field_146289_q.func_78276_b(title, OUTER_MARGIN + 10, 15, 0xF4E4BE);
        int titleWidth = this.field_146289_q.func_78256_a(title);
        this.func_73734_a(OUTER_MARGIN + 10, 26, OUTER_MARGIN + 10 + titleWidth, 27, 0x66B98B2E);

        // Shows a one-based position, for example "2 / 3"; an empty list shows "0 / 0" because
        // getSelectedIndex would otherwise report 0.
        String indexText = (entries.isEmpty() ? 0 : getSelectedIndex() + 1) + " / " + entries.size();
        int indexWidth = this.field_146289_q.func_78256_a(indexText);
        int indexX = this.field_146294_l / 2 - indexWidth / 2;
        drawPlaque(indexX - 8, 13, indexWidth + 16, 18);
        this.field_146289_q.func_78276_b(indexText, indexX, 18, 0xE7D6AC);

        Rect close = getCloseButtonBounds();
        int balanceValue = ClientPetData.getDublonBalance();
        String balanceText = tr("gui.petmod.balance") + ": " + balanceValue;
        int balanceWidth = this.field_146289_q.func_78256_a(balanceText);
        // The extra 28 pixels leave 18 on the left for the coin icon and 10 of right padding; the
        // plaque ends 8 pixels left of the close button.
        int plaqueW = balanceWidth + 28;
        int plaqueX = close.x - plaqueW - 8;
        drawPlaque(plaqueX, 13, plaqueW, 18);
        this.func_73734_a(plaqueX + 6, 18, plaqueX + 12, 24, 0xFFE9C97A);
        this.func_73734_a(plaqueX + 7, 19, plaqueX + 11, 23, 0xFFC9902E);
        this.field_146289_q.func_78276_b(balanceText, plaqueX + 18, 18, 0xE9C97A);

        this.func_73734_a(close.x - 1, close.y - 1, close.x + close.width + 1, close.y + close.height + 1, 0xFF4A3418);
        this.func_73733_a(close.x, close.y, close.x + close.width, close.y + close.height, 0xFF3A2A16, 0xFF1E1409);
        int textWidth = this.field_146289_q.func_78256_a("X");
        this.field_146289_q.func_78276_b("X", close.x + (close.width - textWidth) / 2, close.y + 7, 0xE9D9AF);
    }

    private void drawPlaque(int x, int y, int width, int height) {
        // One-pixel border outside the box, then a gradient, then a faint one-pixel highlight
        // along the top.
        this.func_73734_a(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF4A3418);
        this.func_73733_a(x, y, x + width, y + height, 0xFF2A1E0E, 0xFF160E06);
        this.func_73734_a(x, y, x + width, y + 1, 0x44E9C97A);
    }

    private void drawLeftPage(int mouseX, int mouseY, float partialTicks) {
        Rect page = getLeftPageBounds();
        drawDarkPage(page);

        Rect stage = getStageBounds();
        S2CPetsList.Entry selected = getSelectedEntry();
        // With no entries the stage still renders, with an empty name and the common tier color,
        // plus a centered empty-list caption.
        if (selected == null) {
            PetPreviewRenderer.renderShowcase(
                    "", stage.x, stage.y, stage.width, stage.height,
                    0xFF4A6B8A, previewYaw, previewPitch);
            String empty = tr("gui.petmod.empty.title");
            this.field_146289_q.func_78276_b(empty, stage.x + (stage.width - this.field_146289_q.func_78256_a(empty)) / 2,
                    stage.y + stage.height / 2, 0xC9B48A);
            return;
        }

        boolean locked = isLocked(selected);
        int accent = tierColor(selected.tier);

        // Locked entries, secret and not owned, get a placeholder render and "? ? ?" in place of
        // the name; the drag angles are ignored for them.
        if (locked) {
            PetPreviewRenderer.renderShowcaseLocked(
                    stage.x, stage.y, stage.width, stage.height, accent);
        } else {
            PetPreviewRenderer.renderShowcase(selected.systemName, stage.x, stage.y, stage.width, stage.height,
                    accent, previewYaw, previewPitch);
        }

        drawNameBanner(stage, locked ? "? ? ?" : capitalize(selected.systemName),
                formatTier(selected.tier), accent);

        Rect leftArrow = getArrowBounds(true);
        Rect rightArrow = getArrowBounds(false);
        drawArrow(leftArrow, true, isInside(mouseX, mouseY, leftArrow));
        drawArrow(rightArrow, false, isInside(mouseX, mouseY, rightArrow));

        Rect summon = getSummonButtonBounds();
        // Locked entries are never owned, so this covers every unowned entry: a disabled-looking
        // button with no hover and no status line.
        if (locked || !selected.owned) {
            String lockedText = tr("gui.petmod.status.locked");
            drawStatusButton(summon, lockedText, false, 0xFF6B5A3D);
            return;
        }

        boolean active = selected.systemName.equalsIgnoreCase(ClientPetData.getActivePet());
        // While another pet is active, hover highlighting is suppressed, matching
        // handleLeftPageClick, which ignores clicks in that state.
        boolean summonLocked = !active && hasDifferentActivePet(selected.systemName);
        String statusText = active ? tr("gui.petmod.status.active") : tr("gui.petmod.status.notsummoned");
        int statusColor = active ? 0xFF74E39C : 0xFFC9B48A;
        int statusWidth = this.field_146289_q.func_78256_a(statusText);
        this.field_146289_q.func_78276_b(statusText, summon.x + (summon.width - statusWidth) / 2, summon.y - 13, statusColor);
        String label = active ? tr("gui.petmod.action.recall") : tr("gui.petmod.action.summon");
        drawStatusButton(summon, label, isInside(mouseX, mouseY, summon) && !summonLocked,
                active ? 0xFF2F6B3A : 0xFF6B4A1E);
    }

    private void drawNameBanner(Rect stage, String name, String tier, int accent) {
        // A 34-pixel gradient from mostly opaque to fully transparent keeps the name readable over
        // the render.
        this.func_73733_a(stage.x, stage.y, stage.x + stage.width, stage.y + 34, 0xE60A0F15, 0x000A0F15);
        int nameWidth = this.field_146289_q.func_78256_a(name);
        int cx = stage.x + stage.width / 2;
        // Two 4-pixel accent squares sit 8 pixels outside each end of the name; the tier line goes
        // 12 pixels lower in the accent color.
        this.func_73734_a(cx - nameWidth / 2 - 12, stage.y + 8, cx - nameWidth / 2 - 8, stage.y + 12, accent);
        this.func_73734_a(cx + nameWidth / 2 + 8, stage.y + 8, cx + nameWidth / 2 + 12, stage.y + 12, accent);
        this.field_146289_q.func_78276_b(name, cx - nameWidth / 2, stage.y + 6, 0xF4E9CE);
        int tierWidth = this.field_146289_q.func_78256_a(tier);
        this.field_146289_q.func_78276_b(tier, cx - tierWidth / 2, stage.y + 18, accent);
    }

    private void drawDarkPage(Rect page) {
        // Borders 3 and 2 pixels wide around a dark gradient, unlike the parchment drawPage used
        // on the right.
        this.func_73734_a(page.x - 3, page.y - 3, page.x + page.width + 3, page.y + page.height + 3, 0xFF32240F);
        this.func_73734_a(page.x - 2, page.y - 2, page.x + page.width + 2, page.y + page.height + 2, 0xFF120A04);
        this.func_73733_a(page.x, page.y, page.x + page.width, page.y + page.height, 0xFF0F1621, 0xFF060A0F);
    }

    private void drawRightPage(int mouseX, int mouseY) {
        Rect page = getRightPageBounds();
        drawPage(page);

        S2CPetsList.Entry selected = getSelectedEntry();
        if (selected == null) {
            return;
        }

        boolean locked = isLocked(selected);
        int textWidth = page.width - 32;
        int contentTop = page.y + 14;
        // Without action buttons (locked case) the text may run to 12 pixels above the page
        // bottom; otherwise it stops 8 pixels above the rename row.
        int contentBottom = locked ? page.y + page.height - 12 : getRenameButtonBounds().y - 8;
        // Locked entries show only a generic wrapped text and no buttons; handleRightPageClick
        // also ignores them, so nothing here is clickable.
        if (locked) {
            drawWrappedLines(wrapText(tr("gui.petmod.locked.description"), textWidth), page.x + 16, contentTop, contentBottom);
            return;
        }

        boolean owned = selected.owned;
        if (showInfo) {
            drawInfoBlock(page, selected, owned, contentTop, contentBottom);
        } else {
            drawDescription(selected, page.x + 16, contentTop, contentBottom, textWidth);
        }

        Rect rename = getRenameButtonBounds();
        // The price is appended only when positive; replica and sound show their price only until
        // unlocked.
        String renameLabel = PetConfig.getRenamePrice() > 0
                ? tr("gui.petmod.action.rename") + " (" + PetConfig.getRenamePrice() + ")"
                : tr("gui.petmod.action.rename");
        // Ownership decides both hover and the enabled look of the three paid actions; the info
        // toggle is always enabled.
        drawPageButton(rename, renameLabel, isInside(mouseX, mouseY, rename) && owned, owned);

        Rect replica = getReplicaButtonBounds();
        String replicaLabel = selected.replicaUnlocked
                ? tr("gui.petmod.action.replica.edit")
                : tr("gui.petmod.action.replica.buy") + " (" + PetConfig.getReplicaPrice() + ")";
        drawPageButton(replica, replicaLabel, isInside(mouseX, mouseY, replica) && owned, owned);

        Rect sound = getSoundButtonBounds();
        String soundLabel = selected.soundUnlocked
                ? tr("gui.petmod.action.sound.edit")
                : tr("gui.petmod.action.sound.buy") + " (" + PetConfig.getSoundPrice() + ")";
        drawPageButton(sound, soundLabel, isInside(mouseX, mouseY, sound) && owned, owned);

        Rect info = getInfoButtonBounds();
        drawPageButton(info, tr("gui.petmod.action.info"), isInside(mouseX, mouseY, info), true);
    }

    private void drawInfoBlock(Rect page, S2CPetsList.Entry selected, boolean owned, int top, int bottom) {
        int y = top;
        int step = 12;
        // Rows are 12 pixels and a row is drawn only if it fits fully. A skipped row leaves y
        // unchanged, so every later check fails too and the list is cut cleanly. The lifespan row
        // is shown only for owned pets.
        if (owned && y + step <= bottom) {
            this.field_146289_q.func_78276_b(tr("gui.petmod.info.lifespan") + ":", page.x + 16, y, 0xFFE0A94A);
            this.field_146289_q.func_78276_b(formatLifespan(selected.lifespanRemainingMillis), page.x + 16 + 90, y, 0xFFF6D98A);
            y += step;
        }
        if (y + step <= bottom) {
            drawInfoLine(page.x + 16, y, tr("gui.petmod.info.owned"),
                    owned ? tr("gui.petmod.info.yes") : tr("gui.petmod.info.no"));
            y += step;
        }
        if (y + step <= bottom) {
            drawInfoLine(page.x + 16, y, tr("gui.petmod.info.movement"), formatMovement(selected.movement));
            y += step;
        }
        if (y + step <= bottom) {
            drawInfoLine(page.x + 16, y, tr("gui.petmod.info.tier"), formatTier(selected.tier));
            y += step;
        }
        if (y + step <= bottom) {
            drawInfoLine(page.x + 16, y, tr("gui.petmod.info.sound"),
                    selected.sound == null || selected.sound.isEmpty() ? tr("gui.petmod.info.none") : selected.sound);
        }
    }

    private String formatLifespan(long remainingMillis) {
        // Negative remaining time marks a permanent pet.
        if (remainingMillis < 0L) {
            return tr("gui.petmod.info.lifespan.permanent");
        }
        // Counts down locally from the last data update without server traffic. Example: 125000 ms
        // remaining and 5000 ms since the update leaves 120000 ms, which is 2 minutes and 0
        // seconds; under a minute only seconds are shown. The value never goes below zero.
        long effective = remainingMillis - (System.currentTimeMillis() - ClientPetData.getLastUpdateMillis());
        if (effective < 0L) {
            effective = 0L;
        }
        long totalSeconds = effective / 1000L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        if (minutes > 0) {
            return minutes + " \u043c\u0438\u043d " + seconds + " \u0441\u0435\u043a";
        }
        return seconds + " \u0441\u0435\u043a";
    }

    private void drawDescription(S2CPetsList.Entry selected, int x, int top, int bottom, int textWidth) {
        // Three parallel lists kept index-aligned: text, color and whether the line is drawn with
        // shadow. Every add must append to all three.
        List<String> lines = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        List<Boolean> shadow = new ArrayList<Boolean>();

        // The lifespan line and a blank spacer appear only for owned, non-permanent pets.
        if (selected.owned && selected.lifespanRemainingMillis >= 0L) {
            lines.add(tr("gui.petmod.info.lifespan") + ": " + formatLifespan(selected.lifespanRemainingMillis));
            colors.add(0xFFE0A94A);
            shadow.add(true);
            lines.add("");
            colors.add(0);
            shadow.add(false);
        }

        List<String> auto = selected.description == null
                ? Collections.<String>emptyList() : selected.description;
        for (String line : auto) {
            for (String wrapped : wrapText(line, textWidth)) {
                lines.add(wrapped);
                colors.add(COLOR_TEXT_MUTED);
                shadow.add(false);
            }
        }

        // The manual section, with a blank line and a header, is added only when it has at least
        // one line.
        List<String> manual = selected.manualDescription;
        if (manual != null && !manual.isEmpty()) {
            lines.add("");
            colors.add(0);
            shadow.add(false);
            lines.add(tr("gui.petmod.desc.manual"));
            colors.add(0xFF8A5A16);
            shadow.add(false);
            for (String line : manual) {
                for (String wrapped : wrapText(line, textWidth)) {
                    lines.add(wrapped);
                    colors.add(COLOR_TEXT_DARK);
                    shadow.add(false);
                }
            }
        }

        int areaH = bottom - top;
        int contentH = 0;
        for (Boolean s : shadow) {
            contentH += s ? 13 : 11;
        }
        // Example: 12 plain lines give 132 pixels; in a 100-pixel area the scroll is capped at 32.
        // This cap also trims a wheel offset that went too far.
        int maxScroll = Math.max(0, contentH - areaH);
        if (descScroll > maxScroll) {
            descScroll = maxScroll;
        }
        if (descScroll < 0) {
            descScroll = 0;
        }

        // The clip starts 2 pixels left of the text and is 6 wider than the text column.
        beginScissor(x - 2, top, textWidth + 6, areaH);
        int y = top - descScroll;
        for (int i = 0; i < lines.size(); i++) {
            String s = lines.get(i);
            boolean withShadow = shadow.get(i);
            // Blank spacer lines are not drawn but still advance y.
            if (!s.isEmpty()) {
                if (withShadow) {
                    this.field_146289_q.func_78261_a(s, x, y, colors.get(i));
                } else {
                    this.field_146289_q.func_78276_b(s, x, y, colors.get(i));
                }
            }
            y += withShadow ? 13 : 11;
        }
        endScissor();

        if (maxScroll > 0) {
            int trackX = x + textWidth + 1;
            this.func_73734_a(trackX, top, trackX + 2, bottom, 0x33000000);
            // Thumb height is proportional to the visible share, at least 14. Example: area 100
            // and content 132 give 75, moving over the remaining 25 pixels as the scroll goes from
            // 0 to 32.
            int thumbH = Math.max(14, areaH * areaH / contentH);
            int thumbY = top + (areaH - thumbH) * descScroll / maxScroll;
            this.func_73734_a(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFFB98B2E);
        }
    }

    private void drawWrappedLines(List<String> lines, int x, int top, int bottom) {
        int y = top;
        for (String line : lines) {
            // Each line needs 10 pixels; the first one that would pass the bottom stops the loop,
            // so extra text is cut with no scrolling.
            if (y + 10 > bottom) {
                break;
            }
            this.field_146289_q.func_78276_b(line, x, y, COLOR_TEXT_MUTED);
            y += 11;
        }
    }

    private void drawInfoLine(int x, int y, String label, String value) {
        this.field_146289_q.func_78276_b(label + ":", x, y, COLOR_TEXT_MUTED);
        // Values start 90 pixels right of the label, the same column the lifespan row in
        // drawInfoBlock uses.
        this.field_146289_q.func_78276_b(value, x + 90, y, COLOR_TEXT_DARK);
    }

    private void drawFilmstrip(int mouseX, int mouseY, float partialTicks) {
        Rect strip = getFilmstripBounds();
        this.func_73734_a(strip.x - 2, strip.y - 2, strip.x + strip.width + 2, strip.y + strip.height + 2, 0xFF32240F);
        this.func_73733_a(strip.x, strip.y, strip.x + strip.width, strip.y + strip.height, 0xFF17110A, 0xFF0C0805);

        Rect caseButton = getCaseButtonBounds();
        int usableRight = caseButton.x - 8;
        int itemSize = getFilmstripItemSize();
        // Clamped before use because a resize can shrink the maximum below the stored offset.
        clampFilmstripScroll();
        int visibleLeft = strip.x + 8;
        int visibleWidth = usableRight - visibleLeft;
        // Thumbnails are clipped to stop 8 pixels left of the case button, so partly scrolled
        // items never cover it.
        beginScissor(strip.x, strip.y, usableRight - strip.x, strip.height);
        int x = visibleLeft - filmstripScroll;
        int y = strip.y + (strip.height - itemSize) / 2;
        for (int i = 0; i < entries.size(); i++) {
            // Only items overlapping the visible span are rendered; the same test is repeated in
            // handleFilmstripClick so hidden items cannot be clicked.
            if (x + itemSize > strip.x && x < usableRight) {
                S2CPetsList.Entry entry = entries.get(i);
                boolean selected = i == getSelectedIndex();
                // Locked entries never show as active, even if their name matches the active pet.
                boolean active = !isLocked(entry) && entry.systemName.equalsIgnoreCase(ClientPetData.getActivePet());
                int accent = tierColor(entry.tier);
                if (isLocked(entry)) {
                    PetPreviewRenderer.renderThumbnailLocked(x, y, itemSize, accent, selected);
                } else {
                    PetPreviewRenderer.renderThumbnail(entry.systemName, x, y, itemSize, accent, selected, active);
                }
            }
            x += itemSize + FILMSTRIP_ITEM_GAP;
        }
        endScissor();

        int maxScroll = getFilmstripMaxScroll();
        if (maxScroll > 0) {
            int trackY = strip.y + strip.height - 3;
            this.func_73734_a(visibleLeft, trackY, usableRight, trackY + 2, 0x55000000);
            int totalWidth = visibleWidth + maxScroll;
            // Same proportional thumb as the description: at least 16 pixels wide, positioned by
            // filmstripScroll/maxScroll.
            int thumbW = Math.max(16, visibleWidth * visibleWidth / totalWidth);
            int thumbX = visibleLeft + (visibleWidth - thumbW) * filmstripScroll / maxScroll;
            this.func_73734_a(thumbX, trackY, thumbX + thumbW, trackY + 2, 0xFFB98B2E);
        }
        drawCaseButton(caseButton, isInside(mouseX, mouseY, caseButton), partialTicks);
    }

    private int getFilmstripMaxScroll() {
        Rect strip = getFilmstripBounds();
        int usableRight = getCaseButtonBounds().x - 8;
        int visibleWidth = usableRight - (strip.x + 8);
        int step = getFilmstripItemSize() + FILMSTRIP_ITEM_GAP;
        // Width of all thumbnails without the last trailing gap, for example 10 items of step 68
        // give 672. With a visible width of 500 the overflow is 172 and the result is 180; it is 0
        // whenever everything fits, including an empty list.
        int totalWidth = Math.max(0, entries.size() * step - FILMSTRIP_ITEM_GAP);
        int overflow = totalWidth - visibleWidth;
        return overflow <= 0 ? 0 : overflow + FILMSTRIP_ITEM_GAP;
    }

    private void clampFilmstripScroll() {
        int max = getFilmstripMaxScroll();
        if (filmstripScroll < 0) {
            filmstripScroll = 0;
        } else if (filmstripScroll > max) {
            filmstripScroll = max;
        }
    }

    private void ensureSelectedVisible() {
        int max = getFilmstripMaxScroll();
        if (max <= 0) {
            filmstripScroll = 0;
            return;
        }
        int step = getFilmstripItemSize() + FILMSTRIP_ITEM_GAP;
        int itemSize = getFilmstripItemSize();
        Rect strip = getFilmstripBounds();
        int usableRight = getCaseButtonBounds().x - 8;
        int visibleWidth = usableRight - (strip.x + 8);
        int itemLeft = getSelectedIndex() * step;
        // Scrolls as little as possible. Example: step 68, index 8 puts the item at 544; with
        // visible width 500 and scroll 0 its right edge 604 overflows, so the scroll becomes 104.
        // An item left of the view is aligned to the left edge instead.
        if (itemLeft - filmstripScroll < 0) {
            filmstripScroll = itemLeft;
        } else if (itemLeft + itemSize - filmstripScroll > visibleWidth) {
            filmstripScroll = itemLeft + itemSize - visibleWidth;
        }
        clampFilmstripScroll();
    }

    private void drawCaseButton(Rect b, boolean hover, float partialTicks) {
        this.func_73734_a(b.x - 2, b.y - 2, b.x + b.width + 2, b.y + b.height + 2, 0xFF0C0803);
        this.func_73734_a(b.x - 1, b.y - 1, b.x + b.width + 1, b.y + b.height + 1, 0xFF4A3418);
        this.func_73733_a(b.x, b.y, b.x + b.width, b.y + b.height,
                hover ? 0xFF3E2C12 : 0xFF2A1E0C,
                0xFF140D05);
        this.func_73734_a(b.x, b.y, b.x + b.width, b.y + 2, 0xFFB98B2E);
        this.func_73734_a(b.x, b.y + b.height - 1, b.x + b.width, b.y + b.height, 0xFF6B4E1C);

        // The bottom 22 pixels hold the two text lines and the rest is icon area, at least 12.
        int textH = 22;
        int iconAreaH = Math.max(12, b.height - textH);
        // Example: width 132, height 80 gives an icon area of 58, an extent of 26 and a scale of
        // about 0.96, always clamped to 0.6..2.2; hovering enlarges it by 5%.
        float maxExtent = Math.min(b.width, iconAreaH) * 0.5F - 3.0F;
        float emblemScale = clamp(maxExtent / 27.0F, 0.6F, 2.2F);
        float cx = b.x + b.width / 2.0F;
        float cy = b.y + iconAreaH / 2.0F + 2.0F;
        // Animation time grows by 1 per 20 update calls, with partialTicks smoothing between
        // calls.
        float t = (ticksOpen + partialTicks) / 20.0F;
        beginScissor(b.x + 1, b.y + 2, b.width - 2, b.height - 3);
        PetPreviewRenderer.drawMysteryEmblem(cx, cy, hover ? emblemScale * 1.05F : emblemScale, t);
        endScissor();

        String line1 = tr("gui.petmod.case.title.short1");
        String line2 = tr("gui.petmod.case.title.short2") + " (" + PetConfig.getCaseCost() + ")";
        int y1 = b.y + b.height - 22;
        this.field_146289_q.func_78276_b(line1, b.x + (b.width - this.field_146289_q.func_78256_a(line1)) / 2, y1, 0xEAD8AE);
        this.field_146289_q.func_78276_b(line2, b.x + (b.width - this.field_146289_q.func_78256_a(line2)) / 2, y1 + 11, 0xC9A85E);
    }

    private void drawPage(Rect page) {
        this.func_73734_a(page.x - 2, page.y - 2, page.x + page.width + 2, page.y + page.height + 2, COLOR_PAGE_BORDER);
        this.func_73733_a(page.x, page.y, page.x + page.width, page.y + page.height, COLOR_PAGE_TOP, COLOR_PAGE_BOTTOM);
    }

    private void drawArrow(Rect bounds, boolean pointingLeft, boolean hover) {
        // Hover only lightens the fill; the glyph is centered horizontally and lifted 4 pixels
        // around the middle.
        int color = hover ? 0xFF3A2A14 : 0xFF241A0E;
        this.func_73734_a(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, color);
        String glyph = pointingLeft ? "<" : ">";
        int textWidth = this.field_146289_q.func_78256_a(glyph);
        this.field_146289_q.func_78276_b(glyph, bounds.x + (bounds.width - textWidth) / 2, bounds.y + bounds.height / 2 - 4, 0xE9D9AF);
    }

    private void drawStatusButton(Rect bounds, String text, boolean hover, int baseColor) {
        this.func_73734_a(bounds.x - 2, bounds.y - 2, bounds.x + bounds.width + 2, bounds.y + bounds.height + 2, 0xFF0C0803);
        this.func_73734_a(bounds.x - 1, bounds.y - 1, bounds.x + bounds.width + 1, bounds.y + bounds.height + 1, 0xFF4A3418);
        // Hover lightens only the gradient's top color by 24; the bottom is always the base
        // darkened by 18.
        int top = hover ? lighten(baseColor, 24) : baseColor;
        this.func_73733_a(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, top, darken(baseColor, 18));
        this.func_73734_a(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + 1, 0x66FFFFFF);
        this.func_73734_a(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width, bounds.y + bounds.height, 0x55000000);
        drawButtonLabel(bounds, text, 0xF6EBD3);
    }

    private void drawPageButton(Rect bounds, String text, boolean hover, boolean enabled) {
        int base = enabled ? 0xFF4A3418 : 0xFF7A6E58;
        // Disabled buttons use a fixed grey base and ignore hover.
        int top = enabled ? (hover ? lighten(base, 20) : base) : base;
        this.func_73733_a(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, top, darken(base, 14));
        this.func_73734_a(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + 1, 0x44FFFFFF);
        drawButtonLabel(bounds, text, enabled ? 0xF6EBD3 : 0xC9BCA0);
    }

    private void drawButtonLabel(Rect bounds, String text, int color) {
        int textWidth = this.field_146289_q.func_78256_a(text);
        // Scales the label to fill the button minus 12 pixels of padding, clamped to 0.9..1.35.
        // Example: a 120-pixel button with 60-pixel text gives 1.8, clamped to 1.35. Very long
        // labels can overflow at 0.9. The max(1, ...) keeps an empty label from dividing by zero.
        float scale = (bounds.width - 12.0F) / Math.max(1, textWidth);
        scale = Math.max(0.9F, Math.min(1.35F, scale));
        float cx = bounds.x + bounds.width / 2.0F;
        float cy = bounds.y + bounds.height / 2.0F;
        // The text is drawn around the origin at -width/2, -4 after translating to the button
        // center, so scaling keeps it centered; the push and pop leave the matrix unchanged for
        // later drawing.
        GL11.glPushMatrix();
        GL11.glTranslatef(cx, cy, 0.0F);
        GL11.glScalef(scale, scale, 1.0F);
        this.field_146289_q.func_78261_a(text, -textWidth / 2, -4, color);
        GL11.glPopMatrix();
    }

    private boolean handleHeaderClick(int mouseX, int mouseY) {
        if (isInside(mouseX, mouseY, getCloseButtonBounds())) {
            this.field_146297_k.func_147108_a(null);
            return true;
        }
        return false;
    }

    private boolean handleLeftPageClick(int mouseX, int mouseY) {
        // Arrows come before the summon button; all three lie inside the stage.
        if (isInside(mouseX, mouseY, getArrowBounds(true))) {
            selectRelative(-1);
            return true;
        }
        if (isInside(mouseX, mouseY, getArrowBounds(false))) {
            selectRelative(1);
            return true;
        }
        S2CPetsList.Entry selected = getSelectedEntry();
        if (selected != null && !isLocked(selected) && selected.owned && isInside(mouseX, mouseY, getSummonButtonBounds())) {
            boolean active = selected.systemName.equalsIgnoreCase(ClientPetData.getActivePet());
            // Summoning while a different pet is active is swallowed: the click counts as handled,
            // so it plays the sound but sends nothing.
            if (!active && hasDifferentActivePet(selected.systemName)) {
                return true;
            }
            // An active pet is recalled with an empty name and false; otherwise this pet's name is
            // sent with true.
            PetNetwork.INSTANCE.sendToServer(new C2SSummonPet(active ? "" : selected.systemName, !active));
            return true;
        }
        return false;
    }

    private boolean handleRightPageClick(int mouseX, int mouseY) {
        S2CPetsList.Entry selected = getSelectedEntry();
        // Returning false lets the click continue to the filmstrip and then the drag check.
        if (selected == null || isLocked(selected)) {
            return false;
        }
        // Paid actions need ownership; unowned clicks on them are not consumed. The info toggle
        // below works for any unlocked entry.
        if (isInside(mouseX, mouseY, getRenameButtonBounds()) && selected.owned) {
            this.field_146297_k.func_147108_a(new GuiPetRenameScreen(this, selected));
            return true;
        }
        if (isInside(mouseX, mouseY, getReplicaButtonBounds()) && selected.owned) {
            if (selected.replicaUnlocked) {
                this.field_146297_k.func_147108_a(new GuiPetReplicaScreen(this, selected));
            } else {
                // The server reply is expected to update the entry through the revision refresh.
                PetNetwork.INSTANCE.sendToServer(new C2SPurchase(selected.systemName, C2SPurchase.TYPE_REPLICA));
            }
            return true;
        }
        if (isInside(mouseX, mouseY, getSoundButtonBounds()) && selected.owned) {
            if (selected.soundUnlocked) {
                this.field_146297_k.func_147108_a(new GuiPetSoundScreen(this, selected));
            } else {
                PetNetwork.INSTANCE.sendToServer(new C2SPurchase(selected.systemName, C2SPurchase.TYPE_SOUND));
            }
            return true;
        }
        if (isInside(mouseX, mouseY, getInfoButtonBounds())) {
            showInfo = !showInfo;
            // Switching modes restarts the description at the top.
            descScroll = 0;
            return true;
        }
        return false;
    }

    private boolean handleFilmstripClick(int mouseX, int mouseY) {
        Rect strip = getFilmstripBounds();
        // The case button lies inside the strip bounds, so it must be tested before the
        // thumbnails.
        if (isInside(mouseX, mouseY, getCaseButtonBounds())) {
            this.field_146297_k.func_147108_a(new GuiCaseScreen(this));
            return true;
        }
        if (!isInside(mouseX, mouseY, strip)) {
            return false;
        }
        int usableRight = getCaseButtonBounds().x - 8;
        int itemSize = getFilmstripItemSize();
        // Rebuilds the same layout as drawFilmstrip, clipping test included, so clicks hit exactly
        // the painted thumbnails.
        int x = strip.x + 8 - filmstripScroll;
        int y = strip.y + (strip.height - itemSize) / 2;
        for (int i = 0; i < entries.size(); i++) {
            if (x + itemSize > strip.x && x < usableRight
                    && isInside(mouseX, mouseY, new Rect(x, y, itemSize, itemSize))) {
                // Unlike selectRelative, no ensureSelectedVisible call is made here; the clicked
                // item is already at least partly in view.
                selectedPetId = entries.get(i).systemName;
                resetPreviewRotation();
                showInfo = false;
                return true;
            }
            x += itemSize + FILMSTRIP_ITEM_GAP;
        }
        return false;
    }

    private int getFilmstripItemSize() {
        // Example: a strip of 92 gives 70, capped to 60; a strip of 56 gives 34, raised to 36.
        return Math.max(36, Math.min(FILMSTRIP_ITEM_SIZE, this.getFilmstripHeight() - 22));
    }

    private void selectRelative(int delta) {
        if (entries.isEmpty()) {
            return;
        }
        int index = getSelectedIndex();
        // Adding the size before the modulo keeps the result non-negative. Example: index 0 with
        // delta -1 and 5 entries gives (0-1+5)%5=4, the last entry.
        index = (index + delta + entries.size()) % entries.size();
        selectedPetId = entries.get(index).systemName;
        resetPreviewRotation();
        showInfo = false;
        ensureSelectedVisible();
    }

    private void resetPreviewRotation() {
        previewYaw = 20.0F;
        previewPitch = 15.0F;
        // Also resets the description scroll, since every caller is changing the selected pet.
        descScroll = 0;
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) {
            return;
        }
        // Converts the raw event position to GUI coordinates and flips y, because LWJGL's origin
        // is bottom-left. Example: display 854x480 and GUI 427x240, event (200,100) gives x 100
        // and y 240-50-1=189.
        int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        int mouseY = this.field_146295_m
                - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        if (isInside(mouseX, mouseY, getFilmstripBounds())) {
            int step = getFilmstripItemSize() + FILMSTRIP_ITEM_GAP;
            // One notch moves by one thumbnail step; wheel up scrolls left.
            filmstripScroll += (wheel > 0) ? -step : step;
            clampFilmstripScroll();
        } else if (!showInfo && isInside(mouseX, mouseY, getRightPageBounds())) {
            descScroll += (wheel > 0) ? -11 : 11;
            if (descScroll < 0) {
                descScroll = 0;
            }
        }
    }

    private Rect getCloseButtonBounds() {
        int size = 22;
        // A 22-pixel square 10 pixels from the top, right-aligned to the outer margin.
        return new Rect(this.field_146294_l - OUTER_MARGIN - size, 10, size, size);
    }

    private Rect getBookBounds() {
        int y = HEADER_HEIGHT;
        // Fills from the header to the filmstrip minus a margin, at least 80 pixels tall. Example:
        // screen height 480 gives a strip of 80 and a book of 480-40-80-16=344.
        int height = Math.max(80, this.field_146295_m - HEADER_HEIGHT - getFilmstripHeight() - OUTER_MARGIN);
        return new Rect(OUTER_MARGIN, y, this.field_146294_l - OUTER_MARGIN * 2, height);
    }

    private int getFilmstripHeight() {
        return Math.max(56, Math.min(FILMSTRIP_HEIGHT, this.field_146295_m / 6));
    }

    private Rect getLeftPageBounds() {
        Rect book = getBookBounds();
        // The left page gets the rounded-down half, and the right page takes the remainder.
        // Example: book width 595 gives left 292 and right 293, starting at 318.
        int width = (book.width - PAGE_GAP) / 2;
        return new Rect(book.x, book.y, width, book.height);
    }

    private Rect getRightPageBounds() {
        Rect book = getBookBounds();
        Rect left = getLeftPageBounds();
        int x = left.x + left.width + PAGE_GAP;
        int width = book.x + book.width - x;
        return new Rect(x, book.y, width, book.height);
    }

    private Rect getStageBounds() {
        Rect page = getLeftPageBounds();
        // The stage is the left page inset by 4 pixels; the preview, banner, arrows and summon
        // button are all placed relative to it.
        return new Rect(page.x + 4, page.y + 4, page.width - 8, page.height - 8);
    }

    private Rect getArrowBounds(boolean left) {
        Rect stage = getStageBounds();
        int size = 30;
        // 30-pixel squares 6 pixels from the stage's sides, vertically centered.
        int x = left ? stage.x + 6 : stage.x + stage.width - size - 6;
        int y = stage.y + stage.height / 2 - size / 2;
        return new Rect(x, y, size, size);
    }

    private Rect getSummonButtonBounds() {
        Rect stage = getStageBounds();
        // At most 220 pixels wide with at least 20 on each side, 30 tall, with its top 42 pixels
        // above the stage bottom.
        int width = Math.min(220, stage.width - 40);
        int x = stage.x + (stage.width - width) / 2;
        int y = stage.y + stage.height - 42;
        return new Rect(x, y, width, 30);
    }

    private int getActionBlockTop() {
        Rect page = getRightPageBounds();
        int blockH = ACTION_ROW_H * 2 + ACTION_GAP;
        // The block's bottom sits 12 pixels above the page bottom.
        return page.y + page.height - 12 - blockH;
    }

    private int getActionRowHeight() {
        return ACTION_ROW_H;
    }

    private int getActionHalfWidth() {
        // Page width minus 16 pixels of padding per side and an 8-pixel gap between columns,
        // halved.
        return (getRightPageBounds().width - 32 - 8) / 2;
    }

    /**
     * The buttons form a 2x2 grid: rename top-left, info top-right, replica bottom-left, sound
     * bottom-right, all sized from this rename rectangle.
     */
    private Rect getRenameButtonBounds() {
        Rect page = getRightPageBounds();
        return new Rect(page.x + 16, getActionBlockTop(), getActionHalfWidth(), ACTION_ROW_H);
    }

    private Rect getInfoButtonBounds() {
        Rect rename = getRenameButtonBounds();
        return new Rect(rename.x + rename.width + 8, rename.y, rename.width, getActionRowHeight());
    }

    private Rect getReplicaButtonBounds() {
        Rect page = getRightPageBounds();
        int y = getActionBlockTop() + getActionRowHeight() + ACTION_GAP;
        return new Rect(page.x + 16, y, getActionHalfWidth(), getActionRowHeight());
    }

    private Rect getSoundButtonBounds() {
        Rect replica = getReplicaButtonBounds();
        return new Rect(replica.x + replica.width + 8, replica.y, replica.width, getActionRowHeight());
    }

    private Rect getFilmstripBounds() {
        int height = getFilmstripHeight();
        // The strip sits one outer margin above the screen bottom and spans the same width as the
        // book.
        int y = this.field_146295_m - OUTER_MARGIN - height;
        return new Rect(OUTER_MARGIN, y, this.field_146294_l - OUTER_MARGIN * 2, height);
    }

    private Rect getCaseButtonBounds() {
        Rect strip = getFilmstripBounds();
        // A fixed 132 pixels wide, inset 6 from the strip's right, top and bottom.
        int width = 132;
        int x = strip.x + strip.width - width - 6;
        int y = strip.y + 6;
        return new Rect(x, y, width, strip.height - 12);
    }

    private void ensureSelection() {
        if (entries.isEmpty()) {
            selectedPetId = null;
            return;
        }
        // Keeps the current choice if any entry still has that name, compared case-insensitively;
        // otherwise falls back to the first sorted entry.
        if (selectedPetId != null) {
            for (S2CPetsList.Entry entry : entries) {
                if (entry.systemName.equalsIgnoreCase(selectedPetId)) {
                    return;
                }
            }
        }
        selectedPetId = entries.get(0).systemName;
    }

    /**
     * Returns 0 when nothing matches, so callers must first check that the list is non-empty, as
     * getSelectedEntry and drawHeader do.
     */
    private int getSelectedIndex() {
        if (selectedPetId == null) {
            return 0;
        }

        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).systemName.equalsIgnoreCase(selectedPetId)) {
                return i;
            }
        }

        return 0;
    }

    private S2CPetsList.Entry getSelectedEntry() {
        if (entries.isEmpty()) {
            return null;
        }

        return entries.get(getSelectedIndex());
    }

    private boolean isLocked(S2CPetsList.Entry entry) {
        // Owning a secret pet unlocks it; non-secret pets are never locked.
        return entry.secret && !entry.owned;
    }

    private List<S2CPetsList.Entry> getSortedEntries() {
        // Sorts a new list so the cached entries keep their own order. Order: common, then rare,
        // then mythic; non-secret before secret; then name case-insensitively, with null treated
        // as empty.
        List<S2CPetsList.Entry> sorted = new ArrayList<S2CPetsList.Entry>(ClientPetData.getEntries());
        Collections.sort(sorted, new Comparator<S2CPetsList.Entry>() {
            @Override
            public int compare(S2CPetsList.Entry left, S2CPetsList.Entry right) {
                int tierDiff = tierOrder(left.tier) - tierOrder(right.tier);
                if (tierDiff != 0) {
                    return tierDiff;
                }
                int secretDiff = Boolean.compare(left.secret, right.secret);
                if (secretDiff != 0) {
                    return secretDiff;
                }
                String a = left.systemName == null ? "" : left.systemName;
                String b = right.systemName == null ? "" : right.systemName;
                return a.compareToIgnoreCase(b);
            }
        });
        return sorted;
    }

    private boolean hasDifferentActivePet(String petId) {
        String activePet = ClientPetData.getActivePet();
        // True only when a non-empty active pet with another name exists; used to block summoning
        // a second pet.
        return activePet != null && !activePet.isEmpty() && !activePet.equalsIgnoreCase(petId);
    }

    private void requestServerSync() {
        PetNetwork.INSTANCE.sendToServer(new C2SRequestPets());
    }

    private int tierOrder(String tier) {
        PetTier parsed = PetTier.fromString(tier);
        if (parsed == PetTier.RARE) {
            return 1;
        }
        if (parsed == PetTier.MYTHIC) {
            return 2;
        }
        // Any other parse result, including unrecognized strings, ranks with common.
        return 0;
    }

    private String formatTier(String tier) {
        PetTier parsed = PetTier.fromString(tier);
        if (parsed == PetTier.RARE) {
            return tr("gui.petmod.tier.rare");
        }
        if (parsed == PetTier.MYTHIC) {
            return tr("gui.petmod.tier.mythic");
        }
        return tr("gui.petmod.tier.common");
    }

    private String formatMovement(String movement) {
        // "fly" or "flying" in any case counts as flying; anything else, null included, shows the
        // ground label.
        return "fly".equalsIgnoreCase(movement) || "flying".equalsIgnoreCase(movement)
                ? tr("gui.petmod.move.fly")
                : tr("gui.petmod.move.ground");
    }

    private int tierColor(String tier) {
        PetTier parsed = PetTier.fromString(tier);
        if (parsed == PetTier.RARE) {
            return 0xFF2C7A99;
        }
        if (parsed == PetTier.MYTHIC) {
            return 0xFFB45309;
        }
        // Also the accent for the empty stage in drawLeftPage.
        return 0xFF4A6B8A;
    }

    private String capitalize(String value) {
        // Only the first character is changed; null or empty input is returned as is.
        if (value == null || value.isEmpty()) {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<String>();
        if (text == null || text.isEmpty()) {
            return lines;
        }

        StringBuilder current = new StringBuilder();
        // Greedy wrap on single spaces: a word is moved to a new line only when the current line
        // is non-empty, so a word wider than maxWidth stays alone and unbroken. Repeated spaces
        // produce empty words that are kept.
        for (String word : text.split(" ")) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            if (this.field_146289_q.func_78256_a(candidate) > maxWidth && current.length() > 0) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }

        if (current.length() > 0) {
            lines.add(current.toString());
        }

        return lines;
    }

    /**
     * Per-channel add with a ceiling of 255, keeping alpha. Example: 0xFF4A3418 lightened by 20
     * gives 0xFF5E482C; darken mirrors it with a floor of 0, so darkening by 14 gives 0xFF3C260A.
     */
    private int lighten(int color, int delta) {
        int a = (color >> 24) & 255;
        int r = Math.min(255, ((color >> 16) & 255) + delta);
        int g = Math.min(255, ((color >> 8) & 255) + delta);
        int b = Math.min(255, (color & 255) + delta);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private int darken(int color, int delta) {
        int a = (color >> 24) & 255;
        int r = Math.max(0, ((color >> 16) & 255) - delta);
        int g = Math.max(0, ((color >> 8) & 255) - delta);
        int b = Math.max(0, (color & 255) - delta);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private boolean isInside(int mouseX, int mouseY, Rect rect) {
        // Bounds are inclusive on every side, so a rectangle covers width+1 pixels and neighbours
        // can share an edge pixel; handler order then decides which one wins.
        return mouseX >= rect.x && mouseX <= rect.x + rect.width && mouseY >= rect.y && mouseY <= rect.y + rect.height;
    }

    private float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    private String tr(String key) {
        // All visible text goes through this one key lookup, so every label can be changed through
        // its key.
        return StatCollector.func_74838_a(key);
    }

    /**
     * Immutable position and size in GUI coordinates, created fresh by each bounds method.
     */
    private static final class Rect {
        private final int x;
        private final int y;
        private final int width;
        private final int height;

        private Rect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
