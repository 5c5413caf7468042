/*
 * Immutable record of one row of the service file table: name, tag, type and path, of which
 * toString omits the path.
 */
package fi.braretec.shared.Services;

public final class FileEntry {
	
	public final String name;
	public final String type;
	public final String tag;
	public final String path;
	
	public FileEntry(String name, String type, String tag, String path) {
		this.name = name;
		this.type = type;
		this.tag = tag;
		this.path = path;
	}
	
	@Override
	public String toString() {
		return "File:"+name+" tag:"+tag+" type:"+type;
	}

}
