/*
 * Finds the chat prefix shown before a staff member's name in the staff list. With LuckPerms
 * enabled, it reads the prefix from the user's cached metadata in their current context. Otherwise
 * it queries the PermissionsEx tables through PermissionsExUtils.Query in the same order as
 * hasPermission, first the parent group and then the player's own entries. It falls back to a
 * fixed text when no prefix is found or a query fails.
 */
package ru.evnenix.uniquestaff.utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.Contexts;
import me.lucko.luckperms.api.LuckPermsApi;
import me.lucko.luckperms.api.User;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import ru.evnenix.uniquestaff.configs.Config;

public class PrefixUtils {
    public static String get(ProxiedPlayer p){
        if (Config.settings_luckperms){
            LuckPermsApi api = LuckPerms.getApi();
            // As in CommandStaff, the user is fetched by UUID, not by display name.
            User user = api.getUser(p.getUniqueId());
            // Throws IllegalStateException when LuckPerms gives no context for the user; the
            // exception propagates out of CommandStaff.execute.
            Contexts userCtx = api.getContextForUser(user).orElseThrow(() -> new IllegalStateException("Could not get LuckPerms context for player " + p));

            return user.getCachedData().getMetaData(userCtx).getPrefix();
        } else
        // PermissionsEx stores prefixes as rows in `permissions` whose permission is "prefix",
        // with the text in the value column.
        // Closing each statement also closes its result set.
        try (PreparedStatement checkgroup = PermissionsExUtils.Query("SELECT * FROM `permissions_inheritance` WHERE child=?")) {
            checkgroup.setString(1, p.getUniqueId().toString());
            ResultSet rcheckgroup = checkgroup.executeQuery();

            // Only the first parent group found is consulted.
            if (rcheckgroup.next()){
                try (PreparedStatement checkgroupperm = PermissionsExUtils.Query("SELECT * FROM `permissions` WHERE name=? AND permission=?;")) {
                    checkgroupperm.setString(1, rcheckgroup.getString("parent"));
                    checkgroupperm.setString(2, "prefix");
                    ResultSet rcheckgroupperm = checkgroupperm.executeQuery();

                    // A group prefix takes precedence over one set on the player.
                    if (rcheckgroupperm.next()) return rcheckgroupperm.getString("value");
                }

                try (PreparedStatement checkuser = PermissionsExUtils.Query("SELECT * FROM `permissions` WHERE name=? AND permission=?;")) {
                    checkuser.setString(1, p.getUniqueId().toString());
                    checkuser.setString(2, "prefix");
                    ResultSet rcheckuser = checkuser.executeQuery();

                    if (rcheckuser.next()) return rcheckuser.getString("value");
                    // Every path that finds no prefix returns this same fallback text, including
                    // SQL errors.
                    return "Префикса нету ";
                }
            }

            try (PreparedStatement checkuser = PermissionsExUtils.Query("SELECT * FROM `permissions` WHERE name=? AND permission=?;")) {
                checkuser.setString(1, p.getUniqueId().toString());
                checkuser.setString(2, "prefix");
                ResultSet rcheckuser = checkuser.executeQuery();

                if (rcheckuser.next()) return rcheckuser.getString("value");
                return "Префикса нету ";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "Префикса нету ";
    }

}
