// Stand-in for the Bukkit API: what a plug-in asks of the server.
package org.bukkit;

import org.bukkit.command.Command;
import org.bukkit.plugin.PluginManager;

public interface Server
{
	PluginManager getPluginManager();

	Command getPluginCommand(String name);
}
