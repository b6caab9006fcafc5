// Stand-in for the Bukkit API: a player's login, which a listener may refuse.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent
{
	/**
	 * Bukkit also has KICK_FULL, KICK_WHITELIST and KICK_OTHER.
	 */
	public enum Result
	{
		ALLOWED, KICK_BANNED
	}

	private final Player player;
	private Result result = Result.ALLOWED;
	private String kickMessage = "";

	public PlayerLoginEvent(Player player)
	{
		this.player = player;
	}

	public Player getPlayer()
	{
		return player;
	}

	public Result getResult()
	{
		return result;
	}

	public String getKickMessage()
	{
		return kickMessage;
	}

	public void disallow(Result result, String message)
	{
		this.result = result;
		kickMessage = message;
	}
}
