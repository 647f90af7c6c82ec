// Stand-in host (stubs/): does the part of Fabric Loader, the server and the client for the mod
// named in fabric.mod.json, with one player in an empty world, driven by lines typed on standard
// input. The README lists the lines; --dedicated starts a server where the player is no operator,
// --vanilla one that lacks the mod.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class Launcher {
    static {
        // The log shares the console with what the player sees.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
    }

    private final MinecraftServer server;
    private final int permissionLevel;
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = new ServerPlayer();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Minecraft client = new Minecraft();

    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        Launcher game = new Launcher(options.contains("--dedicated"), options.contains("--vanilla"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            game.type(line.stripLeading());
        }
        if (game.client.player != null) {
            game.leave();
        }
    }

    private Launcher(boolean dedicated, boolean vanilla) throws Exception {
        // A new game keeps nothing that an earlier one in this JVM registered.
        Event.ALL.forEach(event -> event.listeners.clear());
        ServerPlayNetworking.RECEIVERS.clear();
        ClientPlayNetworking.RECEIVERS.clear();
        HudElementRegistry.ELEMENTS.clear();

        JsonObject mod = json("fabric.mod.json");
        json("assets/" + mod.get("id").getAsString() + "/lang/en_us.json").entrySet()
            .forEach(entry -> MutableComponent.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
        if (vanilla) {
            // A server without the mod runs none of its server-side handlers.
            List.of(ServerLifecycleEvents.SERVER_STARTING, CommandRegistrationCallback.EVENT, ServerPlayConnectionEvents.JOIN,
                    ServerPlayConnectionEvents.DISCONNECT, PlayerBlockBreakEvents.BEFORE, PlayerBlockBreakEvents.AFTER)
                .forEach(event -> event.listeners.clear());
            ServerPlayNetworking.RECEIVERS.clear();
        }

        server = new MinecraftServer(!dedicated);
        permissionLevel = dedicated ? 0 : 4;
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { }, Commands.CommandSelection.ALL);
        join();
    }

    private static JsonObject json(String resource) {
        return JsonParser.parseReader(new InputStreamReader(
            Launcher.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    private void type(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "console" -> command(line.substring(line.indexOf('/') + 1), new CommandSourceStack(server, null, 4));
                case "complete" -> System.out.println("[suggestions] "
                    + String.join(" ", dispatcher.complete(line.substring(line.indexOf('/') + 1), playerSource())));
                case "break" -> mine(pos(words, 1));
                case "blocks" -> box(pos(words, 1), pos(words, 4)).stream().filter(pos -> !level.getBlockState(pos).isAir())
                    .forEach(pos -> System.out.println("[block] " + pos + " " + level.getBlockState(pos)));
                case "hand" -> System.out.println("[hand] " + player.getMainHandItem());
                case "key" -> {
                    // V, GLFW key code 86
                    KeyMappingHelper.MAPPINGS.stream().filter(mapping -> mapping.keyCode == 86).forEach(mapping -> mapping.clicks++);
                    // END_CLIENT_TICK fires only when this line is typed, not on every client tick
                    // as in the game.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
                case "hud" -> HudElementRegistry.ELEMENTS.forEach(element -> element.extractRenderState(new GuiGraphicsExtractor(), null));
                case "f1" -> client.gui.hud.hidden = !client.gui.hud.hidden;
                case "f3" -> client.debugOverlay.shown = !client.debugOverlay.shown;
                case "sneak" -> player.sneaking = words[1].equals("on");
                case "leave" -> leave();
                case "join" -> join();
                case "" -> { }
                default -> {
                    if (!line.startsWith("/")) {
                        throw new IllegalArgumentException("unknown line");
                    }
                    command(line.substring(1), playerSource());
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[host] could not run '" + line + "': " + e);
        }
    }

    private CommandSourceStack playerSource() {
        return new CommandSourceStack(server, player, permissionLevel);
    }

    /** The few vanilla commands a player sets a scene with, else the registered ones. */
    private void command(String input, CommandSourceStack source) {
        String[] words = input.split(" +");
        try {
            // These four commands run at any permission level, where vanilla needs level 2 for
            // them, and fill takes a box of any size, where vanilla has a block limit.
            switch (words[0]) {
                case "setblock" -> place(pos(words, 1), pos(words, 1), words[4], source);
                case "fill" -> place(pos(words, 1), pos(words, 4), words[7], source);
                case "give" -> {
                    ItemStack stack = new ItemStack(lookup(BuiltInRegistries.ITEM, words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
                    Matcher damage = Pattern.compile("damage=(\\d+)").matcher(words[1]);
                    if (damage.find()) {
                        stack.setDamageValue(Integer.parseInt(damage.group(1)));
                    }
                    // The stack replaces the main hand item instead of going into the inventory as
                    // vanilla /give does.
                    player.mainHand = stack;
                    source.sendSuccess(() -> Component.literal("Gave " + stack), false);
                }
                case "gamemode" -> {
                    // Any word other than creative counts as a non-creative mode, where vanilla
                    // rejects names that are not game modes.
                    player.creative = words[1].equals("creative");
                    source.sendSuccess(() -> Component.literal("Set own game mode to " + words[1]), false);
                }
                default -> dispatcher.execute(input, source);
            }
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void place(BlockPos from, BlockPos to, String spec, CommandSourceStack source) throws CommandSyntaxException {
        Block block = lookup(BuiltInRegistries.BLOCK, spec);
        // Unlike vanilla /setblock and /fill, which apply every block-state property in brackets,
        // only persistent=true is applied, and other properties are ignored.
        BlockState state = spec.contains("persistent=true")
            ? block.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true) : block.defaultBlockState();
        List<BlockPos> box = box(from, to);
        box.forEach(pos -> level.blocks.put(pos, state));
        level.blocks.values().removeIf(BlockState::isAir);
        source.sendSuccess(() -> Component.literal("Placed " + box.size() + " " + state), false);
    }

    private static <T> T lookup(Registry<T> registry, String spec) throws CommandSyntaxException {
        String id = spec.replaceAll("\\[.*", "");
        return registry.getOptional(Identifier.tryParse(id))
            .orElseThrow(() -> new CommandSyntaxException(Component.literal("Unknown id '" + id + "'")));
    }

    /** Survival mining: BEFORE may veto; the block goes, the tool wears, its drops fall, then AFTER. */
    private void mine(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockEntity entity = level.getBlockEntity(pos);
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0
                || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, entity)) {
            return;
        }
        state.getBlock().playerWillDestroy(level, pos, state, player);
        level.removeBlock(pos, false);
        state.getBlock().destroy(level, pos, state);
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        Tool component = tool.get(DataComponents.TOOL);
        if (!player.preventsBlockDrops()) {
            if (component != null && state.getDestroySpeed(level, pos) != 0) {
                tool.hurtAndBreak(component.damagePerBlock(), level, player, item -> { });
            }
            if (!state.requiresCorrectToolForDrops() || used.isCorrectToolForDrops(state)) {
                Block.getDrops(state, level, pos, entity, player, used).forEach(drop -> Block.popResource(level, pos, drop));
            }
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, entity);
    }

    private void join() {
        player.connection = new ServerGamePacketListenerImpl(player);
        client.player = new LocalPlayer();
        client.connection = new ClientPacketListener(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
    }

    private void leave() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        player.connection = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.connection, client);
        client.player = null;
        client.connection = null;
    }

    private static BlockPos pos(String[] words, int first) {
        return new BlockPos(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    private static List<BlockPos> box(BlockPos from, BlockPos to) {
        List<BlockPos> box = new ArrayList<>();
        for (int x = Math.min(from.x(), to.x()); x <= Math.max(from.x(), to.x()); x++) {
            for (int y = Math.min(from.y(), to.y()); y <= Math.max(from.y(), to.y()); y++) {
                for (int z = Math.min(from.z(), to.z()); z <= Math.max(from.z(), to.z()); z++) {
                    box.add(new BlockPos(x, y, z));
                }
            }
        }
        return box;
    }
}
