// Stand-in for Minecraft 1.7.10, written from what petmod calls; not the game's code.
package net.minecraft.client.gui;

/**
 * A one-line text box that edits for real: a cursor, typed characters, Backspace and Delete,
 * the arrows, Home and End, a maximum length, and focus set by clicks. Drawing does nothing.
 */
public class GuiTextField {
    private static final int KEY_BACK = 14;
    private static final int KEY_HOME = 199;
    private static final int KEY_LEFT = 203;
    private static final int KEY_RIGHT = 205;
    private static final int KEY_END = 207;
    private static final int KEY_DELETE = 211;

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private boolean focused;

    public GuiTextField(FontRenderer font, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** setMaxStringLength: a longer text is cut to the new length. */
    public void func_146203_f(int length) {
        this.maxLength = length;
        if (text.length() > length) {
            text = text.substring(0, length);
            cursor = Math.min(cursor, length);
        }
    }

    /** setText: cut to the maximum length; the cursor goes to the end. */
    public void func_146180_a(String value) {
        String v = value == null ? "" : value;
        text = v.length() > maxLength ? v.substring(0, maxLength) : v;
        cursor = text.length();
    }

    /** getText. */
    public String func_146179_b() {
        return text;
    }

    /** setFocused. */
    public void func_146195_b(boolean value) {
        this.focused = value;
    }

    /** mouseClicked: a click inside focuses the box and places the cursor, outside unfocuses it. */
    public void func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean inside = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        focused = inside;
        if (inside && mouseButton == 0) {
            cursor = Math.max(0, Math.min(text.length(), (mouseX - x - 4) / 6));
        }
    }

    /** textboxKeyTyped: false when not focused or the key does nothing. */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!focused) {
            return false;
        }
        // The game also handles a selection, Ctrl with A, C, V and X, and whole-word moves and
        // deletes; this stub has none of them.
        switch (keyCode) {
            case KEY_BACK:
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                }
                return true;
            case KEY_DELETE:
                if (cursor < text.length()) {
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                }
                return true;
            case KEY_LEFT:
                cursor = Math.max(0, cursor - 1);
                return true;
            case KEY_RIGHT:
                cursor = Math.min(text.length(), cursor + 1);
                return true;
            case KEY_HOME:
                cursor = 0;
                return true;
            case KEY_END:
                cursor = text.length();
                return true;
            default:
                if (typedChar < ' ' || typedChar == 127 || typedChar == '\u00a7') {
                    return false;
                }
                if (text.length() < maxLength) {
                    text = text.substring(0, cursor) + typedChar + text.substring(cursor);
                    cursor++;
                }
                return true;
        }
    }

    /** updateCursorCounter, once a tick: only the cursor's blink, so nothing here. */
    public void func_146178_a() {
    }

    /** drawTextBox: draws nothing here. */
    public void func_146194_f() {
    }
}
