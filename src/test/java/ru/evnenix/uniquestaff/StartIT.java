package ru.evnenix.uniquestaff;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class StartIT {
    @Test
    public void firstStartWritesTheBundledConfigAndRegistersStaff() throws Exception {
        // "{}" puts no players online, so the console "staff" command can only give the not-online
        // message.
        StandInProxy proxy = new StandInProxy("{}");
        List<String> out = proxy.run("staff");

        assertArrayEquals(Files.readAllBytes(StandInProxy.BUNDLED_CONFIG), Files.readAllBytes(proxy.config));
        String prefix = "§f§e§lUniqueStaff §8| §a§l(INFO) §8- ";
        for (String line : new String[]{"§fЗапуск плагина", "§fПроверка конфигов", "§7Создание конфига", "§fРегистрация команд"}) {
            assertTrue(line, out.contains(prefix + line));
        }
        assertEquals("§f§cСейчас никого из персонала нет в сети", out.get(out.size() - 1));
    }

    @Test
    public void anExistingConfigIsLeftAsItWas() throws Exception {
        StandInProxy proxy = new StandInProxy("{}");
        // Changing the message text lets the last output line prove that the plug-in read the
        // written config instead of replacing it.
        String config = proxy.writeConfig("Сейчас никого", "Никого");
        List<String> out = proxy.run("staff");

        assertEquals(config, new String(Files.readAllBytes(proxy.config), UTF_8));
        assertEquals("§f§cНикого из персонала нет в сети", out.get(out.size() - 1));
    }
}
