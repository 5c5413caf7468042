/*
 * Describes one music track or sound effect as saved to XML, with a path and a length for each
 * format. It drives loading and playback through a shared background worker. Each request takes a
 * command from the worker, fills it in and queues it back, so startWorker must run before any
 * queue or play call. stopWorker followed by awaitWorker shuts the worker down. Music resolves to
 * a libGDX Music kept in MusicManager's cache under cacheName, while sounds load through
 * SoundManager.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

import fi.braretec.framework.Game;
import fi.braretec.framework.MusicManager;
import fi.braretec.framework.Releasable;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.SoundEffect;
import fi.braretec.framework.SoundManager;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

public final class Audio implements DataSerializer {
/**
 * Sent as each command's channel and saved as vo; 70 until load or a caller changes it.
 */
public int volume=70;
public static AudioTask audioTask;
/**
 * Calling again replaces the stored worker and thread references.
 */
public static Releasable startWorker() {
   worker = new AudioWorker();
   workerThread = new Thread((Runnable)worker);
   workerThread.start();
   return worker;
}
public static AudioQueue getWorker() {
   return worker;
}
public static void stopWorker() {
   worker.dispatchCompleted();
}

/**
 * Any exception yields null, printed only in debug; in debug a message also appears when the cache
 * already held the tag.
 */
static Music loadMusic(final String path, final String cacheTag) {
   Music result;
   try {
      final FileHandle fh = Gdx.files.internal(path);
      result = Gdx.audio.newMusic(fh);
      if (MusicManager.getMusicCache().put(cacheTag, result) != null&&Game.debug) {
         System.out.println("Audio:"+cacheTag + " var already added");
      }
   } catch (Exception e) {
if(Game.debug)      e.printStackTrace();
      result = null;
   }
   return result;
}
AudioType type;
private String      id;
private String      cacheName;
private String      mp3Path;
private String      oggPath;
private String      wavPath;
private float       mp3Length;
private float       oggLength;
private float       wavLength;
/**
 * volatile, so a value stored on one thread is visible to the others.
 */
private volatile Music        music;
volatile         SoundEffect  soundClip;
static   AudioQueue   worker;
static   Thread   workerThread;

/** Waits up to the given time for the worker's thread to end once the worker is released. */
public static void awaitWorker(long millis) {
   if (workerThread == null) return;
   try {
      workerThread.join(millis);
   } catch (InterruptedException e) {
      // Restores the interrupt flag so the caller can still see it.
      Thread.currentThread().interrupt();
   }
}

public final void setCacheName(final String str) {
   this.cacheName = str;
}
public final String getCacheName() {
   return this.cacheName;
}
public final AudioType getType() {
   return type;
}
@Override
public final void save(final XmlNode el) {
   // Lengths are written only beside a present path.
   el.setAttribute("at", this.type .toString());
   if (this.id != null) {
      el.setAttribute("id", this.id);
   }
   if (this.mp3Path != null) {
      el.setAttribute("mp3", this.mp3Path);
      el.setAttribute("mp3l", this.mp3Length);
   }
   if (this.oggPath != null) {
      el.setAttribute("ogg", this.oggPath);
      el.setAttribute("oggl", this.oggLength);
   }
   if (this.wavPath != null) {
      el.setAttribute("wav", this.wavPath);
      el.setAttribute("wavl", this.wavLength);
   }
   el.setAttribute("vo", this.volume);
}
@Override
public final void load(final XmlNode node) {
   AudioType atype = AudioType.Music;
   try {
      final String aT = node.getAttribute("at");
      if (aT != null) {
         // An unknown name makes valueOf throw; the exception is caught and the type stays Music.
         atype = AudioType.valueOf(aT);
      }
   } catch (Exception e) {
if(Game.debug)      e.printStackTrace();
   }
   String audId = node.getAttribute("id");
   if (audId != null) {
      // An absent id keeps the current one; volume likewise falls back to its current value and
      // lengths fall back to 0.
      this.id =  audId;
   }
   this.type  = atype;
   this.oggPath = node.getAttribute("ogg");
   this.mp3Path =  node.getAttribute("mp3");
   this.wavPath = node.getAttribute("wav");
   this.mp3Length = node.getFloat("mp3l", 0.0f);
   this.oggLength = node.getFloat("oggl", 0.0f);
   this.wavLength = node.getFloat("wavl", 0.0f);
   this.volume = node.getInt("vo", this.volume);
}
public final Music getMusic() {
   return this.music;
}
public final void queueMusicLoad(){
   // Only music entries queue; other entries return without touching the worker.
   if (this.type  == AudioType.Music) {
      final MusicCommand mr = worker.takeMusicOp();
      mr.operation = MusicOP.Load;
      mr.audio = this;
      worker.addMusicOp(mr);
   }
}
private Music resolveMusic(final String path) {
   Music gdxMusic = null;
   if (path != null) {
      // Tries the path as given, then under exported/.
      if (Gdx.files.internal(path).exists()) {
         gdxMusic = loadMusic(path, this.cacheName);
      } else {
         final String exportPath = "exported/" + path;
         if (Gdx.files.internal(exportPath).exists()) {
            gdxMusic = loadMusic(exportPath, this.cacheName);
         }
      }
   }
   return gdxMusic;
}
public final Music prepareMusic() {
   if (this.type  != AudioType.Music) {
      return null;
   }
   // With musicExtension ".ogg" and an ogg path, the ogg file is used; otherwise the mp3 path is
   // used even when only ogg exists, and music becomes null if no file is found.
   if (Settings2.musicExtension.equals(".ogg") && this.oggPath != null) {
      this.music = resolveMusic(this.oggPath);
   } else {
     this.music = resolveMusic(this.mp3Path);
   }
   return this.music;
}
/** Loads the sound clip on first use; music entries have none. */
final SoundEffect getSoundClip() {
   if (this.type == AudioType.Music) {
      return null;
   }
   if (this.soundClip == null) {
      loadSound();
   }
   return this.soundClip;
}
final void loadSound() {
   if (this.type  == AudioType.Music) {
      return;
   }
   if (this.soundClip != null) {
      return;
   }
   // Takes the first present path in the order mp3, ogg, wav.
   if (this.mp3Path != null) {
      this.soundClip = SoundManager.load(mp3Path);
   } else if (this.oggPath != null) {
      this.soundClip = SoundManager.load(oggPath);
   } else {
      this.soundClip = SoundManager.load(wavPath);
   }
}
public final void unloadSound() {
   if (this.type  == AudioType.Music) {
      return;
   }
   if (this.soundClip == null) {
      return;
   }
   // A failure in unload is printed even outside debug, and the clip is still cleared so a later
   // load starts fresh.
   try {
      SoundManager.unload(this.soundClip);
   } catch (Exception e) {
      e.printStackTrace();
   }
   this.soundClip = null;
}
public final void queueSoundLoad() {
   final AudioCommand command = worker.takeAudioOp();
   command.audio = this;
   command.operation = AudioOP.Load;
   worker.addAudioOp(command);
}
public final void play() {
   // Queues only when no clip is loaded yet or the clip reports ready, so a play on a clip that is
   // not ready is dropped.
   if (this.soundClip == null || this.soundClip.isReady()) {
      final AudioCommand command = worker.takeAudioOp();
      command.audio = this;
      command.operation = AudioOP.Play;
      command.channel = this.volume;
      command.pitch = 1.0f;
      worker.addAudioOp(command);
   }
}
public final void playPitch(final float pitch) {
   if (this.soundClip == null || this.soundClip.isReady()) {
      final AudioCommand command = worker.takeAudioOp();
      command.audio = this;
      command.operation = AudioOP.PlayPitch;
      command.channel = this.volume;
      command.pitch = pitch;
      worker.addAudioOp(command);
   }
}
/**
 * Only music entries; hands cacheName and the loop flag to MusicManager.playFadeIn with 0f.
 */
public final void setLooping(boolean loop, float seconds) {
   if (this.type != AudioType.Music) return;
   MusicManager.playFadeIn(cacheName, loop, 0f);
}
public enum AudioOP {
Load,
Play,
PlayPitch,
StopAll,
;
}
public enum AudioType {
Music,
Sound,
;
}
public enum MusicOP {
Play,
Load,
Stop,
Pause,
Resume,
SetReady,
PlayFadeIn,
setVolume,
FadeOut,
CrossFade,
;
}
}
