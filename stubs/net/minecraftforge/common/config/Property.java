// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package net.minecraftforge.common.config;

/** One config value, kept as text with its type letter (I, S, B or D) and comment. */
public class Property {
    private final String name;
    private String value;
    private char type;
    public String comment;

    public Property(String name, String value, char type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public char getType() {
        return type;
    }

    void setType(char type) {
        this.type = type;
    }

    public String getString() {
        return value;
    }

    /** The value as an int, or -1 when it is not a number. */
    public int getInt() {
        return getInt(-1);
    }

    /** The value as an int, or the given default when it is not a number. */
    public int getInt(int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(boolean defaultValue) {
        String v = value.trim();
        if ("true".equalsIgnoreCase(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v)) {
            return false;
        }
        return defaultValue;
    }

    public double getDouble(double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void set(String value) {
        this.value = value == null ? "" : value;
    }

    public void set(int value) {
        this.value = Integer.toString(value);
    }
}
