// Stand-in for Minecraft's MutableComponent (not served): a component whose style can be changed.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private Style style;

    MutableComponent(String literal, String key, Object[] args, Style style) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.style = style;
    }

    @Override
    public String getString() {
        if (key == null) {
            return literal;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        String format = Language.getInstance().getOrDefault(key);
        try {
            // String.format accepts any Java specifier; the game's translations accept only %s,
            // numbered %s and %%.
            return String.format(format, shown);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(literal, key, args, style);
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        this.style = change.apply(style);
        return this;
    }

    @Override
    public String toString() {
        // The game's toString prints a debug form instead.
        return getString();
    }
}
