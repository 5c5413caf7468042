/*
 * Click handler that only writes the line "auxButton" to standard output when clicked.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class AuxButtonClick implements ClickListener {
	final JumpScreen screen;

	AuxButtonClick(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
	}

	@Override
	public final void clicked() {
		System.out.println("auxButton");
	}
}
