// Stand-in for the Minecraft server: the host that starts Essentials and the plug-ins in plugins/,
// then takes console lines.
package server;

import com.earth2me.essentials.Essentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class MinecraftServer implements Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> operators = new HashSet<>();
	private final File folder;

	public MinecraftServer(File folder)
	{
		this.folder = folder;
		// Each new server replaces the static Bukkit server, which a restart in one JVM relies on;
		// real Bukkit throws on a second setServer.
		Bukkit.setServer(this);
		enable("Essentials", new Essentials());
	}

	public static void main(String[] args) throws Exception
	{
		MinecraftServer server = new MinecraftServer(new File("plugins"));
		File[] jars = server.folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, MinecraftServer.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
			try
			{
				server.console(line);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
	}

	// Reads the plug-in's plugin.yml, constructs its main class and enables it.
	public void load(ClassLoader loader) throws Exception
	{
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		for (Object name : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet())
			commands.put(name.toString().toLowerCase(), new Command(plugin));
		enable((String) description.get("name"), plugin);
	}

	private void enable(String name, JavaPlugin plugin)
	{
		plugin.init(new File(folder, name));
		pluginManager.addPlugin(name, plugin);
		pluginManager.enablePlugin(plugin);
		System.out.println("Enabled " + name);
	}

	@Override
	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	@Override
	public Command getPluginCommand(String name)
	{
		return commands.get(name.toLowerCase());
	}

	// "login NAME", "op NAME", "as NAME COMMAND ARGS..." or a console command; true when the login
	// is let in or the command succeeds.
	public boolean console(String line)
	{
		String[] words = line.trim().split("\\s+", 3);
		switch (words[0])
		{
			case "login":
				return login(words[1]);
			case "op":
				return operators.add(words[1]);
			case "as":
				Player player = players.get(words[1]);
				if (player != null)
					return dispatch(player, words.length > 2 ? words[2] : "");
				System.out.println(words[1] + " is not logged in");
				return false;
			default:
				return dispatch(new Console("CONSOLE"), line);
		}
	}

	private boolean login(String name)
	{
		Player player = new Gamer(name);
		PlayerLoginEvent event = new PlayerLoginEvent(player);
		pluginManager.callEvent(event);
		boolean allowed = event.getResult() == PlayerLoginEvent.Result.ALLOWED;
		if (allowed)
			players.put(name, player);
		System.out.println(name + (allowed ? " let in" : " refused: " + event.getKickMessage()));
		return allowed;
	}

	private boolean dispatch(CommandSender sender, String line)
	{
		String[] words = line.trim().split("\\s+");
		Command command = commands.get(words[0].toLowerCase());
		if (command != null)
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		sender.sendMessage("Unknown command");
		return false;
	}

	private class Console implements CommandSender
	{
		private final String name;

		Console(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		@Override
		public void sendMessage(String message)
		{
			System.out.println("[" + name + "] " + message);
		}

		// As in Bukkit, a permission that no plugin.yml declares is held by operators only, and the
		// console holds all; no plugin.yml here declares one.
		@Override
		public boolean hasPermission(String permission)
		{
			return !(this instanceof Player) || operators.contains(name);
		}
	}

	private class Gamer extends Console implements Player
	{
		Gamer(String name)
		{
			super(name);
		}
	}
}
