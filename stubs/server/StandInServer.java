// Stand-in for a Paper server and its console; not part of the plug-in's jar.
package server;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import me.ryanhamshire.GriefPrevention.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public final class StandInServer implements Server, PluginManager, BukkitScheduler, World {
    private record Task(Runnable task, long due, long period) implements BukkitTask {}

    private final File root;
    private final PrintStream out;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, OnlinePlayer> players = new HashMap<>();
    private final Map<Location, List<Item>> ground = new HashMap<>();
    private long tick;

    public StandInServer(File root, PrintStream out, boolean griefPrevention) throws Exception {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
        if (griefPrevention) load(Map.of("name", "GriefPrevention", "main", GriefPrevention.class.getName()));
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            load(new org.yaml.snakeyaml.Yaml().load(in));
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out, List.of(args).contains("GriefPrevention"));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop"); ) server.line(line);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private void load(Map<String, Object> yml) throws Exception {
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(name, "" + yml.get("version")), new File(root, "plugins/" + name));
        plugins.put(name, plugin);
        ((Map<String, Map<String, List<String>>>) yml.getOrDefault("commands", Map.of())).forEach((label, info) -> {
            PluginCommand command = new PluginCommand();
            commands.put(label, command);
            info.getOrDefault("aliases", List.of()).forEach(alias -> commands.put(alias, command));
        });
        plugin.onEnable();
    }

    /**
     * Disables plugins in load order; Paper disables them in reverse order.
     */
    public void stop() { plugins.values().forEach(JavaPlugin::onDisable); }

    /** Runs one console line, then one tick. */
    public void line(String line) {
        String[] words = line.split(" ", 3);
        try {
            switch (words[0]) {
                case "place" -> place(player(words[1]), Material.valueOf(words[2]));
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) tick();
                }
                case "as", "tab" -> dispatch(player(words[1]), words[2], words[0].equals("tab"));
                case "inv" -> out.println(words[1] + " holds " + Arrays.stream(player(words[1]).slots)
                        .filter(Objects::nonNull).toList() + ", on the ground " + ground
                        .getOrDefault(player(words[1]).location, List.of()).stream().map(Item::getItemStack).toList());
                case "fill" -> Collections.replaceAll(Arrays.asList(player(words[1]).slots), null,
                        new ItemStack(Material.STONE, 64));
                case "gpclaim" -> GriefPrevention.instance.dataStore.getPlayerData(player(words[1]).getUniqueId())
                        .getClaims().add(new Claim());
                default -> dispatch(out::println, line, false);
            }
        } catch (Exception e) {
            out.println("Error: " + e);
        }
        // Every console line advances the clock by one tick, whereas a Paper server ticks on its
        // own clock.
        tick();
    }

    private void tick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due > tick) continue;
            tasks.remove(task);
            task.task.run();
            if (task.period > 0) runTaskTimer(null, task.task, task.period, task.period);
        }
    }

    private OnlinePlayer player(String name) { return players.computeIfAbsent(name, OnlinePlayer::new); }

    private void place(Player player, Material type) throws ReflectiveOperationException {
        Block block = new Block() {
            private Material placed = type;

            public Material getType() { return placed; }

            public void setType(Material type) { placed = type; }
        };
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        // Every handler gets the event whatever its parameter type, whereas Paper calls only
        // handlers declared for BlockPlaceEvent.
        for (var handler : handlers) handler.getValue().invoke(handler.getKey(), event);
        if (event.isCancelled()) block.setType(Material.AIR);
    }

    private void dispatch(CommandSender sender, String line, boolean tab) {
        String[] words = line.split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = commands.get(words[0]);
        // There is no permission check, and the onCommand result is ignored, whereas Bukkit shows
        // the usage when it is false. Tab completion needs a TabCompleter to be set and does not
        // fall back to the executor.
        if (command == null) out.println("Unknown command: " + words[0]);
        else if (tab) out.println(command.getTabCompleter().onTabComplete(sender, command, words[0], args));
        else command.getExecutor().onCommand(sender, command, words[0], args);
    }

    public PluginManager getPluginManager() { return this; }

    public BukkitScheduler getScheduler() { return this; }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found and the plugin is not checked; Bukkit also registers
        // non-public handlers and rejects a disabled plugin.
        for (Method method : listener.getClass().getMethods()) {
            method.setAccessible(true);
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, method));
        }
        handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = () -> stack;
        ground.computeIfAbsent(location, at -> new ArrayList<>()).add(item);
        return item;
    }

    private final class OnlinePlayer implements Player, PlayerInventory {
        private final String name;
        private final Location location = new Location();
        private final ItemStack[] slots = new ItemStack[36];

        private OnlinePlayer(String name) { this.name = name; }

        public String getName() { return name; }

        public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

        public PlayerInventory getInventory() { return this; }

        public World getWorld() { return StandInServer.this; }

        public Location getLocation() { return location; }

        public void sendMessage(String message) { out.println("[" + name + "] " + message); }

        /**
         * Prints legacy § text followed by the click command, whereas Paper sends rich text.
         */
        @Override
        public void sendMessage(Component message) {
            ClickEvent click = message.clickEvent();
            sendMessage(LegacyComponentSerializer.legacySection().serialize(message)
                    + (click == null ? "" : " (click: " + click.value() + ")"));
        }

        public int firstEmpty() { return Arrays.asList(slots).indexOf(null); }

        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            // Items never stack and the returned map is always empty. With no free slot,
            // firstEmpty is -1 and this throws, whereas Paper returns the leftovers.
            for (ItemStack item : items) slots[firstEmpty()] = item;
            return new HashMap<>();
        }
    }
}
