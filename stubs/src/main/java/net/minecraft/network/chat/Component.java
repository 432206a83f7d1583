// Stand-in for Minecraft's Component (not served): chat text, literal or translated through the language file.
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown, translations and arguments filled in. */
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0], Style.EMPTY);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args, Style.EMPTY);
    }
}
