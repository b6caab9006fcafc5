// Stand-in for the Bukkit API: colour codes in chat text.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor
{
	// The given character, before a colour or format code, becomes the section sign.
	public static String translateAlternateColorCodes(char altColorChar, String text)
	{
		// Bukkit also lowercases the code letter; this stub keeps its case.
		return text.replaceAll("(?i)" + Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orx])", "\u00a7");
	}
}
