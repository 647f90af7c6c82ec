// Stand-in for Minecraft's registry id argument (stubs/): an id resolved against its registry.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private final ResourceKey<? extends Registry<T>> key;

    private ResourceArgument(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <T> ResourceArgument<T> resource(CommandBuildContext context, ResourceKey<? extends Registry<T>> key) {
        return new ResourceArgument<>(key);
    }

    /**
     * Ignores the registry key, unlike Minecraft, which throws when the parsed element belongs to
     * another registry; here the stored value is only cast.
     */
    @SuppressWarnings("unchecked")
    public static <T> Holder.Reference<T> getResource(CommandContext<CommandSourceStack> context, String name,
                                                      ResourceKey<? extends Registry<T>> key) throws CommandSyntaxException {
        return (Holder.Reference<T>) context.arguments.get(name);
    }

    @Override
    public Holder.Reference<T> parse(String token) throws CommandSyntaxException {
        Identifier id = Identifier.tryParse(token);
        if (id == null) {
            throw new CommandSyntaxException(Component.literal("Invalid ID '" + token + "'"));
        }
        return key.value().get(id).orElseThrow(() -> new CommandSyntaxException(
            Component.literal("Can't find element '" + id + "' of type '" + key.location() + "'")));
    }
}
