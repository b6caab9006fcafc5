// Stand-in for Essentials: a player it knows.
package com.earth2me.essentials;

public class User
{
	private final String name;

	User(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
