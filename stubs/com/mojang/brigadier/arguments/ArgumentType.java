// Stand-in for Brigadier (stubs/): reads one token, or a greedy type the rest of the input, into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;

    default boolean greedy() {
        return false;
    }
}
