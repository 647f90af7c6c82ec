// Stand-in for Brigadier (stubs/): a whole number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private static final DynamicCommandExceptionType ERROR = new DynamicCommandExceptionType(text -> () -> String.valueOf(text));

    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    /**
     * An argument name that was never parsed unboxes null and throws NullPointerException here,
     * unlike Brigadier, which throws IllegalArgumentException for an unknown argument.
     */
    public static int getInteger(CommandContext<?> context, String name) {
        return (Integer) context.arguments.get(name);
    }

    @Override
    public Integer parse(String token) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw ERROR.create("Invalid integer '" + token + "'");
        }
        if (value < min) {
            throw ERROR.create("Integer must not be less than " + min + ", found " + value);
        }
        if (value > max) {
            throw ERROR.create("Integer must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
