/*
 * Audio thread body and its command queues: callers take a pooled AudioCommand or MusicCommand,
 * fill it and add it to a pending queue. run executes pending commands in a loop and moves each to
 * a completed queue, and dispatchCompleted returns completed ones to their pools. Commands thus
 * travel pool, pending, completed, pool, with libGDX AtomicQueues carrying them between threads.
 * The loop repeats until release clears running.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.utils.AtomicQueue;

import fi.braretec.framework.Game;
import fi.braretec.framework.ObjectPool;

public final class AudioWorker implements AudioQueue {
	public volatile boolean running = true;
	
	protected ObjectPool<AudioCommand> audioOpPool = new AudioCommandPool(this);
	protected ObjectPool<MusicCommand> musicOpPool = new MusicCommandPool(this);
	/**
	 * Each queue is created with a capacity of 50.
	 */
	protected AtomicQueue<AudioCommand> completedAudioOps = new AtomicQueue<AudioCommand>(50);
	protected AtomicQueue<AudioCommand> pendingAudioOps = new AtomicQueue<AudioCommand>(50);
	protected AtomicQueue<MusicCommand> completedMusicOps = new AtomicQueue<MusicCommand>(50);
	protected AtomicQueue<MusicCommand> pendingMusicOps = new AtomicQueue<MusicCommand>(50);

	public final AudioCommand takeAudioOp(){
		return audioOpPool.obtain();
	}
	public final void addAudioOp(AudioCommand cmd){
		pendingAudioOps.put(cmd);
	}
	
	public final MusicCommand takeMusicOp(){
		return musicOpPool.obtain();
	}
	public final void addMusicOp(MusicCommand cmd){
		pendingMusicOps.put(cmd);
	}
	
	/**
	 * All completed sound commands go back to the pool on each call, but at most one music
	 * command.
	 */
	public final void dispatchCompleted(){
		AudioCommand audioCmd;
		do{
			audioCmd = completedAudioOps.poll();
			if(audioCmd != null){
				audioOpPool.free(audioCmd);
			}
		}while(audioCmd != null);
		
		MusicCommand cmd = completedMusicOps.poll();
		if(cmd != null){
			musicOpPool.free(cmd);
		}
	}
	
	public final void processAudioOps(){
		// An optional Audio.audioTask runs first, on every call.
		if(Audio.audioTask != null){
			Audio.audioTask.run();
		}
		AudioCommand audioCmd;
		do{
			audioCmd = pendingAudioOps.poll();
			if(audioCmd != null){
				// An exception is printed and the command still goes to completed, so it is
				// recycled.
				try {
					audioCmd.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				completedAudioOps.put(audioCmd);
			}
		}while(audioCmd != null);
	}
	
	public final void run() {
		// Each pass handles pending sound commands first, then music commands.
		while(running){
			long startTime = System.nanoTime();
			processAudioOps();

			MusicCommand cmd;
			do{
				cmd = pendingMusicOps.poll();
				if(cmd != null){
					try {
						cmd.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					completedMusicOps.put(cmd);
				}
			}while(cmd != null);
			
			
			// Pads each pass to about 16 ms: a pass taking 5 ms sleeps 11, one taking 16 ms or
			// more does not sleep.
			long time = (System.nanoTime() - startTime) / 1000000;
			time = 16 - time;
			if(time > 0){
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if(Game.debug){
			System.out.println("Audio: audio worker quit");
		}
	}

	public final void release() {
		// Only clears the flag; the loop ends after its current pass, including any fade in
		// progress.
		running = false;
	}

}
