/*
 * Makes sure the plugin's data folder and config.yml exist, copying the bundled config.yml out of
 * the plugin jar on first run. It then parses the file with BungeeCord's YAML provider, reading it
 * again on every call.
 */
package ru.evnenix.uniquestaff.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import ru.evnenix.uniquestaff.Main;

public class ConfigUtils {

    public static Configuration loadConfig() {
        try {
            if (!Main.plugin.getDataFolder().exists()) Main.plugin.getDataFolder().mkdir();

            File file = new File(Main.plugin.getDataFolder(), "config.yml");

            if (!file.exists()) {
                ConsoleUtils.sendMessage(true, "&a&l(INFO) &8- &7Создание конфига");
                // Try-with-resources closes the resource stream once the copy finishes.
                try (InputStream in = Main.plugin.getResourceAsStream("config.yml")) {
                    Files.copy(in, file.toPath());
                }
            }
            return ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(Main.plugin.getDataFolder(), "config.yml"));
        } catch (IOException e) {
            ConsoleUtils.sendMessage(true, "&c&l(ERROR) &8- &7Ошибка при создании конфига: " + e.getMessage());
        }
        // Reached only after an IOException has been logged; callers then receive null instead of
        // a configuration.
        return null;
    }
}
