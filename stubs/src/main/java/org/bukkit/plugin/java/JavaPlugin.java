// Stand-in for the Bukkit API's JavaPlugin: its config.yml, logger and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private final Map<String, Command> commands = new HashMap<>();
    private final FileConfiguration config = new FileConfiguration();
    private Server server;
    private File configFile;
    private Logger logger;

    public final void init(Server server, String name, File dataFolder, Collection<String> commandNames) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = Logger.getLogger(name);
        commandNames.forEach(commandName -> commands.put(commandName, new Command()));
    }

    public void onEnable() {
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        config.load(configFile);
    }

    /**
     * Until reloadConfig runs, this stub returns an empty configuration, whereas Bukkit loads
     * config.yml, with the jar's copy as defaults, on the first getConfig call.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    public void saveConfig() {
        config.save(configFile);
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }
}
