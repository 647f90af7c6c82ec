// Stand-in for Minecraft's text component (stubs/): a translation key is resolved through the
// language files the host loads, or shown as the key itself when none has it.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class MutableComponent implements Component {
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String key;
    private final Object[] args;
    private final String literal;
    private int color = -1;

    MutableComponent(String key, Object[] args, String literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    public MutableComponent withColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public String getString() {
        if (key == null) {
            return literal;
        }
        Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray();
        try {
            return String.format(LANGUAGE.getOrDefault(key, key), shown);
        } catch (IllegalFormatException e) {
            return key;
        }
    }

    /** The text, with its colour where one is set. */
    @Override
    public String toString() {
        return getString() + (color < 0 ? "" : String.format(" (#%06x)", color));
    }
}
