package ru.evnenix.uniquestaff;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Needs the MariaDB server that stubs/mariadb.sh sets up, reached with the bundled config's
 * Settings.PermissionsEx.
 */
public class StaffPermissionsExIT {
    private Connection db;
    private StandInProxy proxy;

    @Before
    public void emptyTablesAndLuckPermsOff() throws Exception {
        // The connection settings come from the bundled config, so the test reaches the same
        // database as the plug-in that is started with that config.
        Configuration settings = ConfigurationProvider.getProvider(YamlConfiguration.class).load(StandInProxy.BUNDLED_CONFIG.toFile()).getSection("Settings.PermissionsEx");
        db = DriverManager.getConnection("jdbc:mysql://" + settings.getString("IP") + ":" + settings.getInt("Port") + "/" + settings.getString("Database"),
                settings.getString("Username"), settings.getString("Password"));
        // Users is dropped rather than emptied, so the first test can check that the plug-in
        // creates it. The two permissions tables are only emptied.
        for (String sql : new String[]{"DROP TABLE IF EXISTS Users", "DELETE FROM permissions", "DELETE FROM permissions_inheritance"}) {
            db.createStatement().executeUpdate(sql);
        }
        // The config has to be written before run(), because the plug-in keeps a config.yml that
        // already exists (see StartIT).
        proxy = new StandInProxy(StandInProxy.PLAYERS);
        // With server-side prepares the server counts each statement that the plug-in prepares and closes.
        proxy.writeConfig("LuckPerms: true", "LuckPerms: false", "Database: uniquestaff", "Database: uniquestaff?useServerPrepStmts=true");
    }

    /**
     * Binds each value as a string to the placeholder at the same position, so the number of
     * values must match the number of question marks.
     */
    private void insert(String sql, String... values) throws Exception {
        PreparedStatement insert = db.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) insert.setString(i + 1, values[i]);
        insert.executeUpdate();
    }

    /**
     * Returns global prepares minus global closes. For example, 40 prepares and 37 closes give 3.
     * Only the change between two calls is compared.
     */
    private long statementsLeftOpen() throws Exception {
        ResultSet count = db.createStatement().executeQuery("SELECT SUM(IF(VARIABLE_NAME = 'COM_STMT_PREPARE', 1, -1) * VARIABLE_VALUE)"
                + " FROM information_schema.GLOBAL_STATUS WHERE VARIABLE_NAME IN ('COM_STMT_PREPARE', 'COM_STMT_CLOSE')");
        count.next();
        return count.getLong(1);
    }

    private static String uuid(String player) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(UTF_8)).toString();
    }

    @Test
    public void listsWhoHoldsThePermissionOnTheFirstParentGroupOrOnTheirOwnUuid() throws Exception {
        // Steve gets the permission and prefix through the admin group. Notch inherits only
        // default but holds the permission on his own UUID, with no prefix. Alex has no rows.
        insert("INSERT INTO permissions_inheritance (child, parent) VALUES (?, ?), (?, ?)", uuid("Steve"), "admin", uuid("Notch"), "default");
        insert("INSERT INTO permissions (name, permission, value) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                "admin", "uniquestaff.staff", "", "admin", "prefix", "&c[Админ] ", uuid("Notch"), "uniquestaff.staff", "");
        long leftOpen = statementsLeftOpen();
        List<String> out = proxy.run("Alex: /staff");

        // An unchanged count means the statements the plug-in prepared during the run were closed.
        assertEquals(leftOpen, statementsLeftOpen());
        assertTrue(db.getMetaData().getTables(null, null, "Users", null).next());
        StandInProxy.assertStaffList(out, "Alex", "§7§c[Админ] Steve §8- §fsurvival", "§7Префикса нету Notch §8- §flobby");
    }

    @Test
    public void saysNotOnlineStaffWhenNobodyHoldsIt() throws Exception {
        // setUp emptied the tables, so nobody holds the permission.
        List<BaseComponent> messages = StandInProxy.received(proxy.run("Alex: /staff"), "Alex");

        assertEquals(1, messages.size());
        assertEquals("§cСейчас никого из персонала нет в сети", messages.get(0).toPlainText());
    }
}
