/*
 * Turns an object's public fields into XML under a "data" element through XmlUtils, encrypts the
 * UTF-8 text with AES and writes it to a file in the game's local storage. Loading reverses this:
 * it reads the file, decrypts and parses it, and fills an object the caller already has through
 * XmlUtils.fromXml. The same key must be given to save and to load. The stream overload of save
 * writes plain XML without encryption.
 */
package fi.braretec.framework.persistence;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.Game;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;
import fi.braretec.utils.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Saves the public fields of an object as encrypted XML in the game's storage folder and loads them
 * back; subclasses are the game's own save files.
 */
public class SaveGame {

	/**
	 * Used by every overload that takes no key. Its UTF-8 bytes serve directly as the AES key, of
	 * which cipher takes the first 16.
	 */
	private static final byte[] DEFAULT_KEY = "fi.braretec.save".getBytes(StandardCharsets.UTF_8);

	public static byte[] Encrypt(String text) {
		return Encrypt(text, DEFAULT_KEY);
	}

	public static String Decrypt(byte[] data) {
		return Decrypt(data, DEFAULT_KEY);
	}

	/**
	 * SecretKeySpec reads bytes 0 to 15 of key, so a key needs at least 16 bytes; a shorter one
	 * throws. Bytes past the sixteenth are ignored. A new Cipher is built on each call.
	 */
	private static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}

	/**
	 * Any failure, a too short key included, becomes an IllegalStateException, so save(Object,
	 * String, byte[]) does not catch it.
	 */
	private static byte[] Encrypt(String text, byte[] key) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			OutputStream output = new EncryptOutputStream(cipher(Cipher.ENCRYPT_MODE, key), bytes);
			output.write(text.getBytes(StandardCharsets.UTF_8));
			// The stream is closed before toByteArray, so anything it writes on closing is part of
			// the result.
			output.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null on any failure, such as a wrong key or damaged data. loadFile then leaves the
	 * object unchanged instead of failing.
	 */
	private static String Decrypt(byte[] data, byte[] key) {
		try {
			InputStream input = new DecryptInputStream(cipher(Cipher.DECRYPT_MODE, key), new ByteArrayInputStream(data));
			String text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
			input.close();
			return text;
		} catch (Exception e) {
			if (Game.debug)
				e.printStackTrace();
			return null;
		}
	}

	private static File file(String name) {
		String path = Gdx.files.getLocalStoragePath();
		// When libGDX reports an empty local storage path, the file goes in the JVM's working
		// directory.
		return new File((path.equals("") ? System.getProperty("user.dir") : path) + "/" + name);
	}

	public static boolean exists(String name) {
		return file(name).exists();
	}

	public static void delete(String name) {
		// The result of File.delete is ignored, so a missing file is not an error.
		file(name).delete();
	}

	public static void save(Object o, String name) {
		save(o, name, DEFAULT_KEY);
	}

	public static void save(Object o, String name, byte[] key) {
		try {
			Files.write(file(name).toPath(), Encrypt(XmlUtils.toXml(o, FastXMLReader.createElement("data")).toString(), key));
		} catch (IOException e) {
			if (Game.debug)
				e.printStackTrace();
		}
	}

	/**
	 * Writes the XML unencrypted and only flushes, so the caller still owns the stream and closes
	 * it.
	 */
	public static void save(Object o, OutputStream output) {
		try {
			output.write(XmlUtils.toXml(o, FastXMLReader.createElement("data")).toString().getBytes(StandardCharsets.UTF_8));
			output.flush();
		} catch (IOException e) {
			if (Game.debug)
				e.printStackTrace();
		}
	}

	public static void loadFile(String name, Object o) {
		loadFile(name, o, DEFAULT_KEY);
	}

	/**
	 * A missing or unreadable file throws IOException, which is caught here, so the object keeps
	 * the values it had.
	 */
	public static void loadFile(String name, Object o, byte[] key) {
		try {
			String text = Decrypt(Files.readAllBytes(file(name).toPath()), key);
			if (text != null)
				loadObject(o, FastXMLReader.parseText(text));
		} catch (IOException e) {
			if (Game.debug)
				e.printStackTrace();
		}
	}

	public static void loadObject(Object o, XmlNode node) {
		XmlUtils.fromXml(o, node);
	}

	/**
	 * Sets a field from its saved text: numbers, booleans, strings and enum constants.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setField(Field field, Object o, String value) {
		// A type not listed here, such as an Integer wrapper or short, leaves the field as it was.
		// Bad number text and unknown enum names throw IllegalArgumentException subtypes, caught
		// below. Example: for an int field, "42" sets 42, while "4.2" fails to parse and the field
		// keeps its value.
		Class<?> type = field.getType();
		try {
			if (type == Integer.TYPE)
				field.setInt(o, Integer.parseInt(value));
			else if (type == Float.TYPE)
				field.setFloat(o, Float.parseFloat(value));
			else if (type == Boolean.TYPE)
				field.setBoolean(o, Boolean.parseBoolean(value));
			else if (type == Long.TYPE)
				field.setLong(o, Long.parseLong(value));
			else if (type == Double.TYPE)
				field.setDouble(o, Double.parseDouble(value));
			else if (type == String.class)
				field.set(o, value);
			else if (type.isEnum())
				field.set(o, Enum.valueOf((Class<Enum>) type, value));
		} catch (IllegalAccessException | IllegalArgumentException e) {
			if (Game.debug)
				e.printStackTrace();
		}
	}
}
