// Console host: does the game's part for the frontline mod. It loads the mod as NeoForge does, then reads lines
// (join, commands, banners, fights, keys, clicks, PNG captures; see the README) from standard input.
package console;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.joml.Quaternionf;

import xaero.common.XaeroMinimapSession;
import xaero.map.gui.GuiMap;

public final class ConsoleHost {
    private static PrintStream out = System.out;

    private final MinecraftServer server;
    private final Minecraft mc = Minecraft.getInstance();
    private final Commands clientCommands = new Commands();
    private final List<KeyMapping> keys = new ArrayList<>();
    private int mouseX;
    private int mouseY;

    public static void say(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    public static void main(String[] args) throws Exception {
        run(Path.of(args.length > 0 ? args[0] : "world"),
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
                new PrintStream(System.out, true, StandardCharsets.UTF_8));
    }

    public static void run(Path world, BufferedReader in, PrintStream printTo) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        out = printTo;
        ConsoleHost host = new ConsoleHost(world);
        // One ClientTickEvent.Post is posted per input line, including blank or failed lines,
        // instead of twenty ticks a second as in the game.
        for (String line = in.readLine(); line != null && host.line(line.stripLeading()); line = in.readLine()) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        host.server.overworld().getDataStorage().save();
    }

    private ConsoleHost(Path world) throws Exception {
        server = new MinecraftServer(world);
        mc.singleplayerServer = server;
        registerTeleport();

        URI toml = Objects.requireNonNull(ConsoleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml"), "no mod on the classpath").toURI();
        if (toml.getScheme().equals("jar")) FileSystems.newFileSystem(toml, Map.of());
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"(\\w+)\"").matcher(Files.readString(Path.of(toml)));
        modId.find();
        Path root = Path.of(toml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ConsoleHost.class.getClassLoader()));
            }
        }

        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            // Only a constructor taking a single IEventBus is used, while NeoForge also accepts
            // mod constructors that take ModContainer or Dist arguments.
            if (mod != null && mod.value().equals(modId.group(1))) type.getConstructor(IEventBus.class).newInstance(modBus);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The annotation's Dist and mod id are ignored here, so client-only subscribers are
            // registered too, unlike NeoForge, which skips subscribers whose side or mod doesn't
            // match.
            if (subscriber != null) (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(keys));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands.getDispatcher()));
    }

    // The game's own /tp, which the front map sends on a right click.
    private void registerTeleport() {
        server.getCommands().getDispatcher().register(Commands.literal("tp").requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("x", StringArgumentType.word())
                                .then(Commands.argument("y", StringArgumentType.word())
                                        .then(Commands.argument("z", StringArgumentType.word()).executes(ctx -> {
                                            for (ServerPlayer p : EntityArgument.getPlayers(ctx, "targets")) {
                                                p.teleportTo(p.serverLevel(), coordinate(ctx, "x", p.getX()), coordinate(ctx, "y", p.getY()),
                                                        coordinate(ctx, "z", p.getZ()), p.getYRot(), p.getXRot());
                                                ctx.getSource().sendSuccess(() -> Component.literal("Teleported " + p.getScoreboardName()
                                                        + " to " + p.getX() + ", " + p.getY() + ", " + p.getZ()), true);
                                            }
                                            return 1;
                                        }))))));
    }

    /**
     * Only absolute and ~-relative values are read; the game's /tp also accepts ^ local
     * coordinates.
     */
    private static double coordinate(CommandContext<CommandSourceStack> ctx, String name, double current) {
        String word = StringArgumentType.getString(ctx, name);
        if (!word.startsWith("~")) return Double.parseDouble(word);
        return current + (word.length() > 1 ? Double.parseDouble(word.substring(1)) : 0);
    }

    private boolean line(String line) {
        String[] w = line.split(" +");
        try {
            switch (w[0]) {
                case "" -> {
                }
                case "join" -> join(w[1]);
                case "op" -> player(w[1]).permissionLevel = 4;
                case "team" -> team(player(w[1]), w[2]);
                case "tp" -> player(w[1]).teleportTo(server.overworld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0);
                // Items that don't fit are lost here, whereas the game's /give drops the leftovers
                // as item entities.
                case "give" -> player(w[1]).getInventory().add(new ItemStack(known(Items.BY_ID, w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                case "hold" -> player(w[1]).getInventory().selected = Objects.checkIndex(Integer.parseInt(w[2]), 9);
                case "inv" -> inventory(player(w[1]));
                case "place" -> place(player(w[1]), blockPos(w, 2));
                case "block" -> server.overworld().setBlock(blockPos(w, 1), known(Blocks.BY_ID, w[4]).defaultBlockState(), 3);
                case "hit" -> hit(player(w[1]), entity(w[2]));
                // Only the death event is posted; the entity keeps its health and is not removed,
                // unlike a real death in the game.
                case "kill" -> NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity(w[2]), new DamageSource(player(w[1]))));
                case "respawn" -> respawn(player(w[1]));
                case "as" -> server.getCommands().performPrefixedCommand(player(w[1]).createCommandSourceStack(), rest(line, 2));
                case "console" -> server.getCommands().performPrefixedCommand(new CommandSourceStack(server, null, "console", 4), rest(line, 1));
                case "complete" -> complete(rest(line, 1));
                case "key" -> keys.forEach(key -> key.press(Character.toUpperCase(w[1].charAt(0))));
                case "xaeromap" -> mc.setScreen(new GuiMap());
                case "waypoints" -> XaeroMinimapSession.getCurrentSession().getWaypointsManager().getWaypoints().getList()
                        .forEach(waypoint -> say("[waypoints] " + waypoint));
                case "click", "release", "drag", "scroll" -> mouse(w);
                case "esc" -> mc.setScreen(null);
                case "screen", "hud" -> draw(w[0].equals("screen"), w[1]);
                case "world" -> world();
                case "save" -> server.overworld().getDataStorage().save();
                case "stop" -> {
                    return false;
                }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line");
                    chat(line.substring(1));
                }
            }
        } catch (Exception e) {
            say("? could not do '" + line + "': " + e);
        }
        return true;
    }

    private static String rest(String line, int words) {
        return line.split(" +", words + 1)[words];
    }

    private ServerPlayer player(String name) {
        return Objects.requireNonNull(server.getPlayerList().getPlayerByName(name), "no player " + name);
    }

    private LivingEntity entity(String name) {
        return name.equals("zombie") ? new LivingEntity(server.overworld(), UUID.randomUUID()) {
        } : player(name);
    }

    private static <T> T known(Map<String, T> ids, String id) {
        return Objects.requireNonNull(ids.get(id), "unknown id " + id);
    }

    private static BlockPos blockPos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private void join(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already here");
        ServerPlayer player = new ServerPlayer(server, name);
        server.getPlayerList().getPlayers().add(player);
        if (mc.player == null) {
            mc.level = new ClientLevel(server.overworld());
            mc.player = new LocalPlayer(mc.level, player);
        }
        say("[all] " + name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void team(ServerPlayer player, String name) {
        Scoreboard scoreboard = server.getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        if (team == null) team = scoreboard.addPlayerTeam(name);
        scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
        say(player.getScoreboardName() + " joins team " + team);
    }

    private void inventory(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        boolean empty = true;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;
            empty = false;
            StringBuilder line = new StringBuilder("[inv " + player.getScoreboardName() + "] " + slot + ": " + stack.getCount() + " " + stack.getItem());
            Component name = stack.get(DataComponents.CUSTOM_NAME);
            if (name != null) line.append(" \"").append(name.getString()).append('"');
            BannerPatternLayers patterns = stack.get(DataComponents.BANNER_PATTERNS);
            if (patterns != null) {
                patterns.layers().forEach(layer -> line.append(" [").append(layer.pattern().key().location().path())
                        .append(' ').append(layer.color().getName()).append(']'));
            }
            say(line.toString());
        }
        if (empty) say("[inv " + player.getScoreboardName() + "] empty");
    }

    private void place(ServerPlayer player, BlockPos pos) {
        ItemStack hand = player.getMainHandItem();
        if (!(hand.getItem() instanceof BlockItem item) || hand.isEmpty()) throw new IllegalArgumentException(player.getScoreboardName() + " holds no block");
        ServerLevel level = server.overworld();
        BlockState before = level.getBlockState(pos);
        BlockState state = item.getBlock().defaultBlockState();
        level.setBlock(pos, state, 3);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player)).isCanceled()) {
            level.setBlock(pos, before, 3);
        } else {
            hand.shrink(1);
        }
        say("[world] " + pos.toShortString() + " is " + level.getBlockState(pos).getBlock());
    }

    private void hit(ServerPlayer attacker, LivingEntity victim) {
        PlayerTeam team = attacker.getTeam();
        // Only LivingDamageEvent.Post is posted and no health is taken, while the game also fires
        // the earlier incoming and Pre damage events and lowers health.
        if (team != null && !team.isAllowFriendlyFire() && victim instanceof ServerPlayer player && player.getTeam() == team) return;
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(victim, new DamageSource(attacker)));
    }

    private void respawn(ServerPlayer player) {
        // Respawn is always at 0.5, 64, 0.5 in the overworld, unlike the game, which uses the
        // world spawn or the player's bed.
        player.teleportTo(server.overworld(), 0.5, 64, 0.5, 0, 0);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        say(player.getScoreboardName() + " respawns at " + player.getX() + " " + player.getY() + " " + player.getZ());
    }

    private LocalPlayer clientPlayer() {
        return Objects.requireNonNull(mc.player, "no one has joined");
    }

    // Client commands first, as NeoForge does; the rest go to the server.
    private boolean isClientCommand(String command) {
        String root = command.split(" ")[0];
        return clientCommands.getDispatcher().getRoot().getArguments().stream().anyMatch(node -> node.getName().equals(root));
    }

    private CommandSourceStack source(boolean client) {
        LocalPlayer player = clientPlayer();
        return client ? new CommandSourceStack(server, null, player.getScoreboardName(), 0) : player.serverPlayer.createCommandSourceStack();
    }

    private void chat(String command) {
        boolean client = isClientCommand(command);
        (client ? clientCommands : server.getCommands()).performPrefixedCommand(source(client), command);
    }

    private void complete(String text) {
        String typed = text.startsWith("/") ? text.substring(1) : text;
        boolean client = isClientCommand(typed);
        List<String> suggestions = (client ? clientCommands : server.getCommands()).getDispatcher().getCompletionSuggestions(typed, source(client));
        say("[complete] " + (suggestions.isEmpty() ? "(none)" : String.join(" ", suggestions)));
    }

    private void mouse(String[] w) {
        var screen = Objects.requireNonNull(mc.screen, "no screen is open");
        mouseX = Integer.parseInt(w[1]);
        mouseY = Integer.parseInt(w[2]);
        switch (w[0]) {
            case "click" -> screen.mouseClicked(mouseX, mouseY, w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "release" -> screen.mouseReleased(mouseX, mouseY, w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "drag" -> screen.mouseDragged(mouseX, mouseY, Integer.parseInt(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
            default -> screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(w[3]));
        }
    }

    private void draw(boolean screen, String file) throws Exception {
        if (screen) Objects.requireNonNull(mc.screen, "no screen is open");
        BufferedImage image = new BufferedImage(960, 540, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics gui = new GuiGraphics(image);
        gui.fill(0, 0, gui.guiWidth(), gui.guiHeight(), 0xFF7A9CC6);
        if (screen) {
            mc.screen.render(gui, mouseX, mouseY, 0);
        } else {
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        }
        ImageIO.write(image, "png", new File(file));
        say("saved " + file);
    }

    private void world() {
        LocalPlayer player = clientPlayer();
        // Eye height is fixed at the standing value of 1.62, while the game lowers it when
        // sneaking or swimming.
        Vec3 eyes = new Vec3(player.getX(), player.getY() + 1.62, player.getZ());
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.toRadians(-player.getYRot()), (float) Math.toRadians(player.getXRot()), 0);
        RenderSystem.DRAWN.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new Camera(eyes, rotation), new PoseStack()));
        if (RenderSystem.DRAWN.isEmpty()) say("[world] nothing drawn");
        RenderSystem.DRAWN.forEach(drawn -> say("[world] " + drawn));
    }
}
