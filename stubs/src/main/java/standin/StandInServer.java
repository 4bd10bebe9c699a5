/* Stand-in server, not a Minecraft server: it loads one plug-in, turns console lines into what
   happens on a server, and prints each event's outcome, each message and the plug-in's log. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads one plug-in from a jar and drives it from console lines. run turns each line into players,
 * pets, and damage or command events. callEvent hands each event to registered listeners by
 * reflection, and call prints whether the event was cancelled. A player comes into being, kept
 * under the lower-cased name, the first time any line names them; a pet exists only after its pet
 * line, kept under its exact name.
 */
public final class StandInServer implements Server, PluginManager {
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, StandInEntity.Pet> pets = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final File pluginsFolder;
    private final PrintStream out;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            tell(getName(), message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    public StandInServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
    }

    /** Loads the jar named by the argument into plugins/, then runs standard input's lines until their end. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        if (args.length != 1) {
            out.println("usage: java -jar standin-server.jar <plug-in jar>  (console lines on standard input)");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("plugins"), out);
        URL jar = new File(args[0]).toURI().toURL();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader())) {
            server.enable(loader);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                server.run(line);
            }
            server.disable();
        }
    }

    /** Loads the plug-in that this class loader's plugin.yml names, and enables it. */
    public void enable(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        // Only one plug-in is loaded, unlike a real server, and its main class needs an accessible
        // no-argument constructor.
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), logger(description.getName()));
        Bukkit.setServer(this);
        out.println("[server] enabling " + description.getName() + " " + description.getVersion());
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException | LinkageError e) {
            out.println("[server] error while enabling " + description.getName() + ":");
            e.printStackTrace(out);
            // setEnabled(true) already set the flag before onEnable threw, so this call also runs
            // onDisable.
            plugin.setEnabled(false);
        }
    }

    public void disable() {
        plugin.setEnabled(false);
        listeners.clear();
    }

    /** Does what one console line says; the README lists them. */
    public void run(String line) {
        String[] words = line.split(" ");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    StandInPlayer player = player(words[1]);
                    player.online = true;
                    callEvent(new PlayerJoinEvent(player));
                }
                case "quit" -> player(words[1]).online = false;
                case "op" -> player(words[1]).op = true;
                case "pet" -> pets.put(words[3], new StandInEntity.Pet(EntityType.valueOf(words[2]), words[3], player(words[1])));
                case "hit" -> call(new EntityDamageByEntityEvent(online(words[1]), pet(words[2]), DamageCause.ENTITY_ATTACK), words[2]);
                case "shoot" -> call(new EntityDamageByEntityEvent(new StandInEntity.Arrow(online(words[1])), pet(words[2]),
                        DamageCause.PROJECTILE), words[2]);
                case "mob" -> call(new EntityDamageByEntityEvent(new StandInEntity.Mob(EntityType.valueOf(words[1])), pet(words[2]),
                        DamageCause.ENTITY_ATTACK), words[2]);
                case "pethit" -> call(new EntityDamageByEntityEvent(pet(words[1]), pet(words[2]), DamageCause.ENTITY_ATTACK), words[2]);
                case "damage" -> call(new EntityDamageEvent(pet(words[1]), DamageCause.valueOf(words[2])), words[1]);
                case "cmd" -> {
                    String message = line.split(" ", 3)[2];
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(online(words[1]), message);
                    if (!call(event, message)) {
                        dispatch(event.getPlayer(), message.substring(1));
                    }
                }
                case "console" -> dispatch(console, line.split(" ", 2)[1]);
                case "tab" -> {
                    String[] parts = line.split(" ", 3)[2].split(" ", -1);
                    PluginCommand command = plugin.getCommand(parts[0]);
                    // A command with no completer gives an empty list here, where Bukkit offers
                    // matching online player names; a completer that returns null prints as null.
                    List<String> completions = command == null || command.getTabCompleter() == null ? List.of()
                            : command.getTabCompleter().onTabComplete(online(words[1]), command, parts[0].toLowerCase(Locale.ROOT),
                                    Arrays.copyOfRange(parts, 1, parts.length));
                    out.println("[tab " + words[1] + "] " + completions);
                }
                default -> out.println("[server] unknown line: " + line);
            }
        } catch (RuntimeException e) {
            out.println("[server] cannot do '" + line + "': " + e);
        }
    }

    private StandInPlayer player(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new StandInPlayer(this, name));
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = player(name);
        if (!player.online) {
            throw new IllegalStateException(name + " is not online");
        }
        return player;
    }

    private StandInEntity.Pet pet(String name) {
        StandInEntity.Pet pet = pets.get(name);
        if (pet == null) {
            throw new IllegalArgumentException("no pet named " + name);
        }
        return pet;
    }

    /** Calls the event, prints its outcome and returns whether it was cancelled. */
    private boolean call(Event event, String subject) {
        callEvent(event);
        boolean cancelled = ((Cancellable) event).isCancelled();
        out.println("[event] " + event.getClass().getSimpleName() + " " + subject + ": " + (cancelled ? "cancelled" : "allowed"));
        return cancelled;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = plugin.getCommand(label);
        if (command == null || command.getExecutor() == null) {
            out.println("[server] /" + label + " is not the plug-in's command; the stand-in runs no other");
            return;
        }
        command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(parts, 1, parts.length));
    }

    void tell(String name, String message) {
        out.println("[to " + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    void tell(String name, BaseComponent... components) {
        out.println("[to " + name + "] " + BaseComponent.toPlainText(components) + hovers(Arrays.asList(components)));
    }

    private static String hovers(List<BaseComponent> components) {
        StringBuilder text = new StringBuilder();
        for (BaseComponent component : components) {
            if (component.getHoverEvent() != null) {
                for (Content content : component.getHoverEvent().getContents()) {
                    Object value = ((Text) content).getValue();
                    String hover = value instanceof BaseComponent[] parts ? BaseComponent.toPlainText(parts) : String.valueOf(value);
                    text.append(" [hover: ").append(hover.replace("\n", " | ")).append(']');
                }
            }
            if (component.getExtra() != null) {
                text.append(hovers(component.getExtra()));
            }
        }
        return text.toString();
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getLevel() + " " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.online && p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        StandInPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.online ? player : null;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // The owning plug-in is ignored, unlike Bukkit, which ties each handler to the plug-in
        // that registered it.
        listeners.add(listener);
    }

    @Override
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Unlike Bukkit, there are no priorities and no ignoreCancelled: getMethods finds
                // only public handlers, they run in listener registration order, and each runs
                // even after an earlier one cancelled the event.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        out.println("[server] could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName());
                        (e.getCause() != null ? e.getCause() : e).printStackTrace(out);
                    }
                }
            }
        }
    }
}
