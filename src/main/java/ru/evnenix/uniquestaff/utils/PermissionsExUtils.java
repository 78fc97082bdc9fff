/*
 * Checks permissions against a PermissionsEx-style MySQL database over one shared static JDBC
 * connection. Connect opens that connection from the config settings and must run before Query or
 * hasPermission, which prepare statements on it directly. Main calls Connect only when LuckPerms
 * is disabled. hasPermission looks at the player's first parent group and then at the player's own
 * entries.
 */
package ru.evnenix.uniquestaff.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import ru.evnenix.uniquestaff.configs.Config;

public class PermissionsExUtils {
    private static Connection connection;

    public static void Connect() {
        try {
            // Returns early when an open connection already exists, so repeated calls reuse it.
            if (getConnection() != null && !getConnection().isClosed()) return;

            Class.forName("com.mysql.jdbc.Driver");
            setConnection(DriverManager.getConnection("jdbc:mysql://" + Config.settings_permissionsex_ip + ":" + Config.settings_permissionsex_port + "/" + Config.settings_permissionsex_database,
                    Config.settings_permissionsex_username, Config.settings_permissionsex_password));

            String sql = "CREATE TABLE IF NOT EXISTS Users " +
                    "(`id` INT AUTO_INCREMENT, `uuid` VARCHAR(255), `username` VARCHAR(256), `password` TEXT, `ip` VARCHAR(255), `vk_id` VARCHAR(255) NULL DEFAULT NULL, `vk_code` INT(5) NULL DEFAULT NULL, `lastserver` VARCHAR(255), `islogged` INT(1) NOT NULL DEFAULT '1', PRIMARY KEY (`id`)) ENGINE=MyISAM;";
            // Creates the Users table if it is absent, on each successful new connection.
            // Exceptions from any step are only printed, and the previous connection value stays
            // in place.
            getConnection().createStatement().executeUpdate(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static synchronized Connection getConnection() {
        return connection;
    }

    public static void setConnection(Connection connection) {
        PermissionsExUtils.connection = connection;
    }

    /**
     * Throws the SQLException on to the caller when the statement cannot be prepared.
     */
    public static PreparedStatement Query(String query) throws SQLException {
        PreparedStatement q = null;
        try {
            // If Connect never set a connection, this throws NullPointerException rather than
            // SQLException.
            q = connection.prepareStatement(query);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        return q;
    }

    public static boolean hasPermission(ProxiedPlayer p, String permission){
        // Closing each statement also closes its result set.
        try (PreparedStatement checkgroup = Query("SELECT * FROM `permissions_inheritance` WHERE child=?")) {
            checkgroup.setString(1, p.getUniqueId().toString());
            // Only the first inheritance row is read, so a player with several parent groups is
            // checked against one of them.
            ResultSet rcheckgroup = checkgroup.executeQuery();

            if (rcheckgroup.next()){
                try (PreparedStatement checkgroupperm = Query("SELECT * FROM `permissions` WHERE name=? AND permission=?;")) {
                    checkgroupperm.setString(1, rcheckgroup.getString("parent"));
                    checkgroupperm.setString(2, permission);
                    ResultSet rcheckgroupperm = checkgroupperm.executeQuery();

                    // A matching row among the group's permissions grants the permission at once.
                    if (rcheckgroupperm.next()) return true;
                }

                // Otherwise, the player's own UUID entries decide the result.
                try (PreparedStatement checkuser = Query("SELECT * FROM `permissions` WHERE name=? AND permission=?;")) {
                    checkuser.setString(1, p.getUniqueId().toString());
                    checkuser.setString(2, permission);
                    ResultSet rcheckuser = checkuser.executeQuery();

                    if (rcheckuser.next()) return true;
                    return false;
                }
            }

            // Players with no inheritance row are checked only against their own UUID entries.
            try (PreparedStatement checkuser = Query("SELECT * FROM `permissions` WHERE name=? AND permission=?;")) {
                checkuser.setString(1, p.getUniqueId().toString());
                checkuser.setString(2, permission);
                ResultSet rcheckuser = checkuser.executeQuery();

                if (rcheckuser.next()) return true;
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Any SQL failure is printed and treated as not having the permission.
        return false;
    }
}
