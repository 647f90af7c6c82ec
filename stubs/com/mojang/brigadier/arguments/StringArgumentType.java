// Stand-in for Brigadier (stubs/): a word of the characters an unquoted string allows, or the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public final class StringArgumentType implements ArgumentType<String> {
    private static final DynamicCommandExceptionType ERROR = new DynamicCommandExceptionType(text -> () -> String.valueOf(text));

    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    /**
     * A name with no parsed argument gives null here, where Brigadier throws
     * IllegalArgumentException.
     */
    public static String getString(CommandContext<?> context, String name) {
        return (String) context.arguments.get(name);
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        if (!greedy && !token.matches("[0-9A-Za-z_.+-]*")) {
            throw ERROR.create("Expected whitespace to end one argument, but found trailing data");
        }
        return token;
    }

    @Override
    public boolean greedy() {
        return greedy;
    }
}
