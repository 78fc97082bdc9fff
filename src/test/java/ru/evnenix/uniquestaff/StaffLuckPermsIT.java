package ru.evnenix.uniquestaff;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import net.md_5.bungee.api.chat.BaseComponent;

public class StaffLuckPermsIT {
    @Test
    public void listsEveryoneOnlineWhoHoldsThePermission() throws Exception {
        List<String> out = new StandInProxy(StandInProxy.PLAYERS).run("Alex: /staff");

        // Only Steve and Notch hold uniquestaff.staff, so Alex is left out of the list.
        StandInProxy.assertStaffList(out, "Alex", "§7§c[Админ] Steve §8- §fsurvival", "§7§9[Модер] Notch §8- §flobby");
    }

    @Test
    public void saysNotOnlineStaffWhenNobodyHoldsIt() throws Exception {
        List<String> out = new StandInProxy("Alex: {server: lobby}\nSteve: {server: survival, prefix: '&c[Админ] '}\n").run("Steve: /staff");

        List<BaseComponent> messages = StandInProxy.received(out, "Steve");
        // With no holders, a single message is sent, without the header or the count line.
        assertEquals(1, messages.size());
        assertEquals("§cСейчас никого из персонала нет в сети", messages.get(0).toPlainText());
    }
}
