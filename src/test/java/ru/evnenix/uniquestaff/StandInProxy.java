package ru.evnenix.uniquestaff;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Text;
import net.md_5.bungee.chat.ComponentSerializer;

/**
 * A fresh folder with the built plug-in jar in plugins/ and a players.yml, where the stand-in
 * proxy is started as a user starts it: "java -jar" in its own JVM.
 */
class StandInProxy {
    static final String PLAYERS = "Alex: {server: lobby}\n"
            + "Steve: {server: survival, prefix: '&c[Админ] ', permissions: [uniquestaff.staff]}\n"
            + "Notch: {server: lobby, prefix: '&9[Модер] ', permissions: [uniquestaff.staff]}\n";
    static final Path BUNDLED_CONFIG = Paths.get("src/main/resources/config.yml");

    final Path folder;
    final Path config;

    StandInProxy(String players) throws Exception {
        folder = Files.createTempDirectory("proxy");
        config = folder.resolve("plugins/UniqueStaff/config.yml");
        Files.createDirectories(config.getParent());
        Files.copy(Paths.get("target/UniqueStaff.jar"), folder.resolve("plugins/UniqueStaff.jar"));
        Files.write(folder.resolve("players.yml"), players.getBytes(UTF_8));
    }

    /** Writes the bundled config.yml, each "from" replaced by the "to" after it, before the first start. */
    String writeConfig(String... fromTo) throws Exception {
        String changed = new String(Files.readAllBytes(BUNDLED_CONFIG), UTF_8);
        for (int i = 0; i < fromTo.length; i += 2) changed = changed.replace(fromTo[i], fromTo[i + 1]);
        Files.write(config, changed.getBytes(UTF_8));
        return changed;
    }

    /** Types the lines on the proxy's console, then returns what it printed. */
    List<String> run(String... typed) throws Exception {
        Process proxy = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-jar", new File("stubs/target/BungeeCord.jar").getAbsolutePath())
                .directory(folder.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (Writer in = new OutputStreamWriter(proxy.getOutputStream(), UTF_8)) {
            in.write(String.join("\n", typed) + "\n");
        }
        List<String> out = new BufferedReader(new InputStreamReader(proxy.getInputStream(), UTF_8)).lines().collect(toList());
        assertTrue(proxy.waitFor(30, TimeUnit.SECONDS));
        return out;
    }

    /** The chat messages that the player got, as the client would get them. */
    static List<BaseComponent> received(List<String> out, String player) {
        List<BaseComponent> messages = new ArrayList<>();
        for (String line : out) {
            if (line.startsWith(player + " <- ")) messages.add(ComponentSerializer.deserialize(line.substring(player.length() + 4)));
        }
        return messages;
    }

    /**
     * The player got the bundled StaffUp line, then these Staff lines, each clickable to move to
     * the server it ends with, then StaffDown with their number.
     */
    static void assertStaffList(List<String> out, String player, String... staff) {
        List<String> expected = new ArrayList<>();
        expected.add("§e§lПерсонал в сети:");
        expected.addAll(Arrays.asList(staff));
        expected.add("§7Всего: §e" + staff.length);
        List<BaseComponent> messages = received(out, player);
        assertEquals(expected, messages.stream().map(message -> message.toPlainText()).collect(toList()));
        for (int i = 0; i < staff.length; i++) {
            ClickEvent click = messages.get(i + 1).getClickEvent();
            assertEquals(ClickEvent.Action.RUN_COMMAND, click.getAction());
            assertEquals("/server " + staff[i].substring(staff[i].lastIndexOf("§f") + 2), click.getValue());
            HoverEvent hover = messages.get(i + 1).getHoverEvent();
            assertEquals(HoverEvent.Action.SHOW_TEXT, hover.getAction());
            assertEquals("§aНажмите, чтобы перейти на этот сервер", BaseComponent.toPlainText((BaseComponent[]) ((Text) hover.getContents().get(0)).getValue()));
        }
    }
}
