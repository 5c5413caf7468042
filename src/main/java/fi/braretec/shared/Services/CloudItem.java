/*
 * Parses one listing entry of the form [id:name:size:modified:hash:slot] by dropping the first and
 * last characters and splitting on colons; a non-numeric slot leaves slot at zero.
 */
package fi.braretec.shared.Services;

public final class CloudItem {
	
	public String id;
	public String name;
	public long size;
	public long modified;
	public String hash;
	public int slot;
	
	public CloudItem(String body) {
		String temp = body.substring(1, body.length()-1);
		String[] arr = temp.split(":");
		id = arr[0];
		name = arr[1];
		size = Long.parseLong(arr[2]);
		modified = Long.parseLong(arr[3]);
		hash = arr[4];
		try {
			slot = Integer.parseInt(arr[5]);
		}
		catch(NumberFormatException e) {
			e.printStackTrace();
		}
	}

}
