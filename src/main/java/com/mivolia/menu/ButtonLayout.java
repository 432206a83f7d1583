package com.mivolia.menu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridge between the draggable button editor and the screens that build
 * the buttons: records which buttons were built, with their current and
 * default pixel positions, and converts between pixels and
 * percent-of-screen space.
 */
public final class ButtonLayout {
    private ButtonLayout() {
    }

    /** One custom button actually built for the current screen. */
    public static final class Built {
        public final String id;
        public int x;
        public int y;
        public int width;
        public int height;
        public final int defaultX;
        public final int defaultY;
        public final boolean userPositioned;

        public Built(String id, int x, int y, int width, int height,
                     int defaultX, int defaultY, boolean userPositioned) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.defaultX = defaultX;
            this.defaultY = defaultY;
            this.userPositioned = userPositioned;
        }
    }

    /**
     * Insertion order is the order in which the editor lists buttons; recording an id again
     * replaces its entry but keeps its place.
     */
    private static final Map<String, Built> BUILT = new LinkedHashMap<>();

    /** Forgets all recorded buttons. */
    public static void clear() {
        BUILT.clear();
    }

    public static void record(Built built) {
        // Entries without an id cannot be keyed and are dropped.
        if (built == null || built.id == null) {
            return;
        }
        BUILT.put(built.id, built);
    }

    /** Keep the editor's model in sync with the live position. */
    public static void sync(String id, int x, int y, int width, int height) {
        // Ids that were never recorded are ignored.
        Built built = BUILT.get(id);
        if (built == null) {
            return;
        }
        built.x = x;
        built.y = y;
        built.width = width;
        built.height = height;
    }

    /** Snapshot of the recorded buttons, in recording order. */
    public static List<Built> builtButtons() {
        // The list is a copy, but the Built objects are shared, so a later sync shows up through
        // them.
        return new ArrayList<>(BUILT.values());
    }

    public static Built built(String id) {
        return BUILT.get(id);
    }

    /** Percent of screen extent to pixels. */
    public static int percentToPixels(float percent, int total) {
        // E.g. 25 % of 480 gives 120.
        return Math.round(percent / 100F * total);
    }

    /** Pixels to percent of screen extent (2 decimals). */
    public static float pixelsToPercent(int pixels, int total) {
        // A zero or negative extent returns 0 instead of dividing by it.
        if (total <= 0) {
            return 0F;
        }
        float p = pixels * 100F / total;
        // E.g. 123 px of 854 gives 14.4028, which is stored as 14.40.
        return Math.round(p * 100F) / 100F;
    }

    /** Keeps a button fully on-screen. */
    public static int clampOnScreen(int pos, int size, int screenTotal) {
        // E.g. pos 900, size 100 on 854 gives 754; if size exceeds the screen, the result is 0.
        return Math.max(0, Math.min(pos, Math.max(0, screenTotal - size)));
    }
}
