package de.chaoswg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.introspector.BeanAccess;
import org.yaml.snakeyaml.introspector.PropertyUtils;

/**
 * Replacement of the de.chaoswg tool library's ToolsAPI (no registry serves that library), on
 * SnakeYAML. A class's YAML keys are its fields that have a getter (field Debug, getDebug()); the
 * file holds plain maps and lists, no class tags.
 */
public class ToolsAPI {

	public static <T> T loadYAML(File file, Class<T> type, DumperOptions options) throws FileNotFoundException {
		Constructor constructor = new Constructor(type, new LoaderOptions());
		PropertyUtils fields = new PropertyUtils();
		fields.setBeanAccess(BeanAccess.FIELD);
		constructor.setPropertyUtils(fields);
		try (Reader reader = new FileReader(file)) {
			return new Yaml(constructor).load(reader);
		} catch (FileNotFoundException ex) {
			throw ex;
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static void writeYAMAL(File file, Object data, DumperOptions options) {
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(plain(data), writer);
		} catch (IOException ex) {
			System.err.println("ERR write " + file + ": " + ex.getMessage());
		}
	}

	/**
	 * Fills defaults in place with every value that loaded holds and returns it; a map is merged
	 * key by key, so keys missing from the file keep their default.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadConfigByDefault(T defaults, T loaded, Class<T> type, ClassPluginConfig config) {
		if (loaded == null) return defaults;
		try {
			for (Field field : properties(type)) {
				Object value = field.get(loaded);
				Object current = field.get(defaults);
				if (value instanceof Map && current instanceof Map) {
					((Map<Object, Object>) current).putAll((Map<Object, Object>) value);
				} else if (value != null) {
					field.set(defaults, value);
				}
				if (config.debug > 0) System.out.println("[" + config.pluginName + "] [DEBUG]: " + field.getName() + " = " + field.get(defaults));
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		return defaults;
	}

	private static List<Field> properties(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			try {
				type.getMethod("get" + Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1));
				field.setAccessible(true);
				fields.add(field);
			} catch (NoSuchMethodException ex) {
				// no getter: not a YAML key
			}
		}
		return fields;
	}

	private static Object plain(Object data) {
		if (data instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			((Map<?, ?>) data).forEach((key, value) -> map.put(key, plain(value)));
			return map;
		}
		if (data instanceof List) {
			List<Object> list = new ArrayList<Object>();
			((List<?>) data).forEach(value -> list.add(plain(value)));
			return list;
		}
		if (data == null || data instanceof String || data instanceof Number || data instanceof Boolean) return data;
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		try {
			for (Field field : properties(data.getClass())) map.put(field.getName(), plain(field.get(data)));
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		return map;
	}
}
