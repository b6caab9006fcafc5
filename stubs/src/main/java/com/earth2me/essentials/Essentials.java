// Stand-in for the Essentials plug-in: it remembers each player who logs in, under the spelling of
// that player's first login.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin implements Listener
{
	private final Map<String, User> users = new HashMap<>();

	@Override
	public void onEnable()
	{
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void onLogin(PlayerLoginEvent event)
	{
		String name = event.getPlayer().getName();
		users.putIfAbsent(name.toLowerCase(), new User(name));
	}

	// The user known under this name in any letter case, else null.
	public User getUser(String name)
	{
		return users.get(name.toLowerCase());
	}
}
