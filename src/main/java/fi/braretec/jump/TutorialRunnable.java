/*
 * Runnable that calls onBack on the tutorial given at construction.
 */
package fi.braretec.jump;

import fi.braretec.framework.screen.Tutorial;

final class TutorialRunnable implements Runnable {
	final Tutorial tutorial;

	TutorialRunnable(Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public final void run() {
		tutorial.onBack();
	}
}
