/*
 * Pairs a setting's type with its value; only this package can construct one.
 */
package fi.braretec.shared.Services;

public final class SettingValue {
	
	public final String type;
	public final String value;
	
	SettingValue(String type, String value) {
		this.type = type;
		this.value = value;
	}

}
