/*
 * Checks how Library reads the texts and audio files. Each test writes its file into a temporary
 * folder, the replaced Gdx.files finds it there, and a mock audio backend records which sound and
 * music files get opened. Game.audio and the locale caches are reset before each test, so entries
 * loaded in one test do not reach the next.
 */
package fi.braretec.framework.library;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.audio.mock.MockAudio;
import com.badlogic.gdx.files.FileHandle;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Library's texts and audio files are read under their real names ("library/texts", "library/audio"), so Gdx.files
 * resolves internal paths in a temporary folder first, where each test writes its file.
 */
public class LibraryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Names of the files the audio backend was asked to open. */
	private final List<String> opened = new ArrayList<String>();

	@Before
	public void setUp() {
		Files real = new Lwjgl3Files();
		// Internal paths resolve to the temporary folder when the file exists there, and to the
		// real internal files otherwise; every other kind of path goes straight to the real
		// backend.
		Gdx.files = new Files() {
			public FileHandle internal(String path) {
				File file = new File(folder.getRoot(), path);
				return file.exists() ? real.absolute(file.getPath()) : real.internal(path);
			}

			public FileHandle getFileHandle(String path, FileType type) {
				// Internal handles requested by type take the same lookup, or a reader using
				// getFileHandle would miss the test files.
				return type == FileType.Internal ? internal(path) : real.getFileHandle(path, type);
			}

			public FileHandle classpath(String path) {
				return real.classpath(path);
			}

			public FileHandle external(String path) {
				return real.external(path);
			}

			public FileHandle absolute(String path) {
				return real.absolute(path);
			}

			public FileHandle local(String path) {
				return real.local(path);
			}

			public String getExternalStoragePath() {
				return real.getExternalStoragePath();
			}

			public boolean isExternalStorageAvailable() {
				return real.isExternalStorageAvailable();
			}

			public String getLocalStoragePath() {
				return real.getLocalStoragePath();
			}

			public boolean isLocalStorageAvailable() {
				return real.isLocalStorageAvailable();
			}
		};
		// Records the file name of each sound or music opened, in call order, and leaves the rest
		// to the mock.
		Gdx.audio = new MockAudio() {
			public Sound newSound(FileHandle file) {
				opened.add(file.name());
				return super.newSound(file);
			}

			public Music newMusic(FileHandle file) {
				opened.add(file.name());
				return super.newMusic(file);
			}
		};
		Game.audio = new AssetLibrary();
		Library.initLocaleCaches();
	}

	private void write(String path, String content) throws IOException {
		File file = new File(folder.getRoot(), path);
		// Creates parent folders such as library first, since Files.write fails when the parent
		// folder is missing.
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void textsFileReadsIntoLocalizedTextsFallingBackToEnglish() throws IOException {
		write("library/texts", "<texts><shipName id=\"t1\" pid=\"3\"><EN>Scout</EN><FR>Eclaireur</FR></shipName>"
				+ "<quit id=\"t2\" pid=\"3\"><EN>Quit</EN></quit></texts>");
		// shipName has a French text and quit only an English one, so the second lookup checks the
		// English fallback.
		Game.locale = Locale.FR;

		assertEquals("Eclaireur", Library.getText("shipName").getText(Locale.FR));
		assertEquals("Quit", Library.getText("quit").getText(Locale.FR));
	}

	@Test
	public void audioEntriesChooseTheirFileByExtension() throws IOException {
		write("library/audio", "<audio><theme id=\"m1\" at=\"Music\" ogg=\"theme.ogg\" mp3=\"theme.mp3\"/>"
				+ "<hit id=\"s1\" at=\"Sound\" ogg=\"hit.ogg\" mp3=\"hit.mp3\" wav=\"hit.wav\"/>"
				+ "<zap id=\"s2\" at=\"Sound\" ogg=\"zap.ogg\" wav=\"zap.wav\"/>"
				+ "<pop id=\"s3\" at=\"Sound\" wav=\"pop.wav\"/></audio>");
		// Only the two music files are written; the expected list shows each prepareMusic call
		// opening the file for the current musicExtension.
		write("theme.ogg", "");
		write("theme.mp3", "");
		Library.loadAudio();

		Audio theme = Game.audio.getAudio("m1");
		Settings2.musicExtension = ".ogg";
		theme.prepareMusic();
		Settings2.musicExtension = ".mp3";
		theme.prepareMusic();
		Game.audio.getAudio("s1").loadSound();
		Game.audio.getAudio("s2").loadSound();
		Game.audio.getAudio("s3").loadSound();

		// Sound entries are expected to pick mp3 over ogg and ogg over wav, each taking the best
		// extension its entry lists.
		assertEquals(Arrays.asList("theme.ogg", "theme.mp3", "hit.mp3", "zap.ogg", "pop.wav"), opened);
	}
}
