/*
 * Holds every setting and message as a static constant read from config.yml. Each field calls
 * ConfigUtils.loadConfig separately, so the file is parsed once per field when the class is first
 * used, and the values read then stay for the life of the class. Because loading goes through
 * Main.plugin, the class must not be touched before Main sets that field.
 */
package ru.evnenix.uniquestaff.configs;

import java.util.List;

import ru.evnenix.uniquestaff.utils.ConfigUtils;

public class Config {
    //Settings
    public static final String settings_permission = ConfigUtils.loadConfig().getString("Settings.Permission");
    /**
     * Chooses between the LuckPerms API and the PermissionsEx database in CommandStaff,
     * PrefixUtils and Main.
     */
    public static final boolean settings_luckperms = ConfigUtils.loadConfig().getBoolean("Settings.LuckPerms");
    public static final String settings_permissionsex_ip = ConfigUtils.loadConfig().getString("Settings.PermissionsEx.IP");
    public static final int settings_permissionsex_port = ConfigUtils.loadConfig().getInt("Settings.PermissionsEx.Port");
    public static final String settings_permissionsex_username = ConfigUtils.loadConfig().getString("Settings.PermissionsEx.Username");
    public static final String settings_permissionsex_password = ConfigUtils.loadConfig().getString("Settings.PermissionsEx.Password");
    public static final String settings_permissionsex_database = ConfigUtils.loadConfig().getString("Settings.PermissionsEx.Database");
    //Messages
    public static final List<String> messages_staffup = ConfigUtils.loadConfig().getStringList("Messages.StaffUp");
    public static final String messages_staff = ConfigUtils.loadConfig().getString("Messages.Staff");
    public static final List<String> messages_staffdown = ConfigUtils.loadConfig().getStringList("Messages.StaffDown");
    public static final String messages_notonlinestaff = ConfigUtils.loadConfig().getString("Messages.NotOnlineStaff");
    public static final String messages_serverteleport = ConfigUtils.loadConfig().getString("Messages.ServerTeleport");
}
