/*
 * Holds three independent mutable lists, entries, names and extras, that callers fill in turn. The
 * getters hand out the live lists.
 */
package obfuscated;

import java.util.LinkedList;
import java.util.List;

public class NotificationSoundsConfig {

	private List<AppModule> entries;

	private List<String> names;

	private List<SettingsItem> extras;

	public NotificationSoundsConfig() {
		entries = new LinkedList<>();
		names = new LinkedList<>();
		extras = new LinkedList<>();
	}

	public List<AppModule> getEntries() {
		return entries;
	}

	public AppModule getLastEntry() {
		// Throws if no entry has been added yet, since the index is then -1.
		return entries.get(entries.size() - 1);
	}

	public void addEntry(AppModule entry) {
		entries.add(entry);
	}

	public List<String> getNames() {
		return names;
	}

	public void addName(String name) {
		names.add(name);
	}

	public List<SettingsItem> getExtras() {
		return extras;
	}

	public void setExtras(List<SettingsItem> extras) {
		this.extras = extras;
	}
}
