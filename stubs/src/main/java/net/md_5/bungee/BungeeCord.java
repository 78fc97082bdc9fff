/*
 * Stand-in for the BungeeCord proxy, which no registry serves: no network and no backend servers.
 * Started with "java -jar" in a folder holding plugins/ and players.yml, it takes the players in
 * players.yml as online, loads and enables the plug-ins in plugins/ through the API's own
 * PluginManager, then runs the commands typed on standard input until "end": "NAME: /COMMAND ARGS"
 * is that player typing it, any other line is a console command. Members that nothing calls throw
 * UnsupportedOperationException.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.logging.Logger;

import me.lucko.luckperms.LuckPermsStandIn;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.chat.ComponentSerializer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BungeeCord extends ProxyServer {
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = sender(CommandSender.class, "CONSOLE", null);

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        BungeeCord proxy = new BungeeCord();
        ProxyServer.setInstance(proxy);
        Configuration players = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File("players.yml"));
        for (String name : players.getKeys()) {
            ProxiedPlayer player = sender(ProxiedPlayer.class, name, players.getString(name + ".server"));
            proxy.players.put(name, player);
            System.out.println("Online: " + name + " " + player.getUniqueId() + " on " + player.getServer().getInfo().getName());
        }
        LuckPermsStandIn.register(players);
        proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("end"); ) {
            String[] typed = line.split(": /", 2);
            CommandSender sender = typed.length == 2 ? proxy.players.get(typed[0]) : proxy.console;
            String command = typed[typed.length - 1];
            if (sender == null) System.out.println("No player " + typed[0] + " is online");
            else if (!proxy.pluginManager.dispatchCommand(sender, command)) System.out.println("Unknown command: " + command);
        }
    }

    /**
     * The console prints what it is sent as legacy text; a player prints it as "NAME <- " and the
     * chat JSON a client would get.
     */
    private static <T extends CommandSender> T sender(Class<T> type, String name, String server) {
        // Every UUID is the offline-mode one derived from the name, unlike BungeeCord in online
        // mode, where it is the account's.
        return standIn(type, Map.of(
                "getName", args -> name, "getDisplayName", args -> name, "toString", args -> name,
                "getUniqueId", args -> UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                "getServer", args -> standIn(Server.class, Map.of("getInfo", info -> standIn(ServerInfo.class, Map.of("getName", serverName -> server)))),
                "sendMessage", args -> {
                    BaseComponent[] message = args[0] instanceof String ? TextComponent.fromLegacyText((String) args[0])
                            : args[0] instanceof BaseComponent ? new BaseComponent[]{(BaseComponent) args[0]} : (BaseComponent[]) args[0];
                    // BungeeCord sends a player's message over the connection. This stub prints it
                    // to standard output instead.
                    System.out.println(type == CommandSender.class ? BaseComponent.toLegacyText(message) : name + " <- " + ComponentSerializer.toString(message));
                    return null;
                }));
    }

    /**
     * An object of the interface type whose methods named in answers return what their function
     * makes of the call's arguments; any other method throws UnsupportedOperationException.
     */
    public static <T> T standIn(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (!answers.containsKey(method.getName())) throw new UnsupportedOperationException(method.getName());
            return answers.get(method.getName()).apply(args);
        }));
    }

    @Override public String getName() { return "BungeeCord"; }
    /**
     * Fixed text, unlike BungeeCord, which reports its build version.
     */
    @Override public String getVersion() { return "stand-in"; }
    @Override public String getTranslation(String name, Object... args) { throw new UnsupportedOperationException(); }
    @Override public Logger getLogger() { return logger; }
    @Override public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
    /**
     * Throws in this stub, whereas BungeeCord returns the online player with that name or null.
     */
    @Override public ProxiedPlayer getPlayer(String name) { throw new UnsupportedOperationException(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null); }
    @Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void stop() { throw new UnsupportedOperationException(); }
    @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public CommandSender getConsole() { return console; }
    @Override public File getPluginsFolder() { return new File("plugins"); }
    @Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
    /**
     * Throws here, while BungeeCord returns the number of connected players.
     */
    @Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    /**
     * Always empty here, while BungeeCord gives the disabled commands from its config.
     */
    @Override public Collection<String> getDisabledCommands() { return Collections.emptySet(); }
    /**
     * A new object on each call that answers only isLogCommands, always false. BungeeCord returns
     * its loaded config.
     */
    @Override public ProxyConfig getConfig() { return standIn(ProxyConfig.class, Map.of("isLogCommands", args -> false)); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
