// Stand-in for Brigadier (stubs/): an error whose message takes one value.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

import java.util.function.Function;

public class DynamicCommandExceptionType {
    private final Function<Object, Message> message;

    public DynamicCommandExceptionType(Function<Object, Message> message) {
        this.message = message;
    }

    public CommandSyntaxException create(Object value) {
        return new CommandSyntaxException(message.apply(value));
    }
}
