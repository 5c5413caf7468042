/*
 * Shows a text field's contents as asterisks. Each edit first runs the TextField change, then
 * rebuilds maskedText with one star per character of getText and re-places the cursor. With
 * passwordMode set, TextField's updateCursor measures maskedText, and draw prints the stars at the
 * current line's position.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.input.BaseInputProcessor;

public final class PasswordField extends TextField {

	public PasswordField(BitmapFont font, BaseInputProcessor defaultListener, boolean nativeInput) {
		super(font, defaultListener, nativeInput);
		passwordMode = true;
		setLowercase(false);
	}

	@Override
	protected final void insert(String what) {
		super.insert(what);
		updateMaskedText();
	}

	@Override
	protected final void backspace() {
		super.backspace();
		updateMaskedText();
	}

	@Override
	public final void setText(String text) {
		super.setText(text);
		updateMaskedText();
	}

	private void updateMaskedText() {
		maskedText = "";
		String text = getText();
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				maskedText += "*";
			}
		} else {
			// A null text keeps maskedText null, so draw prints no stars.
			maskedText = null;
		}
		updateCursor();
	};

	String maskedText;

	@Override
	public final void draw(SpriteBatch batch) {
		if (popup != null) {
			popup.setVisibleFlag(true);
			popup.draw(batch);
			popup.setVisibleFlag(false);
		}
		font.setColor(textColor);
		if (hint != null)
			font.draw(batch, hint, posX + hintOffsetX, posY + hintOffsetY);
		TextLine line = currentLine();
		if (maskedText != null)
			font.draw(batch, maskedText, line.lineX, line.lineY, wrapWidth, align, false);
		// cursorTimer wraps each second, so the cursor shows for its second half.
		if (cursorTimer > 0.5f && focused)
			font.draw(batch, "|", cursorX, cursorY);
	}
}
