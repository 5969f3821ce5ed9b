/*
 * Maps a palette id to six Android color ints taken from a fixed table, one row per theme.
 */
package com.torsalio.box;

import android.graphics.Color;

public class ThemeManager {
    // Columns: bg, side, accent, stroke, card, glow
    public static final String[][] PALETTES = {
        {"#1A1A1A", "#222222", "#9C5F54", "#2A2A2A", "#151515", "#3E3E3E"},
        {"#0F2027", "#16222A", "#4FC3F7", "#1C313A", "#0B151B", "#2C5A6E"},
        {"#2B1B2D", "#3D2438", "#FF9A62", "#4A2C45", "#211523", "#6E4A5E"},
        {"#15251D", "#1E332A", "#66BB6A", "#2A4A3A", "#101C17", "#3E6E52"}
    };

    /**
     * Each accessor picks row id and a fixed column, parsing the hex string on every call; the
     * six-digit form gives an opaque color, and an id outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int bg(int id) { return Color.parseColor(PALETTES[id][0]); }
    public static int side(int id) { return Color.parseColor(PALETTES[id][1]); }
    public static int accent(int id) { return Color.parseColor(PALETTES[id][2]); }
    public static int stroke(int id) { return Color.parseColor(PALETTES[id][3]); }
    public static int card(int id) { return Color.parseColor(PALETTES[id][4]); }
    public static int glow(int id) { return Color.parseColor(PALETTES[id][5]); }

    /**
     * Does not touch PALETTES, so any id except 2, even one the accessors reject, returns true.
     */
    public static boolean isDarkTheme(int id) {
        return id != 2; // palette 2 is the only one not treated as dark
    }
}
