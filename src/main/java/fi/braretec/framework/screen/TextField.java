package fi.braretec.framework.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.GlyphLayout.GlyphRun;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.input.BaseInputProcessor;

import java.util.Locale;

public class TextField implements Drawable, Updatable {

	/**
	 * The font to use when drawing
	 */
	protected BitmapFont font;
	/**
	 * The alignment, center/left/right
	 */
	protected int align;
	/**
	 * The text fields text color, ideally set to Color.Black or Color.White
	 */
	protected Color textColor;
	/**
	 * Position of the text field
	 */
	protected float posX;
	protected float posY;
	/**
	 * A frame drawn behind the text field, clicking it activates or
	 * deactivates the text field
	 */
	protected SizedItem popup;
	/**
	 * The handler for pointer/key events when the text field is in use
	 */
	protected final BaseInputProcessor inputHandler;
	/**
	 * The width of the text field (also used to deterime when to move to a new
	 * line)
	 */
	protected float wrapWidth;
	/**
	 * Whether to use native on-screen keyboard
	 */
	protected final boolean nativeInput;
	/**
	 * The padding determines how much blank space to have between the edges of
	 * the text field and the text drawn
	 */
	protected float paddingX;
	protected float paddingY;
	/**
	 * The hint is text drawn along with the text field, good for hinting the
	 * player about what to enter here
	 */
	protected String hint;
	protected float hintOffsetX;
	protected float hintOffsetY;

	/**
	 * Counted from the last line backwards: 0 is the last line in the list, 1 the one before it,
	 * and so on (see lineAt).
	 */
	protected int lineIndex;
	protected float cursorX;
	protected float cursorY;

	/**
	 * Number of characters between the cursor and the end of the current line; 0 means the cursor
	 * sits after the last character.
	 */
	protected int caretOffset;
	/**
	 * Time since the last non-character key went down; held keys start repeating once this passes
	 * 0.5 seconds.
	 */
	float delayTimer;
	/**
	 * Time since the last repeat; while a key is held, repeats happen about every 0.09 seconds.
	 */
	float repeatTimer;
	/**
	 * Runs from 0 to 1 and wraps; the cursor is drawn only while it is above 0.5, so setting it to
	 * 0.5 makes the cursor show at once after a move.
	 */
	protected float cursorTimer;
	protected Array<TextLine> lines;
	protected boolean multiline;
	/**
	 * A flag for wheter to always make all letters lowercase
	 */
	protected boolean lowercase;
	protected boolean passwordMode;
	protected int maxLines;
	/**
	 * If you want to cover the pop-up window with something, this is the color
	 * to use (transparency works)
	 */
	protected Color overlayColor;

	protected boolean focused;

	protected boolean wordWrap;

	/**
	 * Listener for the text field, see {@link TextFieldListener}
	 */
	protected TextFieldListener listener;
	/**
	 * Key code being held for repeat, or 0 when no key is held.
	 */
	int lastKeyCode;

	/**
	 * Creates a text field
	 * 
	 * @param font
	 *            The BitmapFont of the text field
	 * @param defaultListener
	 *            The input processor to use when the user can't see the native
	 *            on-screen keyboard
	 * @param nativeInput
	 *            Whether to use the native on-screen keyboard. Needs to be
	 *            supported by the platform implementation
	 */
	public TextField(BitmapFont font, BaseInputProcessor defaultListener, boolean nativeInput) {
		this.font = font;
		this.inputHandler = defaultListener;
		this.nativeInput = nativeInput;
		lowercase = false;
		textColor = new Color(Color.WHITE);
		lines = new Array<TextLine>();
		align = Align.center;
	}

	/**
	 * Forces the text to be all lowercase
	 */
	public final void setLowercase(boolean lowercase) {
		this.lowercase = lowercase;
	}

	/**
	 * Sets a listener for the text field, see {@link TextFieldListener}
	 */
	public final void setListener(TextFieldListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the hint of this textfield, see {@link TextField#hint}
	 */
	public final void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * Sets the horizontal offset that the hint is drawn with (from the default
	 * location), the vertical offset is always set to 10
	 */
	public final void setHintOffset(float x, float y) {
		this.hintOffsetX = x;
		this.hintOffsetY = 10;
	}

	/**
	 * Sets the width of the text field, this is used to move text to a new line
	 * if it can't fit on the current line
	 */
	public final void setWrapWidth(float width) {
		this.wrapWidth = width;
	}

	/**
	 * Sets the text of the text field
	 */
	public void setText(String text) {
		// Lowercasing is done before the text is split, so the lines hold the lowered characters.
		if (lowercase) {
			text = text.toLowerCase(Locale.getDefault());
		}
		char[] letters = text.toCharArray();
		lines.clear();
		caretOffset = 0;
		lineIndex = 0;
		// Characters are fed one at a time so that newline handling and word wrap run the same way
		// as for typed input.
		for (char c : letters) {
			if (c == '\n') {
				newLine(true);
			} else
				insert(String.valueOf(c));
		}
		layoutLines();
		moveCursor(0, 0);
		updateCursor();
	}

	/***
	 * 
	 * @return A String containing the text that has been written to the text
	 *         field
	 */
	public final String getText() {
		// Without word wrap only the first line is returned, and null is returned when there are
		// no lines.
		if (wordWrap) {
			StringBuilder builder = new StringBuilder();
			for (TextLine s : lines) {
				if (s.text != null) {
					builder.append(s.text);
				}
				// Only lines made by an explicit line break add a newline. Lines created by
				// wrapping are joined without one.
				if (s.newline)
					builder.append("\n");
			}
			return builder.toString();
		} else
			return lines.size > 0 ? lines.get(0).text : null;
	}

	/**
	 * Sets the position of the text field
	 */
	public final void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
		if (popup != null) {
			popup.setPosition2(posX, posY);
		}
		layoutLines();
		updateCursor();
	}

	/**
	 * Deletes the character after the cursor, or joins the next line onto the
	 * current one when there is nothing after the cursor
	 */
	protected final void delete() {
		TextLine line = currentLine();
		if (lineIndex != 0) {
			line = lineAt(lineIndex);
		}
		// When the cursor is at the end of the line, or the line is empty, the following line is
		// joined onto this one.
		if (line.text == null || caretOffset == 0) {
			TextLine next = nextLine(line);
			int length = 0;
			if (next != null) {
				if (next.text != null && next.text.length() > 0) {
					if (line.text != null)
						line.text += next.text;
					else
						line.text = next.text;
					length = next.text.length();
				}
				lines.removeValue(next, true);
				layoutLines();
				// Removing the next line moves the current line one step closer to the end, so the
				// backwards index drops by one.
				if (lineIndex != 0)
					lineIndex--;
				if (length != 0) {
					moveCursor(length, 0);
				}
				wrapLine(line, nextLine(line));
			}
		} else {
			// Index of the character right after the cursor. Example: text "abcd" with caretOffset
			// 1 gives 3, which removes "d".
			int start = line.text.length() - caretOffset;
			if (start < 0)
				return;
			line.text = line.text.substring(0, start) + line.text.substring(start + 1);
			moveCursor(-1, 0);
		}
		updateCursor();
		if (listener != null)
			listener.onTextChanged();
	}

	/**
	 * Removes a character
	 */
	protected void backspace() {
		TextLine line = currentLine();
		if (lineIndex != 0) {
			line = lineAt(lineIndex);
		}
		if (line.text == null) {
			if (lines.size > 1) {
				lines.removeValue(line, true);
			}
			layoutLines();
		} else {
			// A line with one character becomes null instead of "", so an empty line is always
			// stored as null.
			if (line.text.length() >= 2) {
				if (caretOffset == 0)
					line.text = line.text.substring(0, line.text.length() - 1);
				else {
					// Index of the character just before the cursor. A negative value means the
					// cursor is at the start of the line, and the backspace is then retried on the
					// previous line.
					int leftStart = line.text.length() - caretOffset - 1;
					if (leftStart < 0) {
						if (lineIndex < lines.size - 1) {
							caretOffset = 0;
							lineIndex += 1;
							backspace();
						}
						return;
					}
					line.text = line.text.substring(0, leftStart) + line.text.substring(leftStart + 1);
				}
			} else
				line.text = null;
			updateCursor();
			if (listener != null)
				listener.onTextChanged();
		}
	}

	/**
	 * Inserts a character. Also performs wrapping of words
	 */
	protected void insert(String what) {
		if (lowercase)
			what = what.toLowerCase(Locale.getDefault());
		TextLine line = currentLine();
		if (lineIndex != 0) {
			line = lineAt(lineIndex);
		}
		if (line.text == null)
			line.text = what;
		else {
			if (caretOffset == 0)
				line.text = line.text + what;
			else {
				// Position counted from the start of the line. Example: text "abc" with
				// caretOffset 1 places the new text before "c".
				int leftStart = line.text.length() - caretOffset;
				if (leftStart <= 0)
					line.text = what + line.text;
				else {
					line.text = line.text.substring(0, leftStart) + what + line.text.substring(leftStart);
				}
			}
			if (wordWrap) {
				wrapLine(line, nextLine(line));
			}
		}
		updateCursor();
		if (listener != null)
			listener.onTextChanged();
	}

	/**
	 * Creates a pop-up window using a ninePatch, its height is always 50
	 */
	public final void showPopup(String patch, float width, float boxHeight) {

		NinePatchFrame pupFrame = Game.audio.getNinePatch(patch);

		popup = new SizedItem(posX, posY, pupFrame) {
			@Override
			public void drawWithOffset(float delta, float bottomY, SpriteBatch batch) {
				if (visible) {
					if (tint != null) {
						batch.setColor(tint.r, tint.g, tint.b, tint.a);
					}
					frame.draw(batch);
				}
			}
		};
		popup.setClickListener(new ClickListener() {
			@Override
			public void clicked() {
				if (focused) {
					deactivate();
					if (listener != null)
						listener.onFocusChanged(false, TextField.this);
				} else
					activate();
			}
		});
		popup.setPosition2(posX, posY);
		popup.resize(width, 50);
		// Number of whole lines that fit in the fixed popup height of 50.
		maxLines = (int) Math.floor(50 / font.getLineHeight());
	}

	/**
	 * Sets the padding
	 */
	public final void setPadding(int x, float y) {
		this.paddingX = x;
		this.paddingY = y;
	}

	/**
	 * Moves trailing text to the next line until the line fits within wrapWidth. It first tries to
	 * break at the last space. If there is no space, it cuts characters off the end until the rest
	 * fits, and the overflow cascades into the following lines.
	 */
	private void wrapLine(TextLine line, TextLine next) {
		// Should we wrap the words?
		while (line.text != null && needsWrap(line.text)) {
			// Find the start position where the last word starts
			int offset = 2, lastWordStart = 0;
			boolean foundSpace = false;
			do {
				// Search backwards from the end of the line
				char ch = line.text.charAt(line.text.length() - offset);
				if (ch == ' ') {
					foundSpace = true;
					break;
				}
				offset++;
			} while (line.text.length() - offset > 0);
			if (!foundSpace)
				offset = 2;
			if (!foundSpace) {
				while (needsWrap(line.text.substring(0, line.text.length() - offset))) {
					offset++;
					if (line.text.length() - offset <= 0)
						break;
				}
			}
			lastWordStart = line.text.length() - offset;
			// Stops when the break point would leave one character or less, which prevents an
			// endless loop on text that cannot be split.
			if (lastWordStart <= 1)
				break;
			// Move the text after the break point onto the next line
			String original = line.text;
			line.text = original.substring(0, lastWordStart + 1);
			if (next == null) {
				next = newLine(false);
				next.text = original.substring(lastWordStart + 1);
				if (lineIndex != 0)
					lineIndex += 1;
			} else {
				String addToNext = original.substring(lastWordStart + 1);
				if (next.text == null)
					next.text = "";
				next.text = addToNext + next.text;
				if (lineIndex != 0) {
					// Converts the line's list position into the backwards index so it can be
					// checked against where the cursor is.
					int index = lines.size - 1 - lines.indexOf(line, true);
					if (lineIndex == index) {
						int newOffset = -addToNext.length();
						int leftOver = 0;
						if (caretOffset + newOffset < 0) {
							leftOver = caretOffset + newOffset;
						}
						moveCursor(newOffset, 0);
						if (leftOver != 0) {
							moveCursor(leftOver, 0);
						}
					}
				}
				wrapLine(next, nextLine(next));
			}
			next = nextLine(line);
		}
	}

	private TextLine nextLine(TextLine line) {
		int index = lines.indexOf(line, true);
		if (index >= lines.size - 1) {
			return null;
		} else {
			index += 1;
			return lines.get(index);
		}
	}

	private boolean needsWrap(String line) {
		BitmapFontCache cache = font.getCache();
		cache.clear();
		// Text that wraps produces more than one glyph run when it is laid out with wrapping on.
		boolean needsWrap = cache.addText(line, 0, 0, wrapWidth, align, true).runs.size > 1;
		cache.clear();
		return needsWrap;

	}

	private void layoutLines() {
		float lineH = font.getLineHeight();
		int run = 0;
		for (TextLine line : lines) {
			line.lineX = posX + paddingX;
			// Each later line sits one font line height lower, counted down from posY plus
			// paddingY.
			line.lineY = posY + paddingY - run * lineH;
			run++;
		}

	}

	/**
	 * Makes sure there is at least one line, so callers never get null when the list is empty.
	 */
	protected final TextLine currentLine() {
		if (lines.size == 0) {
			newLine(false);
		}
		return lines.get(lines.size - 1);

	}

	protected final TextLine newLine(boolean newline) {
		TextLine line = new TextLine(this, newline);
		line.text = null;
		boolean addToOldLine = false;
		// When Enter is pressed in the middle of a line, the text after the cursor moves to the
		// new line.
		if (caretOffset != 0 && newline) {
			addToOldLine = true;
			TextLine old = currentLine();
			if (lineIndex != 0) {
				old = lineAt(lineIndex);
			}
			if (old.text != null) {
				int start = old.text.length() - caretOffset;
				line.text = old.text.substring(start);
				old.text = old.text.substring(0, start);
			}

		}
		if (newline && lineIndex != 0) {
			// Puts the new line right after the line the cursor is on, converting the backwards
			// index into a list position.
			int index = lines.size - lineIndex;
			lines.insert(index, line);
		} else
			lines.add(line);
		if (addToOldLine) {
			moveCursorToEnd();
		}
		layoutLines();
		return line;
	}

	public final void clear() {
		// through setText, so that a password field's stars go with the text
		setText("");
	}

	/**
	 * Updates the cursor blinking and repeats held keys
	 */
	@Override
	public void update(float delta) {
		cursorTimer += delta;
		if (cursorTimer > 1) {
			cursorTimer = 0;
		}
		repeatTimer += delta;
		delayTimer += delta;
		if (repeatTimer > 0.09f && delayTimer > 0.5f) {
			repeatTimer = 0;
			if (lastKeyCode == Keys.DEL) {
				backspace();
			} else if (lastKeyCode == Keys.RIGHT) {
				// RIGHT lowers caretOffset because the offset is counted back from the end of the
				// line. LEFT and RIGHT are therefore swapped compared with their directions.
				moveCursor(-1, 0);
			} else if (lastKeyCode == Keys.LEFT) {
				moveCursor(1, 0);
			} else if (lastKeyCode == Keys.UP) {
				moveCursor(0, 1);
			} else if (lastKeyCode == Keys.DOWN) {
				moveCursor(0, -1);
			}
		}
	}

	/**
	 * Draws the text field
	 */
	@Override
	public void draw(SpriteBatch batch) {
		if (popup != null) {
			popup.setVisibleFlag(true);
			if (overlayColor != null)
				batch.setColor(overlayColor);
			popup.draw(batch);
			popup.setVisibleFlag(false);
		}
		font.setColor(textColor);
		if (hint != null)
			font.draw(batch, hint, posX + hintOffsetX, posY + hintOffsetY);
		// end is computed but not used; every line is drawn.
		int end = Math.min(lines.size, maxLines);
		for (int i = 0; i < lines.size; i++) {
			TextLine line = lines.get(i);
			if (line.text != null) {
				font.draw(batch, line.text, line.lineX, line.lineY, wrapWidth, align, false);
			}
		}
		if (cursorTimer > 0.5f && focused)
			font.draw(batch, "|", cursorX, cursorY);
	}

	public final SizedItem getPopup() {
		return popup;
	}

	protected final void updateCursor() {
		TextLine line = currentLine();
		if (lineIndex != 0) {
			line = lineAt(lineIndex);
		}
		String text = line.text;
		if (line.text != null)
			text = line.text;
		if (passwordMode) {
			// Only valid when this is a PasswordField, because passwordMode is set only there.
			text = ((PasswordField) this).maskedText;
		}

		boolean addedLetter = false;
		if (text == null || "".equals(text)) {
			text = "a";
			addedLetter = true;
		}

		BitmapFontCache cache = font.getCache();
		cache.clear();
		GlyphLayout layout = cache.addText(text, 0, 0, wrapWidth, align, false);
		if (layout.runs.size > 0) {
			GlyphRun prevRun = layout.runs.get(layout.runs.size - 1);
			cursorY = line.lineY + prevRun.y;
			cursorX = line.lineX + prevRun.x + prevRun.width;
			if (caretOffset == 0) {
				if (addedLetter)
					cursorX -= prevRun.width;
			} else {
				// Walks back one glyph advance for each character of caretOffset. Indexes that
				// fall before the first glyph are skipped.
				for (int i = 1; i <= caretOffset; i++) {
					int index = prevRun.glyphs.size - i;
					Glyph g = null;
					if (index >= 0) {
						g = prevRun.glyphs.get(index);
						cursorX -= g.xadvance;
					}
				}
			}

		}
		cache.clear();
	}

	private TextLine lineAt(int lineIndex) {
		if (lines.size == 0)
			return null;
		int realIndex = lineIndex;
		// The index is clamped to the list, then turned into a list position. Example: with 3
		// lines, index 0 gives position 2 and index 2 gives position 0.
		if (realIndex > lines.size) {
			realIndex = lines.size;
		}
		if (realIndex < 0)
			realIndex = 0;
		realIndex = lines.size - realIndex - 1;
		if (realIndex < 0)
			realIndex = 0;
		return lines.get(realIndex);
	}

	private void moveCursor(int xDir, int yDir) {
		caretOffset += xDir;
		lineIndex += yDir;
		// Moving right past the end of a line continues at the end of the following line.
		if (caretOffset < 0) {
			caretOffset = 0;
			if (lineIndex > 0) {
				moveCursor(0, -1);
				moveCursorToEnd();
				return;
			}
		}
		cursorTimer = 0.5f;
		if (lineIndex < 0)
			lineIndex = 0;
		if (lineIndex >= lines.size)
			lineIndex = lines.size - 1;
		TextLine line = currentLine();
		if (lineIndex != 0) {
			line = lineAt(lineIndex);
		}
		// Moving left past the start of a line continues on the previous line.
		if (line.text != null && caretOffset > line.text.length()) {
			caretOffset = 0;
			moveCursor(0, 1);
			return;
		}
		updateCursor();
		layoutLines();
	}

	final void moveCursorToEnd() {
		TextLine line = currentLine();
		if (lineIndex != 0) {
			line = lineAt(lineIndex);
		}
		if (line.text != null) {
			caretOffset = line.text.length();
			updateCursor();
		}
	}

	/**
	 * Activates the text field and sets it to receive key events. If the field
	 * is set to use native input and debug mode is off, opens the platform's
	 * text input instead. Call {@link TextField#deactivate()} to deactivate
	 */
	public final void activate() {
		// Debug mode always uses the in-game key handling, even when native input is requested.
		if (!nativeInput || Game.debug) {
			cursorTimer = 0.5f;
			focused = true;
			if (listener != null)
				listener.onFocusChanged(true, this);
			// Pointer events are passed on to the default handler so the popup stays clickable
			// while typing. Every handler returns false.
			Gdx.input.setInputProcessor(new InputProcessor() {

				@Override
				public boolean touchUp(int screenX, int screenY, int pointer, int button) {
					inputHandler.touchUp(screenX, screenY, pointer, button);
					return false;
				}

				@Override
				public boolean touchDragged(int screenX, int screenY, int pointer) {
					inputHandler.touchDragged(screenX, screenY, pointer);
					return false;
				}

				@Override
				public boolean touchDown(int screenX, int screenY, int pointer, int button) {
					inputHandler.touchDown(screenX, screenY, pointer, button);
					return false;
				}

				@Override
				public boolean scrolled(float amountX, float amountY) {
					inputHandler.scrolled(amountX, amountY);
					return false;
				}

				@Override
				public boolean mouseMoved(int screenX, int screenY) {
					inputHandler.mouseMoved(screenX, screenY);
					return false;
				}

				@Override
				public boolean keyDown(int keycode) {

					String key = Keys.toString(keycode);
					// Keys.toString returns a single character only for printable keys. Those keys
					// arrive through keyTyped instead.
					if (key.length() != 1) {
						// this is some key (like delete, enter..), not some
						// letter
						lastKeyCode = keycode;
						repeatTimer = 0;
						delayTimer = 0;
						if (keycode == Keys.DEL) {
							backspace();
						} else if ((keycode == Keys.ENTER || keycode == 131)) {
							if (multiline) {
								newLine(true);
								updateCursor();
							} else {
								deactivate();
								if (listener != null)
									listener.onFocusChanged(false, TextField.this);
							}
						} else if (keycode == Keys.TAB) {
							if (listener != null)
								listener.onEnter(TextField.this);
						} else if (keycode == Keys.RIGHT) {
							moveCursor(-1, 0);
						} else if (keycode == Keys.LEFT) {
							moveCursor(1, 0);
						} else if (keycode == Keys.UP) {
							moveCursor(0, 1);
						} else if (keycode == Keys.DOWN) {
							moveCursor(0, -1);
						} else if (keycode == Keys.HOME) {
							moveCursorToEnd();
						} else if (keycode == 132) {
							caretOffset = 0;
							updateCursor();
						}
					}
					return false;
				}

				@Override
				public boolean keyTyped(char character) {
					// forward delete
					if (character == 127) {
						// Character 127 is forward delete.
						delete();
					} else if (character >= 32) {

						insert(String.valueOf(character));
					}
					return false;
				}

				@Override
				public boolean keyUp(int keycode) {
					if (lastKeyCode == keycode)
						lastKeyCode = 0;
					return false;
				}
			});
		} else {
			final String finalHint = hint;
			String text = getText();
			// The password is never prefilled into the native input dialog.
			if (text == null || passwordMode) {
				text = "";
			}
			final String initial = text;
			Game.getInstance().platform.showTextInput(new TextInputListener() {

				@Override
				public void input(String input) {
					setText(input);
				}

				@Override
				public void canceled() {
				}
			}, finalHint, "", initial, passwordMode);
		}
	}

	/**
	 * Deactivates the listeners, call this to prevent using the text field
	 * without its key events Also removes focus
	 */
	public final void deactivate() {
		focused = false;
		// With native input, the input processor was never replaced, so nothing needs to be
		// restored.
		if (!nativeInput)
			Gdx.input.setInputProcessor(inputHandler);
	}

	public final void attachInput() {
		if (Gdx.input.getInputProcessor() != inputHandler) {
			Gdx.input.setInputProcessor(inputHandler);
		}
	}

}
