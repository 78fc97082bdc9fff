/*
 * Implements the staff command, which lists online players holding the configured permission. For
 * each player the permission is checked through LuckPerms or through the PermissionsEx database,
 * as a config flag chooses. Each match gets a clickable line built from the Staff template. The
 * StaffUp header goes out before the first match and the StaffDown footer after the loop, or the
 * NotOnlineStaff message when nothing matched.
 */
package ru.evnenix.uniquestaff.commands;

import java.util.ArrayList;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.LuckPermsApi;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import ru.evnenix.uniquestaff.configs.Config;
import ru.evnenix.uniquestaff.utils.LuckPermsUtils;
import ru.evnenix.uniquestaff.utils.PermissionsExUtils;
import ru.evnenix.uniquestaff.utils.PrefixUtils;
import ru.evnenix.uniquestaff.utils.Utils;

public class CommandStaff extends Command{

    public CommandStaff() {
        // Registers the name staff with an empty permission string and no aliases.
        super("staff", "", new String[0]);

    }

    @Override
    public void execute(CommandSender sender, String[] args){
        // Collects the display names of matched players. Only its size is read later, to trigger
        // the header and to fill the footer count.
        ArrayList<String> staff = new ArrayList<>();
        for (ProxiedPlayer p : BungeeCord.getInstance().getPlayers()){

            if (Config.settings_luckperms) {
                LuckPermsApi api = LuckPerms.getApi();

                // The LuckPerms user is looked up by UUID, not by display name, which may differ.
                if (LuckPermsUtils.hasPermission(api.getUser(p.getUniqueId()), Config.settings_permission)){
                    staff.add(p.getDisplayName());
                    // The StaffUp lines come once, before the first staff member listed.
                    if (staff.size() == 1)
                        for (String staffup : Config.messages_staffup){
                            sender.sendMessage(new TextComponent(Utils.setColor(staffup)));
                        }
                    TextComponent text = new TextComponent();
                    // %s becomes the player's prefix plus display name, and %a the name of their
                    // current server. Replacement runs before setColor, so any & inside a prefix
                    // or name is also turned into §.
                    text.setText(Utils.setColor(Config.messages_staff.replace("%s", PrefixUtils.get(p) + p.getDisplayName()).replace("%a", p.getServer().getInfo().getName())));
                    // Clicking the line makes the sender run /server with that server name, for
                    // example /server lobby.
                    text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/server " + p.getServer().getInfo().getName()));
                    text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Utils.setColor(Config.messages_serverteleport)).create()));

                    sender.sendMessage(text);
                }
            } else {
                if (PermissionsExUtils.hasPermission(p, Config.settings_permission)) {
                    staff.add(p.getDisplayName());
                    if (staff.size() == 1)
                        for (String staffup : Config.messages_staffup) {
                            sender.sendMessage(new TextComponent(Utils.setColor(staffup)));
                        }
                    TextComponent text = new TextComponent();
                    text.setText(Utils.setColor(Config.messages_staff.replace("%s", PrefixUtils.get(p) + p.getDisplayName()).replace("%a", p.getServer().getInfo().getName())));
                    text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/server " + p.getServer().getInfo().getName()));
                    text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Utils.setColor(Config.messages_serverteleport)).create()));

                    sender.sendMessage(text);
                }
            }
        }
        // With no matches, the StaffDown footer is skipped entirely.
        if (staff.size() == 0) {
            sender.sendMessage(new TextComponent(Utils.setColor(Config.messages_notonlinestaff)));
            return;
        }
        for (String staffdown : Config.messages_staffdown) {
            // Here setColor runs before the count is inserted; with three matches, %s becomes 3.
            sender.sendMessage(new TextComponent(Utils.setColor(staffdown).replace("%s", String.valueOf(staff.size()))));
        }
    }
}
