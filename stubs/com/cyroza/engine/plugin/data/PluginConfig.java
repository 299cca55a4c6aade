// Stand-in for the AVL antivirus engine SDK's plugin settings (com.cyroza.engine.plugin.data.PluginConfig).
package com.cyroza.engine.plugin.data;

public class PluginConfig {
}
