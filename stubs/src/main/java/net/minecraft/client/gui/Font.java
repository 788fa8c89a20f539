// Stand-in for Minecraft (client): a font in which every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /**
     * The longest start of the text that fits in the width.
     */
    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width) / CHAR_WIDTH));
    }
}
