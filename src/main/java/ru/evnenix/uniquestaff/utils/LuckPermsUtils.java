package ru.evnenix.uniquestaff.utils;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.Contexts;
import me.lucko.luckperms.api.User;

/**
 * Checks permissions through LuckPerms' cached data.
 */
public class LuckPermsUtils {
    public static boolean hasPermission(User user, String permission){
        // Throws if LuckPerms has no context for this user, as PrefixUtils does.
        Contexts userCtx = LuckPerms.getApi().getContextForUser(user).orElseThrow(() -> new IllegalStateException("Could not get LuckPerms context for user " + user));

        return user.getCachedData().getPermissionData(userCtx).getPermissionValue(permission).asBoolean();
    }
}
