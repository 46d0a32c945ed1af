package config;

/**
 * The pop-up display settings that PopManager reads from the pref "key_dialog_show_config" (JSON).
 */
public class DialogShowConfig {
}
