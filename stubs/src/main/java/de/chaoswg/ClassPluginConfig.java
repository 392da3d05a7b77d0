package de.chaoswg;

/**
 * Replacement of the de.chaoswg tool library's ClassPluginConfig (no registry serves that
 * library): the debug level and name of the plug-in that calls ToolsAPI.
 */
public class ClassPluginConfig {

	final int debug;
	final String pluginName;

	public ClassPluginConfig(int debug, String pluginName) {
		this.debug = debug;
		this.pluginName = pluginName;
	}
}
