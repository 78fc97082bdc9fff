/*
 * Stand-in for the LuckPerms plug-in, which no registry serves: the API that LuckPerms.getApi()
 * gives answers only what the project calls, from players.yml, where each online player, found by
 * UUID, may have a "permissions" list and a "prefix". It lives in LuckPerms' package to reach
 * registerProvider.
 */
package me.lucko.luckperms;

import static net.md_5.bungee.BungeeCord.standIn;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.lucko.luckperms.api.Contexts;
import me.lucko.luckperms.api.LuckPermsApi;
import me.lucko.luckperms.api.Tristate;
import me.lucko.luckperms.api.User;
import me.lucko.luckperms.api.caching.MetaData;
import me.lucko.luckperms.api.caching.PermissionData;
import me.lucko.luckperms.api.caching.UserData;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;

public class LuckPermsStandIn {
    public static void register(Configuration players) {
        LuckPerms.registerProvider(standIn(LuckPermsApi.class, Map.of(
                "getUser", args -> user(players.getSection(ProxyServer.getInstance().getPlayer((UUID) args[0]).getName())),
                "getContextForUser", args -> Optional.of(Contexts.global()))));
    }

    private static User user(Configuration player) {
        UserData data = standIn(UserData.class, Map.of(
                "getPermissionData", context -> standIn(PermissionData.class, Map.of("getPermissionValue",
                        args -> player.getStringList("permissions").contains(args[0]) ? Tristate.TRUE : Tristate.UNDEFINED)),
                "getMetaData", context -> standIn(MetaData.class, Map.of("getPrefix", args -> player.getString("prefix", null)))));
        return standIn(User.class, Map.of("getCachedData", args -> data));
    }
}
