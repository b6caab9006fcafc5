// Stand-in for the Bukkit API: a command that plugin.yml declares, run by its executor.
package org.bukkit.command;

public class Command
{
	private CommandExecutor executor;

	public Command(CommandExecutor executor)
	{
		this.executor = executor;
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	// When the executor returns false, the sender is shown the command's usage, as in Bukkit.
	public boolean execute(CommandSender sender, String label, String[] args)
	{
		boolean success = executor.onCommand(sender, this, label, args);
		if (!success)
			sender.sendMessage("Usage: /" + label);
		return success;
	}
}
