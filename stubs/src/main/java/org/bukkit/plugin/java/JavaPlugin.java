// Stand-in for the Bukkit API: the base of a plug-in, with its config in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	private File configFile;
	private FileConfiguration config;

	// The host sets the data folder, plugins/<plug-in name>, before enabling the plug-in.
	public void init(File dataFolder)
	{
		configFile = new File(dataFolder, "config.yml");
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
			reloadConfig();
		return config;
	}

	// The config.yml inside the plug-in's jar gives the defaults.
	@Override
	public void reloadConfig()
	{
		try
		{
			config = new FileConfiguration(configFile, getClass().getClassLoader().getResourceAsStream("config.yml"));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void saveConfig()
	{
		try
		{
			getConfig().save(configFile);
		}
		catch (IOException e)
		{
			// Bukkit only logs a failed save; this stub throws.
			throw new UncheckedIOException(e);
		}
	}

	public Command getCommand(String name)
	{
		return Bukkit.getServer().getPluginCommand(name);
	}

	@Override
	public void onEnable()
	{
	}

	@Override
	public void onDisable()
	{
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
