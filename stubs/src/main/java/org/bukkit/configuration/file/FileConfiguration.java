// Stand-in for the Bukkit API: a YAML config file, with the defaults it falls back to.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException
	{
		values = read(file.exists() ? new FileInputStream(file) : null);
		this.defaults = read(defaults);
	}

	private static Map<String, Object> read(InputStream in) throws IOException
	{
		if (in == null)
			return new LinkedHashMap<>();
		try (in)
		{
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	// A dotted path reads a nested section.
	private static Object get(Map<String, Object> map, String path)
	{
		Object value = map;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	public Object get(String path)
	{
		Object value = get(values, path);
		return value != null ? value : get(defaults, path);
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> items)
			for (Object item : items)
				list.add(String.valueOf(item));
		return list;
	}

	// The options of this config are kept on it.
	public FileConfiguration options()
	{
		// Here options() gives the config itself, where Bukkit gives a separate
		// FileConfigurationOptions object; a chained options().copyDefaults(true) works the same
		// either way.
		return this;
	}

	public FileConfiguration copyDefaults(boolean value)
	{
		copyDefaults = value;
		return this;
	}

	public void save(File file) throws IOException
	{
		if (copyDefaults)
			defaults.forEach(values::putIfAbsent);
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file))
		{
			new Yaml(options).dump(values, writer);
		}
	}
}
