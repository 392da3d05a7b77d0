package de.melririo.java.protectedslots;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import net.risingworld.api.Plugin;

/**
 * Keeps the settings of one section (name) in name.properties in the plugin folder: the first
 * start writes the defaults there, later starts read what the file holds over them.
 */
public class psConfig {

	private final Properties values = new Properties();

	public psConfig(String name, String[][] defaults, Plugin plugin, int debug) {
		// Defaults go in first, so keys missing from the file keep their default after load.
		for (String[] value : defaults) values.setProperty(value[0], value[1]);
		File file = new File(plugin.getPath(), name + ".properties");
		try {
			if (file.exists()) {
				try (Reader reader = new FileReader(file)) {
					values.load(reader);
				}
			} else {
				try (Writer writer = new FileWriter(file)) {
					// Only when the file is absent; an existing file is never rewritten, so keys
					// added to defaults later do not appear in it.
					values.store(writer, name);
				}
			}
		} catch (IOException ex) {
			// On a read or write error the defaults, or whatever was loaded so far, stay in
			// effect.
			System.err.println("[ProtectedSlots (Java)]  ERR: " + file + ": " + ex.getMessage());
		}
		if (debug > 0) System.out.println("[ProtectedSlots (Java)] Config: " + values);
	}

	public String getValue(String key) {
		return values.getProperty(key);
	}
}
