/*
 * Builds and runs the map legend: a vertical ScrollList of LegendItem rows under a centered title.
 * The constructor reads the player, friendly, enemy and unknown colors from child bones of the
 * given root bone. It copies them into SectorRadar's static color fields, so the radar and the
 * legend use one palette, and fills the list in a fixed order. After that, update recenters the
 * list each frame before draw. Touch, mouse and scroll input is forwarded to the list unchanged.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.ScrollBar;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.ScrollList.FillStrategy;
import fi.braretec.framework.screen.ScrollList.Mode;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.UiLibrary;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.txts.Texts;

final class LegendPanel implements InputListener, HudPanel {
	final JumpScreen screen;
	ScrollList list;
	private Color playerColor;
	private Color friendlyColor;
	private Color enemyColor;
	private Color unknownColor;
	private BitmapFont font;
	private String legendText;
	private float legendHalfWidth;
	private float legendY;

	/**
	 * Delegates to the two-argument constructor; the byte argument is ignored.
	 */
	LegendPanel(JumpScreen jumpScreen, Bone bone, byte unused) {
		this(jumpScreen, bone);
	}

	LegendPanel(JumpScreen jumpScreen, Bone rootBone) {
		this.screen = jumpScreen;
		// Rows are sized 350 by 39, so about nine and a half fit the 370 height; the sixteen rows
		// added below need scrolling.
		Rectangle legendPanelRectangle = new Rectangle(5.f, 0.f, 340.f, 370.f);
		Rectangle rectangle = new Rectangle(0.f, 0.f, 350.f, 370.f);
		list = new ScrollList(legendPanelRectangle, rectangle, ScrollList.Mode.Vertical, ScrollList.FillStrategy.FromTop);
		list.setSpacing(0.f, 0.f);
		list.setPosition(0.f, 0.f);
		list.setPadding(0.f, 0.f);
		list.getLayout().setItemSize(350.f, 39.f);
		list.setScaleLimit(false, 0.95f);
		list.setScrollSpeed(1.7f);
		// In editor mode a scrollbar is attached and shifted by +4 x and -2 y, and dragging the
		// list is turned off.
		if (JumpGame.editorMode) {
			ScrollBar scrollBar = UiLibrary.createScrollbar(list, jumpScreen, false);
			scrollBar.setLengthRatio(0.96f);
			scrollBar.setOffset(scrollBar.getOffsetX() + 4.f, scrollBar.getOffsetY() - 2.f);
			list.setDraggable(false);
		}
		// All four color bones are required: each findBone result is dereferenced without a check.
		Bone pcBone = rootBone.findBone("pc");
		playerColor = pcBone.getColor();
		Bone fcBone = rootBone.findBone("fc");
		friendlyColor = fcBone.getColor();
		Bone ecBone = rootBone.findBone("ec");
		enemyColor = ecBone.getColor();
		Bone ucBone = rootBone.findBone("uc");
		unknownColor = ucBone.getColor();
		// These are static fields, so building a panel changes the colors seen by any code that
		// reads them from SectorRadar.
		SectorRadar.enemyColor = enemyColor;
		SectorRadar.playerColor = playerColor;
		SectorRadar.friendlyColor = friendlyColor;
		SectorRadar.unknownColor = unknownColor;
		Texts.Font font = Texts.Font.Basic;
		this.font = JumpGame.texts.getDefaultFont(font);
		legendText = JumpGame.texts.getName("legend");
		TextBounds textBounds = TextBounds.measure(this.font, legendText);
		float fontHeight = JumpGame.texts.getFontSize(font).y;
		// Title placement is worked out once. Half the measured width lets draw center the text on
		// x, so a 120-wide title starts at x - 60. legendY adds the font's line height to half the
		// text height.
		legendHalfWidth = textBounds.width / 2.f;
		legendY = fontHeight + textBounds.height / 2.f;
		Bone coBone = rootBone.findBone("co");
		Bone icBone = rootBone.findBone("ic");
		// The co and ic bones are looked up only so they can be removed from rootBone's children.
		rootBone.removeChild(coBone);
		rootBone.removeChild(icBone);
		FrameAnimation colorBox = Game.audio.getAnimation("mapColorBox", false);
		// Row order is fixed: three swatches share the mapColorBox animation tinted with the bone
		// colors, then a spacer, then the radar's white icon rows.
		list.addItem(new LegendItem(colorBox, playerColor, JumpGame.texts.getName("player"), Texts.Font.Basic));
		list.addItem(new LegendItem(colorBox, enemyColor, JumpGame.texts.getName("enemy"), Texts.Font.Basic));
		list.addItem(new LegendItem(colorBox, friendlyColor, JumpGame.texts.getName("friendly"), Texts.Font.Basic));
		list.addItem(new LegendItem());
		list.addItem(new LegendItem(SectorRadar.shipAnim, Color.WHITE, JumpGame.texts.getName("ship"), Texts.Font.Basic));
		list.addItem(new LegendItem(SectorRadar.labelAnim, Color.WHITE, JumpGame.texts.getName("fleet"), Texts.Font.Basic));
		list.addItem(new LegendItem(SectorRadar.stationAnim, Color.WHITE, JumpGame.texts.getName("station"), Texts.Font.Basic));
		// The tint is replaced after construction, so drawing uses SectorRadar.specialColor for
		// both icon and label.
		LegendItem legendItem = new LegendItem(SectorRadar.markerAnim, Color.WHITE, JumpGame.texts.getName("objective"), Texts.Font.Basic);
		legendItem.tint2 = SectorRadar.specialColor;
		list.addItem(legendItem);
		list.addItem(new LegendItem());
		// A row with a null icon draws only its label.
		list.addItem(new LegendItem(null, Color.WHITE, JumpGame.texts.numberToText(1172), Texts.Font.Basic));
		// Each sector-icon row gets layoutContent before it is added, which fixes its offsets from
		// its bounds at that moment.
		LegendItem jumpSectorItem = new LegendItem(Game.audio.getAnimation("jumpSector", false), Color.WHITE, JumpGame.texts.getName("jumpsector"), Texts.Font.Basic);
		jumpSectorItem.layoutContent();
		list.addItem(jumpSectorItem);
		LegendItem spawnItem = new LegendItem(Game.audio.getAnimation("spawnIcon", false), Color.WHITE, JumpGame.texts.numberToText(1157), Texts.Font.Basic);
		spawnItem.layoutContent();
		list.addItem(spawnItem);
		LegendItem specialItem = new LegendItem(Game.audio.getAnimation("specialSector", false), Color.WHITE, JumpGame.texts.numberToText(1156), Texts.Font.Basic);
		specialItem.layoutContent();
		list.addItem(specialItem);
		LegendItem asteroidItem = new LegendItem(Game.audio.getAnimation("asteroidSector", false), Color.WHITE, JumpGame.texts.numberToText(1154), Texts.Font.Basic);
		asteroidItem.layoutContent();
		list.addItem(asteroidItem);
		LegendItem blackholeItem = new LegendItem(Game.audio.getAnimation("blackholeSector", false), Color.WHITE, JumpGame.texts.numberToText(1153), Texts.Font.Basic);
		blackholeItem.layoutContent();
		list.addItem(blackholeItem);
		LegendItem stormItem = new LegendItem(Game.audio.getAnimation("stormSector", false), Color.WHITE, JumpGame.texts.numberToText(1155), Texts.Font.Basic);
		stormItem.layoutContent();
		list.addItem(stormItem);
		// Advance the list so it starts in its settled state
		for (int i = 0; i < 100; i++) {
			list.update(0.02f);
		}
	}

	@Override
	public final void draw(SpriteBatch spriteBatch, float x, float y) {
		// The title sits 222 above y plus legendY in editor mode and 232 otherwise, centered
		// horizontally on x.
		if (JumpGame.editorMode) {
			font.draw(spriteBatch, legendText, x - legendHalfWidth, 222.f + y + legendY);
		} else {
			font.draw(spriteBatch, legendText, x - legendHalfWidth, 232.f + y + legendY);
		}
		list.draw(spriteBatch);
	}

	@Override
	public final void update(float delta, float dt2,float dt3) {
		// Centers the list on (dt2, dt3), then raises it by 20. For example, if getWidth and
		// getHeight return 350 and 370, then dt2 = 640 and dt3 = 360 give position (465, 195).
		list.setPosition(dt2 - list.getWidth() * 0.5f, dt3 - list.getHeight() * 0.5f + 20.f);
		list.update(delta);
	}

	@Override
	public final void mouseMoved(int x, int y) {
		// The panel does no hit testing of its own; every event goes straight to the list.
		list.mouseMoved(x, y);
	}

	@Override
	public final void scrolled(int amount) {
		list.scrolled(amount);
	}

	@Override
	public final void touchDown(float x, float y, int pointer, int button) {
		list.touchDown(x, y, pointer, button);
	}

	@Override
	public final void touchDragged(float x, float y, int pointer) {
		list.touchDragged(x, y, pointer);
	}

	@Override
	public final void touchUp(float x, float y, int pointer, int button) {
		list.touchUp(x, y, pointer, button);
	}
}
