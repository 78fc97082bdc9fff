/*
 * Sends a message to the proxy console, optionally prefixed with the plugin tag, after turning &
 * color codes into §.
 */
package ru.evnenix.uniquestaff.utils;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;

import ru.evnenix.uniquestaff.others.Names;

public class ConsoleUtils {

    public static void sendMessage(boolean prefix, String args) {
        String message;
        if (prefix) message = Names.uniquestaff + args;
        else message = args;
        BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(Utils.setColor(message)));
    }
}
