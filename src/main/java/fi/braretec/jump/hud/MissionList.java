/*
 * Hosts the missions panel: a title above a vertical scroll list with one MissionItem for each of
 * the star map's missions. update recenters the list on the given point each frame, draw puts the
 * title above it, and input events are passed on to the list. syncMissionTargets walks the items'
 * targets to name hidden ones once the fog clears and to reveal the sectors of known ones.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.ScrollBar;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.UiLibrary;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.txts.Texts.Font;

public final class MissionList implements InputListener, HudPanel {
	final JumpScreen screen;
	ScrollList list;

	private BitmapFont font;
	private String title;
	private float titleX, titleY;
	public MissionList(JumpScreen screen) {
		this.screen = screen;
		font = JumpGame.texts.getDefaultFont(Font.Basic);
		title = JumpGame.texts.getName("missions");
		TextBounds bounds = TextBounds.measure(font, title);
		float titleH = JumpGame.texts.getFontSize(Font.Basic).y;
		// Half the text width centers the title on x; its Y offset adds the font's line height to
		// half the text height.
		titleX = bounds.width/2;
		titleY = bounds.height/2 + titleH;
		// The view rectangle is 5 in and 10 narrower than the list rectangle, both 370 tall.
		Rectangle viewBounds = new Rectangle(5, 0, 340,370);
		Rectangle rect = new Rectangle(0, 0, 350, 370);
		list = new ScrollList(viewBounds, rect, ScrollList.Mode.Vertical, ScrollList.FillStrategy.FromTop);
		list.resetOffset(0, 0);
		list.setPosition(0, 0);
		list.setPadding(0, 20);
		list.setSpacing(350, 100);
		list.setScaleLimit(false, 0.95f);
		list.setScrollSpeed(1.7f);
		// A scroll bar is only created in editor mode, where draw also puts the title 10 lower.
		if (JumpGame.editorMode) {
			ScrollBar bar = UiLibrary.createScrollbar(list, screen, false);
			bar.setLengthRatio(0.955f);
			bar.setOffset(bar.getOffsetX()+4, bar.getOffsetY()-2);
		}
		// The font's line height is passed as each item's text scale.
		for (Missions$Mission mission : screen.starMap.getMissions())list.addItem(new MissionItem(screen, mission, font, titleH));
		
	}
	
	@Override public final void update(float deltaTime, float x, float y) {
		// Centers the list on x,y, raised by 20.
		list.setPosition(x-list.getWidth()*0.5f, y-list.getHeight()*0.5f+20);
		list.update(deltaTime);
	}
	


	@Override public final void draw(SpriteBatch batch, float x, float y) {
		font.setColor(Color.WHITE);
		if (JumpGame.editorMode) font.draw(batch, title, x-titleX, 222+y+titleY);
		else font.draw(batch, title, x-titleX, 232+y+titleY);
		list.draw(batch);
	}
	
	@Override
	public final void mouseMoved(int x, int y) {
		// Clears any tooltip first, so one stays shown only if an item under the mouse shows it
		// again.
		if (DesktopHud.instance != null) DesktopHud.instance.getCursor().showTooltip(null, 0, 0);
		list.mouseMoved(x, y);
		
	}

	@Override public final void scrolled(int x) { 
		list.scrolled(x); 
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
	public final void syncMissionTargets() {
		for (LayoutItem layoutItem : list.getLayout()) {
			if (!(layoutItem instanceof MissionItem)) continue;
			MissionItem item = (MissionItem) layoutItem;
			for (SectorIcon icon : item.targets) {
				if (icon.sector == null) continue;
				// A target counts as hidden when highlighted, with an empty id or a "???" name;
				// once the fog no longer hides its sector it gets the sector's real name and loses
				// the highlight. Targets already known have their sectors revealed on the map on
				// every call.
				if (icon.isHighlighted() || "".equals(icon.getId()) || "???".equals(icon.getName())) {
					if (!screen.starMap.isHiddenByFog(icon.sector)) {
						icon.setHighlighted(false);
						icon.setName(icon.sector.getName());
					}
				} else screen.starMap.revealSector(icon.sector);
			}
		}
	}
	

}
