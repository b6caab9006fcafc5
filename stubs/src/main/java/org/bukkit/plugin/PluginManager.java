// Stand-in for the Bukkit API: the plug-ins by name, and their listeners, which take the events.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager
{
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	public void addPlugin(String name, Plugin plugin)
	{
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin)
	{
		listeners.put(listener, plugin);
	}

	public void enablePlugin(Plugin plugin)
	{
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin)
	{
		plugin.onDisable();
		listeners.values().removeIf(plugin::equals);
	}

	// Hands the event to each method marked @EventHandler that takes it, in the order of registration.
	public void callEvent(Object event)
	{
		for (Listener listener : listeners.keySet())
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					try
					{
						method.invoke(listener, event);
					}
					catch (ReflectiveOperationException e)
					{
						// Bukkit logs a failing handler and carries on; this stub throws.
						throw new IllegalStateException(e);
					}
	}
}
