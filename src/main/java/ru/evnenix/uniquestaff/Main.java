/*
 * Starts the plugin on the proxy. It logs each startup step, makes sure the config file exists and
 * registers the staff command, and when LuckPerms is disabled in the config it connects to the
 * permissions database.
 */
package ru.evnenix.uniquestaff;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;

import ru.evnenix.uniquestaff.commands.CommandStaff;
import ru.evnenix.uniquestaff.configs.Config;
import ru.evnenix.uniquestaff.utils.ConfigUtils;
import ru.evnenix.uniquestaff.utils.ConsoleUtils;
import ru.evnenix.uniquestaff.utils.PermissionsExUtils;

public class Main extends Plugin {

    public static Plugin plugin;

    @Override
    public void onEnable() {
        // This must be set first, because ConfigUtils and the Config fields (first touched below)
        // read files through this field.
        plugin = this;
        ConsoleUtils.sendMessage(true, "&a&l(INFO) &8- &fЗапуск плагина");
        ConsoleUtils.sendMessage(true, "&a&l(INFO) &8- &fПроверка конфигов");
        ConfigUtils.loadConfig();
        ConsoleUtils.sendMessage(true, "&a&l(INFO) &8- &fРегистрация команд");
        BungeeCord.getInstance().getPluginManager().registerCommand(this, new CommandStaff());
        if (!Config.settings_luckperms) PermissionsExUtils.Connect();
    }
}
