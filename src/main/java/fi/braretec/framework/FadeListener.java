package fi.braretec.framework;

/**
 * used for putting an event listener to the music manager when music fade is completed
 */
public interface FadeListener {
	/**
	 * called when operation is completed
	 */
	public void onFadeComplete();
}
