// Stand-in for Brigadier (stubs/): walks the registered nodes one space-separated token at a time;
// a greedy argument takes the rest.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private static final SimpleCommandExceptionType INCORRECT = new SimpleCommandExceptionType(() -> "Incorrect argument for command");

    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a command typed without its slash. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        for (String rest = input.trim(); !rest.isEmpty(); ) {
            // The input is trimmed and split on runs of spaces, so extra spaces pass in this stub.
            // Brigadier does not trim and expects one space between arguments.
            String[] split = rest.split(" +", 2);
            node = child(node, split[0], rest, context);
            rest = split.length < 2 || node instanceof RequiredArgumentBuilder<?, ?> argument && argument.type.greedy() ? "" : split[1];
        }
        if (node.command == null) {
            throw UNKNOWN.create();
        }
        return node.command.run(context);
    }

    /** What the player may type in place of the last, partly typed token. */
    @SuppressWarnings("unchecked")
    public List<String> complete(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        String[] tokens = input.split(" ", -1);
        SuggestionsBuilder builder = new SuggestionsBuilder(tokens[tokens.length - 1]);
        try {
            ArgumentBuilder<S, ?> node = root;
            for (int i = 0; i < tokens.length - 1; i++) {
                // Each earlier token is matched alone, so a greedy argument before the last token
                // gets just that token. In Brigadier, a greedy string takes everything to the end.
                node = child(node, tokens[i], tokens[i], context);
            }
            for (ArgumentBuilder<S, ?> child : node.children) {
                if (!child.requirement.test(source)) {
                    continue;
                }
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.literal.startsWith(builder.getRemaining())) {
                    builder.suggest(literal.literal);
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.suggestions != null) {
                    ((SuggestionProvider<S>) argument.suggestions).getSuggestions(context, builder);
                }
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return builder.buildFuture().join().list();
    }

    /** The child the token selects: a matching literal first, else the first argument that parses it (a greedy one the rest). */
    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String token, String rest, CommandContext<S> context) throws CommandSyntaxException {
        CommandSyntaxException error = node == root ? UNKNOWN.create() : INCORRECT.create();
        for (ArgumentBuilder<S, ?> child : node.children) {
            if (child.requirement.test(context.getSource()) && child instanceof LiteralArgumentBuilder<?> literal && literal.literal.equals(token)) {
                return child;
            }
        }
        for (ArgumentBuilder<S, ?> child : node.children) {
            if (child.requirement.test(context.getSource()) && child instanceof RequiredArgumentBuilder<?, ?> argument) {
                try {
                    context.arguments.put(argument.name, argument.type.parse(argument.type.greedy() ? rest : token));
                    return child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error;
    }
}
