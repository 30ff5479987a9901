// Stand-in for a Minecraft server, its plugin manager and console, running one plug-in.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server implements CommandSender {

    private final List<Listener> listeners = new ArrayList<>();

    public void sendMessage(String message) {
        System.out.println(message.replaceAll("\u00A7.", ""));
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    /**
     * Returns the server itself, whereas Bukkit's getPluginManager returns a separate
     * PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /** Calls each listener's @EventHandler methods that take this event. */
    public void callEvent(Object event) throws ReflectiveOperationException {
        // Handlers run in registration order and a handler's exception escapes wrapped in
        // InvocationTargetException, unlike Bukkit, which orders handlers by EventPriority and
        // logs such exceptions instead.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    /** Reads plugin.yml from a jar or folder, then creates and enables its main class. */
    public JavaPlugin load(File source, File pluginsFolder) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()});
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), ((Map<String, ?>) description.get("commands")).keySet());
        plugin.onEnable();
        return plugin;
    }

    /** Reads console lines: "command [args]", "tab command [args]" or "craft material". */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        JavaPlugin plugin = server.load(new File(args[0]), new File("plugins"));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] words = in.nextLine().split(" ", -1);
            boolean tab = words[0].equals("tab") && words.length > 1;
            Command command = plugin.getCommand(words[tab ? 1 : 0]);
            String[] rest = Arrays.copyOfRange(words, tab ? 2 : 1, words.length);
            Material material = words.length == 2 ? Material.matchMaterial(words[1]) : null;
            if (words[0].equals("craft") && material != null) {
                CraftItemEvent event = new CraftItemEvent(() -> new ItemStack(material));
                server.callEvent(event);
                System.out.println(material + (event.isCancelled() ? " blocked" : " allowed"));
            } else if (command == null) {
                System.out.println("Unknown: " + String.join(" ", words));
            } else if (tab) {
                System.out.println(command.tabComplete(server, words[1], rest));
            } else {
                command.execute(server, words[0], rest);
            }
        }
    }
}
