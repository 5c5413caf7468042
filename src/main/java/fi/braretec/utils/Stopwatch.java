package fi.braretec.utils;

public final class Stopwatch {

	private long startTime;
	private final String name;
	/**
	 * This array is allocated but never read or written by the methods here.
	 */
	private final long[] laps;
	private int lapIndex;
	private long accumulated;
	private boolean paused;
	
	/**
	 * Creates a new <code>Stopwatch</code>.
	 * 
	 * @param name The name of the <code>Stopwatch</code>.
	 */
	public Stopwatch(String name) {
		// A new stopwatch is already running.
		this.startTime = System.currentTimeMillis();
		this.name = name;
		this.laps = new long[30];
		this.lapIndex = 0;
		this.paused = false;
	}
	
	/**
	 * Starts or resumes the <code>Stopwatch</code>.
	 */
	public final void resume() {
		if(paused) {
			this.paused = false;
			this.startTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Returns the elapsed time in milliseconds as a long.
	 * 
	 * @return The total time that has elapsed while the <code>Stopwatch</code> is running.
	 */
	public final long elapsed() {
		return !paused ? System.currentTimeMillis() - startTime +accumulated : accumulated;
	}

	/**
	 * Resets the <code>Stopwatch</code>.
	 * This action stops the <code>Stopwatch</code> and clears all elapsed time.
	 */
	public final void reset() {
		// After reset the stopwatch stays paused until resume() is called.
		this.paused = true;
		this.accumulated = 0;
		this.startTime = System.currentTimeMillis();
	}
	
	/**
	 * Pauses the <code>Stopwatch</code>. The elapsed time is not inrementing anymore, but
	 * the state is preserved.
	 * Note that retrieving the elapsed time does not stop the <code>Stopwatch</code>.
	 */
	public final void pause() {
		if(!paused) {
			paused = true;
			// The time since the last start is folded into the accumulated total, so elapsed()
			// stays fixed while paused.
			accumulated = System.currentTimeMillis() - startTime +accumulated;
		}
	}

}
