/*
 * Runs a case-opening screen with four states: idle, waiting, spinning and done. In the idle state
 * it lists pets by tier in rows that scroll sideways with the wheel. A click on the open button
 * checks the balance on the client, sends C2SOpenCase and shows a shaking chest while it waits.
 * The reply is found by polling ClientPetData's case-result revision. A success builds a 62-cell
 * reel with the winner at index 52 and starts a timed spin; a failure returns to idle and shows
 * the reason. The spin offset is computed while drawing, and that same drawing call switches the
 * state to done, plays the landing sound and starts a short flash.
 */
package ru.mirelio.pets.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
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
import ru.mirelio.pets.network.C2SOpenCase;
import ru.mirelio.pets.network.PetNetwork;
import ru.mirelio.pets.network.S2CCaseResult;
import ru.mirelio.pets.network.S2CPetsList;

/**
 * Кейс: анимированный «спин». После ответа сервера лента питомцев проезжает мимо
 * центрального маркера и останавливается на выигранном питомце.
 */
@SideOnly(Side.CLIENT)
@GradleSideOnly(GradleSide.CLIENT)
public class GuiCaseScreen extends GuiScreen {

    /**
     * Screen states. Clicks, wheel scrolling and drawing all branch on these values, and only idle
     * and done allow a new open.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_SPINNING = 2;
    private static final int STATE_DONE = 3;

    /**
     * Reel geometry in GUI pixels. Each cell is 78 wide, with a 56-pixel icon centred in it: 11 px
     * of margin on each side and 13 px above and below inside the 82-pixel reel.
     */
    private static final int CELL_WIDTH = 78;
    private static final int THUMB_SIZE = 56;
    private static final int REEL_HEIGHT = 82;
    /**
     * The winner always sits at this reel index, and buildReel adds 62 cells in total. With a
     * 416-pixel stage the reel stops near offset 3887, and the right edge of the view then reaches
     * cell 55, so ten trailing cells are enough to keep the strip filled.
     */
    private static final int WIN_INDEX = 52;
    /**
     * Length of the spin, and of the tinted flash after it stops, both in the millisecond clock
     * that computeOffset and drawReel read.
     */
    private static final long SPIN_DURATION_MS = 5600L;
    private static final long FLASH_MS = 420L;

    private final GuiScreen parent;
    private final Random random = new Random();

    /**
     * Written by clicks, by the result poll and by computeOffset, which is called from drawing
     * when the spin time runs out.
     */
    private int state = STATE_IDLE;
    /**
     * Last case-result revision this screen has seen. Any different value from ClientPetData
     * counts as a new result.
     */
    private int lastCaseResultRevision;
    private S2CCaseResult currentResult;
    /**
     * Set when the balance check fails and cleared by a successful open. While set, it takes
     * priority over the server's failure reason in the idle notice.
     */
    private String insufficientMessage;

    /**
     * Pet system names, one per cell, in order. The list is filled only by buildReel and drawn by
     * drawReel.
     */
    private final List<String> reel = new ArrayList<String>();
    /**
     * Maps a system name to its tier. Secret entries map to "secret" whatever their stated tier. A
     * missing name yields null, and tierColor then falls back to the common colour.
     */
    private final Map<String, String> tierByName = new HashMap<String, String>();

    /**
     * Start of the spin and moment of landing. The spin offset, the flash and the fade-in of the
     * result text are all measured from these.
     */
    private long spinStartMs;
    private long doneMs;
    /**
     * Random shift of the final offset, within ±23.4 px, so the marker lands at a varied point
     * inside the winning cell without leaving it.
     */
    private float landingJitter;
    /**
     * Counts calls to the update method, and drawChest uses it as its animation clock. The centred
     * index starts at -1 so the first spinning frame always clicks.
     */
    private int ticks;
    private int lastCenteredIndex = -1;

    /**
     * Null until layout() runs. isInside treats null as "not inside", but dropRowH reads
     * openButton directly.
     */
    private Rect openButton;
    private Rect closeButton;

    // Горизонтальная прокрутка каждого из 4 тировых рядов дропа.
    private final int[] tierScroll = new int[4];

    /**
     * Row order of the drop preview. Each index here also selects the matching slot of tierScroll.
     */
    private static final String[] DROP_TIERS = {"common", "rare", "mythic", "secret"};

    // Отступ иконок ряда дропа от левого края (место под метку тира).
    private static final int DROP_ICON_START = 122;

    public GuiCaseScreen(GuiScreen parent) {
        this.parent = parent;
    }

    /**
     * On the first call, resets the state and records the current revision. Every call then
     * rebuilds the tier map and the button rectangles for the current screen size and pet entries.
     */
    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(false);
        // Records the current result revision, so a result that arrived before this screen opened
        // does not start a spin. Only a newer revision counts as this screen's response. A resize
        // runs this again once the buttons exist, and then keeps the open, the spin and its result.
        if (openButton == null) {
            lastCaseResultRevision = ClientPetData.getCaseResultRevision();
            this.currentResult = null;
            this.state = STATE_IDLE;
        }
        rebuildTierMap();
        layout();
    }

    /**
     * Centres two 160-pixel buttons in the panel. The open button takes the band from 60 to 34 px
     * above the panel bottom, and the close button the band from 30 to 8 px above it, leaving a
     * 4-pixel gap.
     */
    private void layout() {
        Rect panel = getPanelBounds();
        int buttonWidth = 160;
        int buttonX = panel.x + (panel.width - buttonWidth) / 2;
        this.openButton = new Rect(buttonX, panel.y + panel.height - 60, buttonWidth, 26);
        this.closeButton = new Rect(buttonX, panel.y + panel.height - 30, buttonWidth, 22);
    }

    /**
     * Rebuilt from ClientPetData's entries so reel cells, the flash and the marker can colour a
     * pet by name. When two entries share a name, the later one wins.
     */
    private void rebuildTierMap() {
        tierByName.clear();
        for (S2CPetsList.Entry entry : ClientPetData.getEntries()) {
            tierByName.put(entry.systemName, entry.secret ? "secret" : entry.tier);
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    /**
     * Polls the shared result revision instead of receiving a callback. Any change, including one
     * that arrives while idle or done, takes the latest result and hands it to onResult.
     */
    @Override
    public void func_73876_c() {
        super.func_73876_c();
        ticks++;

        int revision = ClientPetData.getCaseResultRevision();
        if (revision != lastCaseResultRevision) {
            lastCaseResultRevision = revision;
            currentResult = ClientPetData.getLastCaseResult();
            onResult();
        }
    }

    /**
     * A null or failed result sends the screen back to idle. The draw code then shows
     * currentResult's failure reason above the open button.
     */
    private void onResult() {
        if (currentResult == null || !currentResult.isSuccess()) {
            state = STATE_IDLE; // покажем причину отказа
            return;
        }
        // Builds the reel before switching to spinning, so the first spinning frame already has 62
        // cells to draw.
        buildReel(currentResult.getPetId());
        state = STATE_SPINNING;
        spinStartMs = Minecraft.func_71386_F();
        // (nextFloat - 0.5) * 78 * 0.6 ranges over about ±23.4 px, which is less than the 39-pixel
        // half cell, so the marker always stays inside the winner's cell.
        landingJitter = (random.nextFloat() - 0.5F) * CELL_WIDTH * 0.6F;
        // Reset so playTicks treats the first centred cell of the new spin as a change and clicks.
        lastCenteredIndex = -1;
    }

    /**
     * Fills the reel with random picks from every entry except unowned secrets, then places the
     * winner at WIN_INDEX even when the winner is itself an unowned secret.
     */
    private void buildReel(String winnerId) {
        reel.clear();
        List<String> pool = new ArrayList<String>();
        for (S2CPetsList.Entry entry : ClientPetData.getEntries()) {
            if (entry.secret && !entry.owned) {
                continue; // неоткрытые секретки в ленту не попадают
            }
            pool.add(entry.systemName);
        }
        // With no eligible entries, the pool holds only the winner, so every cell shows that pet.
        if (pool.isEmpty()) {
            pool.add(winnerId);
        }
        int total = 62;
        for (int i = 0; i < total; i++) {
            reel.add(i == WIN_INDEX ? winnerId : pool.get(random.nextInt(pool.size())));
        }
    }

    /**
     * Handles only the left button. The open button works only in idle or done; in waiting or
     * spinning a click on it does nothing. The close button works in every state.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (mouseButton != 0) {
            return;
        }
        boolean canOpen = state == STATE_IDLE || state == STATE_DONE;
        if (isInside(mouseX, mouseY, openButton) && canOpen) {
            // Client-side check against the cached balance and cost. When it fails, no packet is
            // sent and the state stays as it was.
            if (ClientPetData.getDublonBalance() < ClientPetData.getCaseCost()) {
                insufficientMessage = tr("gui.petmod.case.insufficient") + " (" + ClientPetData.getCaseCost() + ")";
                playSound("mob.villager.no", 1.0F);
                return;
            }
            insufficientMessage = null;
            // Switches to waiting and clears the old result before sending, so a late redraw
            // cannot show the previous pet while the new request is in flight.
            state = STATE_WAITING;
            currentResult = null;
            playSound("random.chestopen", 1.0F);
            PetNetwork.INSTANCE.sendToServer(new C2SOpenCase());
        } else if (isInside(mouseX, mouseY, closeButton)) {
            playSound("gui.button.press", 1.0F);
            this.field_146297_k.func_147108_a(parent);
        }
    }

    /**
     * Only Escape is handled, and it returns to the parent screen. Any other key is ignored,
     * because the superclass handler is not called.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        // Frame drawn in layers: a 4-pixel dark outline, a brown band, a 1-pixel dark line, then a
        // vertical gradient fill with a gold top edge and a darker bottom edge. The 6-pixel studs
        // are offset by 3 px so each one sits centred on a corner.
        Rect panel = getPanelBounds();
        // тень + рамка + фон (рёбра, угловые секции)
        func_73734_a(panel.x - 4, panel.y - 4, panel.x + panel.width + 4, panel.y + panel.height + 4, 0xFF120A04);
        func_73734_a(panel.x - 3, panel.y - 3, panel.x + panel.width + 3, panel.y + panel.height + 3, 0xFF4A3418);
        func_73734_a(panel.x - 1, panel.y - 1, panel.x + panel.width + 1, panel.y + panel.height + 1, 0xFF120A04);
        func_73733_a(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, 0xFF1C2531, 0xFF0A0E13);
        func_73734_a(panel.x, panel.y, panel.x + panel.width, panel.y + 2, 0xFFB98B2E);
        func_73734_a(panel.x, panel.y + panel.height - 2, panel.x + panel.width, panel.y + panel.height, 0xFF6B4E1C);
        drawCornerStud(panel.x - 3, panel.y - 3);
        drawCornerStud(panel.x + panel.width - 3, panel.y - 3);
        drawCornerStud(panel.x - 3, panel.y + panel.height - 3);
        drawCornerStud(panel.x + panel.width - 3, panel.y + panel.height - 3);

        // заголовок + «вензель»
        String title = tr("gui.petmod.case.title");
        // The underline spans the title width, and two 4x4 gold squares sit 6 to 10 px outside
        // each end of the title.
        int titleW = field_146289_q.func_78256_a(title);
        int titleCX = this.field_146294_l / 2;
        func_73732_a(field_146289_q, title, titleCX, panel.y + 10, 0xF4E9CE);
        func_73734_a(titleCX - titleW / 2, panel.y + 20, titleCX + titleW / 2, panel.y + 21, 0x66B98B2E);
        func_73734_a(titleCX - titleW / 2 - 10, panel.y + 12, titleCX - titleW / 2 - 6, panel.y + 16, 0xFFB98B2E);
        func_73734_a(titleCX + titleW / 2 + 6, panel.y + 12, titleCX + titleW / 2 + 10, panel.y + 16, 0xFFB98B2E);

        // лента остаётся только во время спина / показа результата; в простое — «всё, что можно выбить»
        Rect reelRect = new Rect(panel.x + 12, panel.y + 30, panel.width - 24, REEL_HEIGHT);
        int textY = reelRect.y + reelRect.height + 8;

        // The reel is drawn only while spinning or done. Drawing it also advances the spin,
        // because computeOffset runs inside drawReel and switches the state to done.
        if (state == STATE_SPINNING || state == STATE_DONE) {
            drawReel(reelRect);
            if (state == STATE_DONE) {
                drawResultText(textY);
            }
        } else if (state == STATE_WAITING) {
            drawChest(reelRect, true);
            func_73732_a(field_146289_q, tr("gui.petmod.case.opening"), this.field_146294_l / 2, textY, 0xC9B48A);
        } else {
            drawDropPreview(panel);
            // The balance message takes priority; otherwise a failed result's reason is shown. The
            // notice sits 12 px above the open button.
            String notice = insufficientMessage != null ? insufficientMessage
                    : (currentResult != null && !currentResult.isSuccess() ? currentResult.getFailureReason() : null);
            if (notice != null) {
                func_73732_a(field_146289_q, notice, this.field_146294_l / 2, openButton.y - 12, 0xFF8A7A);
            }
        }

        // кнопки
        boolean canOpen = state == STATE_IDLE || state == STATE_DONE;
        // The label shows "opening" while a request or spin is in progress, "again" after a
        // landing, and the open text plus the case cost when idle. Hover highlighting applies only
        // when the button is enabled.
        String openLabel = (state == STATE_WAITING || state == STATE_SPINNING)
                ? tr("gui.petmod.case.opening")
                : (state == STATE_DONE ? tr("gui.petmod.case.again") : tr("gui.petmod.case.open") + "  " + ClientPetData.getCaseCost());
        drawPanelButton(openButton, openLabel, isInside(mouseX, mouseY, openButton) && canOpen, canOpen, 0xFF6B4A1E);
        drawPanelButton(closeButton, tr("gui.petmod.dialog.cancel"), isInside(mouseX, mouseY, closeButton), true, 0xFF3A2C18);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /** «Дроп»: для каждого тира — ряд питомцев с горизонтальной прокруткой колёсиком. */
    private void drawDropPreview(Rect panel) {
        int left = panel.x + 14;
        int right = panel.x + panel.width - 14;

        // заголовок секции
        String header = tr("gui.petmod.case.drop.title");
        func_73732_a(field_146289_q, header, this.field_146294_l / 2, panel.y + 28, 0xE9C97A);

        int rowsTop = dropRowsTop();
        int rowH = dropRowH();
        int thumb = dropThumb();
        int step = thumb + 5;
        int iconStart = left + DROP_ICON_START;
        // With a 440-pixel panel, left and right are 14 px inside the panel and icons start 136 px
        // in, so 290 px of each row is visible.
        int visible = right - iconStart; // наблюдаемая ширина «ленты» в каждом ряду

        for (int t = 0; t < DROP_TIERS.length; t++) {
            int rowY = rowsTop + t * rowH;
            int accent = tierColor(DROP_TIERS[t]);

            // лёгкий градиент-полоса ряда + цветная левосторонняя кромка
            func_73733_a(left, rowY + 1, right, rowY + rowH - 2, withAlpha(accent, 30), 0x08000000);
            func_73734_a(left, rowY + 1, left + 2, rowY + rowH - 2, accent);

            // ромб + надпись тира
            drawDiamond(left + 16, rowY + rowH / 2.0F, 4.5F, accent);
            String name = tr("gui.petmod.tier." + DROP_TIERS[t]);
            field_146289_q.func_78261_a(name, left + 26, rowY + rowH / 2 - 4, blendToWhite(accent, 0.55F));

            // тировые питомцы с горизонтальным сдвигом
            List<S2CPetsList.Entry> pets = petsOfTier(DROP_TIERS[t]);
            int maxScroll = tierMaxScroll(t, step, visible);
            tierScroll[t] = Math.max(0, Math.min(tierScroll[t], maxScroll));

            int clipLeft = iconStart - 4;
            int ty = rowY + (rowH - thumb) / 2;
            // Clips to the icon area, which starts 4 px left of the first icon, so scrolled icons
            // cannot draw over the tier label.
            beginScissor(clipLeft, rowY, right - clipLeft, rowH);
            int tx = iconStart - tierScroll[t];
            for (S2CPetsList.Entry entry : pets) {
                // Skips icons lying wholly outside the clip area, with a 3-pixel margin, so only
                // visible thumbnails are rendered.
                if (tx + thumb + 3 >= clipLeft && tx - 3 <= right) {
                    if (entry.secret && !entry.owned) {
                        PetPreviewRenderer.renderThumbnailLocked(tx, ty, thumb, accent, false);
                    } else {
                        PetPreviewRenderer.renderThumbnail(entry.systemName, tx, ty, thumb, accent, false, false);
                    }
                }
                tx += step;
            }
            endScissor();

            // индикатор скролла, если ряд не помещается целиком
            if (maxScroll > 0) {
                int trackY = rowY + rowH - 3;
                func_73734_a(iconStart, trackY, right, trackY + 1, 0x55000000);
                // The bar's width is the visible share of the content, but never less than 12 px.
                // Example: visible 290 and maxScroll 61 give total 351 and a width of 84100/351 =
                // 239; at scroll 30 it starts (290-239)*30/61 = 25 px right of the icon start.
                int totalW = visible + maxScroll;
                int thumbW = Math.max(12, visible * visible / totalW);
                int thumbX = iconStart + (visible - thumbW) * tierScroll[t] / maxScroll;
                func_73734_a(thumbX, trackY, thumbX + thumbW, trackY + 1, accent);
            }
        }
    }

    /**
     * Walks all entries on each call and treats secret entries as their own tier. Matching ignores
     * case.
     */
    private List<S2CPetsList.Entry> petsOfTier(String tier) {
        List<S2CPetsList.Entry> list = new ArrayList<S2CPetsList.Entry>();
        for (S2CPetsList.Entry entry : ClientPetData.getEntries()) {
            String entryTier = entry.secret ? "secret" : entry.tier;
            if (tier.equalsIgnoreCase(entryTier)) {
                list.add(entry);
            }
        }
        return list;
    }

    /** Максимальный сдвиг горизонтальной ленты тира (px). */
    private int tierMaxScroll(int tierIndex, int step, int visibleWidth) {
        int count = petsOfTier(DROP_TIERS[tierIndex]).size();
        int contentWidth = Math.max(0, count * step - 5);
        return contentWidth <= visibleWidth ? 0 : (contentWidth - visibleWidth + 6);
    }

    /** Геометрия дроп-рядов: заполняют всё место между заголовком и кнопками. */
    private int dropRowsTop() {
        return getPanelBounds().y + 42;
    }

    /**
     * Splits the height from rowsTop down to 8 px above the open button into four rows of at least
     * 20 px. A 250-pixel panel gives (250-110)/4 = 35. This reads openButton, so layout() must
     * have run first.
     */
    private int dropRowH() {
        int bottom = openButton.y - 8;
        return Math.max(20, (bottom - dropRowsTop()) / 4);
    }

    /**
     * A 35-pixel row gives min(30, 27) = 27. The result stays within 18..30 whatever the row
     * height.
     */
    private int dropThumb() {
        // иконка масштабируется с высотой ряда, чтобы ряды заполняли экран
        return Math.max(18, Math.min(30, dropRowH() - 8));
    }

    /**
     * Возвращает индекс дроп-ряда (0..{@link #DROP_TIERS}.length-1) под курсором;
     * -1, если курсор вне рядов дропа.
     */
    private int dropRowAt(int mouseX, int mouseY) {
        // Uses the same horizontal bounds as drawDropPreview's rows, so the wheel scrolls only
        // where a row is actually drawn.
        Rect panel = getPanelBounds();
        if (mouseX < panel.x + 14 || mouseX > panel.x + panel.width - 14) {
            return -1;
        }
        int rowsTop = dropRowsTop();
        int rowH = dropRowH();
        if (mouseY < rowsTop || mouseY >= rowsTop + rowH * DROP_TIERS.length) {
            return -1;
        }
        // The final range check repeats the vertical bounds test and guards against a row height
        // that does not divide the area evenly.
        int t = (mouseY - rowsTop) / rowH;
        return t >= 0 && t < DROP_TIERS.length ? t : -1;
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        if (state != STATE_IDLE) {
            return;
        }
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) {
            return;
        }
        // Converts the raw LWJGL mouse position into this screen's coordinates. Y is flipped
        // because LWJGL measures it from the bottom edge.
        int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        int t = dropRowAt(mouseX, mouseY);
        if (t < 0) {
            return;
        }
        int step = dropThumb() + 5;
        // Recomputes the visible row width (panel width minus 150) just as drawDropPreview does,
        // so the limit here matches the one used when drawing.
        int visible = getPanelBounds().x + getPanelBounds().width - 14 - (getPanelBounds().x + 14 + DROP_ICON_START);
        int max = tierMaxScroll(t, step, visible);
        if (max <= 0) {
            return;
        }
        // Each wheel event moves the row by exactly one icon step, whatever the wheel's magnitude.
        // Wheel up moves toward the start of the row.
        tierScroll[t] += (wheel > 0 ? -step : step);
        tierScroll[t] = Math.max(0, Math.min(tierScroll[t], max));
    }

    /**
     * The animation clock is ticks plus the fraction of the current second from the millisecond
     * clock, which smooths motion between update calls. The chest shakes by up to 3 px, and its
     * scale pulses around 1.7 by ±0.08.
     */
    private void drawChest(Rect reelRect, boolean opening) {
        float cx = this.field_146294_l / 2.0F;
        float cy = reelRect.y + reelRect.height * 0.46F;
        float time = ticks + (Minecraft.func_71386_F() % 1000L) / 1000.0F;
        float shake = opening ? (float) Math.sin(time * 1.4F) * 3.0F : 0.0F;
        float pulse = 1.7F + (float) Math.sin(time * 0.15F) * 0.08F;

        PetPreviewRenderer.drawGlow(cx, cy, 62.0F, 48.0F, 0x66E9C46A, 0xE9C46A);
        PetPreviewRenderer.drawPedestal(cx, cy + reelRect.height * 0.34F, 42.0F, 8.0F, 0xFFB98B2E);
        drawSparkles(cx, cy, time);

        PetPreviewRenderer.drawChestIcon(cx + shake, cy, pulse, true);
    }

    /** Мерцающие искры вокруг сундука. */
    private void drawSparkles(float cx, float cy, float time) {
        for (int i = 0; i < 5; i++) {
            float ang = (float) (time * 0.40F + i * (Math.PI * 2.0 / 5.0));
            float radius = 44.0F + (float) Math.sin(time * 0.6F + i) * 6.0F;
            float sx = cx + (float) Math.cos(ang) * radius;
            float sy = cy + (float) Math.sin(ang) * radius * 0.7F;
            float twinkle = 0.5F + 0.5F * (float) Math.sin(time * 2.0F + i * 1.7F);
            int alpha = (int) (200.0F * twinkle);
            float s = 1.4F + twinkle * 1.2F;
            drawDiamond(sx, sy, s, withAlpha(0xFFF2D98A, alpha));
        }
    }

    /**
     * Takes the current offset, which may also end the spin, then plays the passing click before
     * drawing cells. The flash, edge shading and marker come after the cells, so they are drawn
     * over them.
     */
    private void drawReel(Rect reelRect) {
        int reelTop = reelRect.y;
        int reelBottom = reelRect.y + reelRect.height;
        int centerX = reelRect.x + reelRect.width / 2;

        float offset = computeOffset();
        playTicks(offset, reelRect.width);

        // окошко с градиентом + рамка
        func_73733_a(reelRect.x, reelTop, reelRect.x + reelRect.width, reelBottom, 0xFF0B0F15, 0xFF05080B);
        func_73734_a(reelRect.x, reelTop - 2, reelRect.x + reelRect.width, reelTop, 0xFFB98B2E);
        func_73734_a(reelRect.x, reelBottom, reelRect.x + reelRect.width, reelBottom + 2, 0xFF6B4E1C);

        beginScissor(reelRect.x, reelTop, reelRect.width, reelRect.height);
        // Starts one cell before the first partly visible one, never below zero. The loop stops at
        // the first cell past the right edge, so only about seven cells are drawn each frame.
        int firstIndex = Math.max(0, (int) Math.floor(offset / CELL_WIDTH) - 1);
        for (int i = firstIndex; i < reel.size(); i++) {
            int cellX = reelRect.x + (int) (i * CELL_WIDTH - offset);
            if (cellX > reelRect.x + reelRect.width) {
                break;
            }
            if (cellX + CELL_WIDTH < reelRect.x) {
                continue;
            }
            drawReelCell(reel.get(i), cellX, reelTop, reelRect.height, i == WIN_INDEX && state == STATE_DONE);
        }
        endScissor();

        // вспышка на остановке — цветная тонировка окошка, гаснет
        if (state == STATE_DONE) {
            // The flash fades linearly from alpha 170 to 0 over 420 ms. At 210 ms it is 85 at the
            // top and 28 at the bottom, where a third of the alpha is used.
            long since = Minecraft.func_71386_F() - doneMs;
            if (since < FLASH_MS) {
                int alpha = (int) (170.0F * (1.0F - since / (float) FLASH_MS));
                int accent = tierColor(tierByName.get(currentResult.getPetId()));
                func_73733_a(reelRect.x, reelTop, reelRect.x + reelRect.width, reelBottom,
                        withAlpha(accent, alpha), withAlpha(accent, alpha / 3));
            }
        }

        // затемнение краёв ленты
        drawGradientRectH(reelRect.x, reelTop, reelRect.x + 34, reelBottom, 0xFF05080B, 0x05080B);
        drawGradientRectH(reelRect.x + reelRect.width - 34, reelTop, reelRect.x + reelRect.width, reelBottom, 0x05080B, 0xFF05080B);

        // центральный маркер с треугольниками сверху и снизу; после остановки — цвет тира победителя
        int markerColor = state == STATE_DONE ? tierColor(tierByName.get(currentResult.getPetId())) : 0xFFF2D98A;
        func_73734_a(centerX - 1, reelTop - 5, centerX + 1, reelBottom + 5, markerColor);
        drawTriangle(centerX, reelTop - 2, 7, true, markerColor);
        drawTriangle(centerX, reelBottom + 2, 7, false, markerColor);
    }

    private void drawCornerStud(int x, int y) {
        func_73734_a(x, y, x + 6, y + 6, 0xFFB98B2E);
        func_73734_a(x + 1, y + 1, x + 5, y + 5, 0xFF6B4E1C);
        func_73734_a(x + 2, y + 2, x + 4, y + 4, 0xFFE9C97A);
    }

    /** Ромб для орнамента. */
    private void drawDiamond(float cx, float cy, float radius, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(cx, cy - radius);
        GL11.glVertex2f(cx + radius, cy);
        GL11.glVertex2f(cx, cy + radius);
        GL11.glVertex2f(cx - radius, cy);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    private void drawResultText(int textY) {
        int accent = tierColor(tierByName.get(currentResult.getPetId()));
        // The name fades from the tier colour to white over 260 ms after landing. For a duplicate,
        // the second line shows the refund amount in gold; otherwise it shows the "new" text in
        // white.
        float appear = Math.min(1.0F, (Minecraft.func_71386_F() - doneMs) / 260.0F);
        String name = capitalize(currentResult.getPetId());
        func_73732_a(field_146289_q, name, this.field_146294_l / 2, textY, blendToWhite(accent, appear));
        String resultLine = currentResult.isDuplicate()
                ? (tr("gui.petmod.case.duplicate") + "  +" + currentResult.getRefund())
                : tr("gui.petmod.case.new");
        func_73732_a(field_146289_q, resultLine, this.field_146294_l / 2, textY + 12, currentResult.isDuplicate() ? 0xC9A85E : 0xFFFFFF);
    }

    /** Рисует одну ячейку ленты: тинт тира + окантовка + иконка питомца. */
    private void drawReelCell(String systemName, int cellX, int top, int height, boolean winner) {
        int accent = tierColor(tierByName.get(systemName));
        int left = cellX + 2;
        int right = cellX + CELL_WIDTH - 2;
        int bottom = top + height;

        func_73733_a(left, top, right, bottom, withAlpha(accent, winner ? 0xA0 : 0x52), 0xEE090D12);
        func_73734_a(left, bottom - 4, right, bottom, accent);
        // разделитель
        func_73734_a(cellX, top, cellX + 1, bottom, 0x33000000);

        if (winner) {
            func_73734_a(left - 1, top, right + 1, top + 2, accent);
            func_73734_a(left - 1, bottom - 2, right + 1, bottom, accent);
        }

        int thumbX = cellX + (CELL_WIDTH - THUMB_SIZE) / 2;
        int thumbY = top + (height - THUMB_SIZE) / 2;
        // Secret pets not yet owned get the locked icon, including a winning secret if the entries
        // do not yet mark it as owned.
        boolean isSecretLocked = "secret".equals(tierByName.get(systemName)) && !isOwned(systemName);
        if (isSecretLocked) {
            PetPreviewRenderer.renderIconLocked(thumbX, thumbY, THUMB_SIZE, accent);
        } else {
            PetPreviewRenderer.renderIcon(systemName, thumbX, thumbY, THUMB_SIZE, 0F, 6.0F);
        }
    }

    /**
     * Looks up the first entry whose name matches, ignoring case. Returns false when no entry
     * matches.
     */
    private boolean isOwned(String systemName) {
        for (S2CPetsList.Entry entry : ClientPetData.getEntries()) {
            if (entry.systemName.equalsIgnoreCase(systemName)) {
                return entry.owned;
            }
        }
        return false;
    }

    /**
     * The target puts the centre of cell 52 under the marker: with a 416-pixel stage, 4056 + 39 -
     * 208 = 3887 plus jitter. The spin offset is that target scaled by the eased progress.
     */
    private float computeOffset() {
        Rect panel = getPanelBounds();
        int stageWidth = panel.width - 24;
        // центр выигрышной ячейки встаёт под маркер
        float targetOffset = WIN_INDEX * CELL_WIDTH + CELL_WIDTH / 2.0F - stageWidth / 2.0F + landingJitter;
        if (state == STATE_DONE) {
            return targetOffset;
        }
        long elapsed = Minecraft.func_71386_F() - spinStartMs;
        float progress = elapsed / (float) SPIN_DURATION_MS;
        // The spin ends here, inside drawing, the first time progress reaches 1. The state switch
        // means the landing sound plays and doneMs is set only once.
        if (progress >= 1.0F) {
            state = STATE_DONE;
            doneMs = Minecraft.func_71386_F();
            playSound(currentResult != null && currentResult.isDuplicate() ? "random.orb" : "random.levelup", 1.0F);
            return targetOffset;
        }
        return easeOutQuint(progress) * targetOffset;
    }

    /**
     * Finds the cell whose centre is nearest the marker and clicks each time that index changes.
     * At offset 3887 with a 416-pixel stage, (3887+208-39)/78 = 52, the winner.
     */
    private void playTicks(float offset, int stageWidth) {
        if (state != STATE_SPINNING) {
            return;
        }
        int centeredIndex = Math.round((offset + stageWidth / 2.0F - (CELL_WIDTH / 2.0F)) / CELL_WIDTH);
        if (centeredIndex != lastCenteredIndex) {
            lastCenteredIndex = centeredIndex;
            playSound("random.click", 1.7F);
        }
    }

    /**
     * Quintic ease-out: fast at first, then slowing. At half the time it gives 1 - 0.5^5 = 0.96875
     * of the distance, so most of the spin is a slow crawl near the end.
     */
    private float easeOutQuint(float t) {
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv * inv * inv;
    }

    private void playSound(String name, float pitch) {
        this.field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation(name), pitch));
    }

    /** Кнопка: рамка + градиентная заливка от базового цвета + подпись. */
    private void drawPanelButton(Rect b, String text, boolean hover, boolean enabled, int baseColor) {
        func_73734_a(b.x - 2, b.y - 2, b.x + b.width + 2, b.y + b.height + 2, 0xFF0C0803);
        func_73734_a(b.x - 1, b.y - 1, b.x + b.width + 1, b.y + b.height + 1, 0xFF4A3418);
        int base = enabled ? baseColor : 0xFF5A5147;
        int top = enabled ? (hover ? lighten(base, 24) : base) : base;
        int bot = darken(base, 18);
        func_73733_a(b.x, b.y, b.x + b.width, b.y + b.height, top, bot);
        func_73734_a(b.x, b.y, b.x + b.width, b.y + 1, 0x66FFFFFF);

        int textWidth = field_146289_q.func_78256_a(text);
        // Scales text to fit the width minus 12 px, kept between 0.9 and 1.35. A 160-pixel button
        // with 100-pixel text gives 148/100 = 1.48, which is held at 1.35. Using max(1, width)
        // keeps empty text from dividing by zero.
        float scale = Math.max(0.9F, Math.min(1.35F, (b.width - 12.0F) / Math.max(1, textWidth)));
        GL11.glPushMatrix();
        GL11.glTranslatef(b.x + b.width / 2.0F, b.y + b.height / 2.0F, 0.0F);
        GL11.glScalef(scale, scale, 1.0F);
        field_146289_q.func_78261_a(text, -textWidth / 2, -4, enabled ? 0xF6EBD3 : 0xC9BCA0);
        GL11.glPopMatrix();
    }

    /** Горизонтальный градиент — для затемнения краёв ленты. */
    private void drawGradientRectH(int left, int top, int right, int bottom, int leftColor, int rightColor) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        GL11.glBegin(GL11.GL_QUADS);
        setColor(leftColor);
        GL11.glVertex2f(left, top);
        GL11.glVertex2f(left, bottom);
        setColor(rightColor);
        GL11.glVertex2f(right, bottom);
        GL11.glVertex2f(right, top);
        GL11.glEnd();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    /**
     * The apex is at (cx, cy), and the base lies size pixels above it when pointing down or below
     * it when pointing up, so both marker triangles point at the reel.
     */
    private void drawTriangle(int cx, int cy, int size, boolean pointingDown, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        setColor(color);
        GL11.glBegin(GL11.GL_TRIANGLES);
        if (pointingDown) {
            GL11.glVertex2f(cx - size, cy - size);
            GL11.glVertex2f(cx + size, cy - size);
            GL11.glVertex2f(cx, cy);
        } else {
            GL11.glVertex2f(cx - size, cy + size);
            GL11.glVertex2f(cx + size, cy + size);
            GL11.glVertex2f(cx, cy);
        }
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    /**
     * GL scissor works in framebuffer pixels from the bottom-left corner, so GUI coordinates are
     * multiplied by the scale factor and Y is flipped. At factor 2 with a 1080-pixel display,
     * y=100 and height 82 give a bottom of 1080 - 182*2 = 716.
     */
    private void beginScissor(int x, int y, int width, int height) {
        ScaledResolution scaled = new ScaledResolution(this.field_146297_k, this.field_146297_k.field_71443_c, this.field_146297_k.field_71440_d);
        int factor = scaled.func_78325_e();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(x * factor, this.field_146297_k.field_71440_d - (y + height) * factor, width * factor, height * factor);
    }

    private void endScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    private void setColor(int argb) {
        float a = ((argb >> 24) & 0xFF) / 255.0F;
        float r = ((argb >> 16) & 0xFF) / 255.0F;
        float g = ((argb >> 8) & 0xFF) / 255.0F;
        float b = (argb & 0xFF) / 255.0F;
        GL11.glColor4f(r, g, b, a);
    }

    /**
     * Recomputed on each call from the current screen size. The panel is at most 440x250, is kept
     * 15 px from each side and 20 px from top and bottom, and is centred.
     */
    private Rect getPanelBounds() {
        int width = Math.min(440, this.field_146294_l - 30);
        int height = Math.min(250, this.field_146295_m - 40);
        return new Rect((this.field_146294_l - width) / 2, (this.field_146295_m - height) / 2, width, height);
    }

    /**
     * Any unknown or null tier, including names missing from tierByName, gets the common colour,
     * because equalsIgnoreCase(null) is false.
     */
    private int tierColor(String tier) {
        if ("rare".equalsIgnoreCase(tier)) {
            return 0xFF2C7A99;
        }
        if ("mythic".equalsIgnoreCase(tier)) {
            return 0xFFD9781F;
        }
        if ("secret".equalsIgnoreCase(tier)) {
            return 0xFF9B3FD1;
        }
        return 0xFF4A6B8A; // common
    }

    /**
     * Replaces the top byte with the alpha clamped to 0..255, so a computed alpha outside that
     * range cannot spill into the colour bits.
     */
    private int withAlpha(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xFFFFFF);
    }

    /**
     * Moves each channel toward 255 by fraction t and forces full alpha. A channel of 44 at t =
     * 0.55 becomes 44 + 211*0.55 = 160.
     */
    private int blendToWhite(int color, float t) {
        int r = (int) (((color >> 16) & 0xFF) + (255 - ((color >> 16) & 0xFF)) * t);
        int g = (int) (((color >> 8) & 0xFF) + (255 - ((color >> 8) & 0xFF)) * t);
        int b = (int) ((color & 0xFF) + (255 - (color & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Shifts each channel by delta, clamped to 0..255, and keeps the alpha byte unchanged.
     */
    private int lighten(int color, int delta) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + delta);
        int g = Math.min(255, ((color >> 8) & 0xFF) + delta);
        int b = Math.min(255, (color & 0xFF) + delta);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private int darken(int color, int delta) {
        int a = (color >> 24) & 0xFF;
        int r = Math.max(0, ((color >> 16) & 0xFF) - delta);
        int g = Math.max(0, ((color >> 8) & 0xFF) - delta);
        int b = Math.max(0, (color & 0xFF) - delta);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Both edges are inclusive. A null rectangle, as before layout() runs, is never hit.
     */
    private boolean isInside(int mouseX, int mouseY, Rect rect) {
        return rect != null && mouseX >= rect.x && mouseX <= rect.x + rect.width && mouseY >= rect.y && mouseY <= rect.y + rect.height;
    }

    /**
     * Null or empty input is returned unchanged. Only the first character is upper-cased.
     */
    private String capitalize(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    private String tr(String key) {
        return StatCollector.func_74838_a(key);
    }

    /**
     * An immutable rectangle for the panel, the buttons and the reel area.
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
