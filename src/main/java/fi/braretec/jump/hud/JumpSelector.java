/*
 * Box selection of ships on the desktop HUD. beginSelection anchors the box, dragSelection
 * rebuilds pooled hover highlights for ships under it, and endSelection turns the ships under it
 * into the selection held in the inherited entries list. The hover highlights in entryPool are
 * separate from entries and are returned to the pool at every drag step and at the end. Selection
 * changes reach SelectionListeners through addShip, removeSelected and clear. Calls must come in
 * begin, drag, end order, since each reads the points set before.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.PooledList;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityManager;

public final class JumpSelector extends ShipSelectionHud
{
	final DesktopHud hud4;
	private Array<SelectionListener> listeners = new Array();
	private Rectangle selectionRect = new Rectangle(0, 0, 0, 0);
	private Vector2 startPoint = new Vector2();
	private Vector2 endPoint = new Vector2();
	private Color selectionColor;
	public float timer;
	public DesktopHud.JumpKeys jumpKeys;
	public DesktopHud.JumpKeys keyBindings;
	boolean selecting;
	private PooledList<ShipSelectionEntry> entryPool;

	public JumpSelector(DesktopHud HUD)
	{
		super(HUD);
		selectionColor = new Color(0, 0, 1, 0.5F);
		hud4 = HUD;
		selectionColor.set(Color.CYAN);
		selectionColor.a = 0.5F;
		entryPool = new PooledList(false, 10, new JumpEntryPool(this, 20, HUD));
	}

	public final void addListener(SelectionListener listener)
	{
		// The check is by identity, so the same listener object is never registered twice.
		if (!listeners.contains(listener, true))
			listeners.add(listener);
	}

	public final void removeListener(SelectionListener listener)
	{
		listeners.removeValue(listener, true);
	}

	public final void beginSelection(float x, float y)
	{
		selecting = true;
		startPoint.set(x, y);
		endPoint.set(x, y);
	}

	public final void dragSelection(float x, float y)
	{
		endPoint.set(x, y);
		updateRect();
		// Every drag step starts with no highlights: each entry drops its ship, then all entries
		// go back to the pool.
		for (ShipSelectionEntry entry : entryPool)
			entry.clearShip();
		entryPool.freeAll();
		Array found = EntityManager.instance.findEntitiesInRect(selectionRect);
		BasicShip activeShip = GameState.getActiveShip();
		for (SpaceShip ship : (Array<SpaceShip>) found)
		{
			// a single non-hostile ship under the box is highlighted while nothing is selected yet
			if (((activeShip.owner == ship.owner) || (!activeShip.owner.containsChild(ship.owner))) &&
					(found.size == 1) && ((ship instanceof BasicShip)) && (entries.size() == 0))
				addEntry(ship);
			// Ships other than the active ship, its fighters and ships it follows are not
			// highlighted here, apart from the lone-ship case above.
			if ((ship != activeShip) && (!activeShip.containsFighter(ship)) && (!activeShip
					.isFollowing(ship)))
				continue;
			addEntry(ship);
		}
	}

	private void updateRect()
	{
		// Orders the corners so the rectangle never has a negative size; for example, start
		// (50,80) and end (20,100) give position (20,80), width 30 and height 20.
		float f1 = startPoint.x;
		float f2 = endPoint.x;
		if (f2 < f1)
		{
			f1 = endPoint.x;
			f2 = startPoint.x;
		}
		float f3 = startPoint.y;
		float f4 = endPoint.y;
		if (f4 < f3)
		{
			f3 = endPoint.y;
			f4 = startPoint.y;
		}
		selectionRect.position.x = f1;
		selectionRect.position.y = f3;
		selectionRect.width = (f2 - f1);
		selectionRect.height = (f4 - f3);
	}

	private void addEntry(SpaceShip ship)
	{
		for (ShipSelectionEntry entry : entryPool)
			if (entry.getShip() == ship)
				return;
		// A ship gets at most one highlight entry, and new entries are tinted with the inherited
		// foeColor.
		entryPool.obtain().setShip(ship, foeColor);
	}

	public final void endSelection()
	{
		selecting = false;
		for (ShipSelectionEntry entry : entryPool)
			entry.clearShip();
		entryPool.freeAll();
		// Without the add or remove key held, the old selection is replaced, and listeners hear
		// each ship leave.
		if ((!DesktopHud.JumpKeys.AddSelection.isPressed()) && (!DesktopHud.JumpKeys.RemoveSelection.isPressed()))
			clear();
		// a click pressed and released within one frame had no drag step to set the box
		updateRect();
		Array found = EntityManager.instance.findEntitiesInRect(selectionRect);
		BasicShip activeShip = GameState.getActiveShip();
		for (SpaceShip ship : (Array<SpaceShip>) found)
		{
			int i = 0;
			boolean goTrigger = false;
			if ((ship instanceof BasicShip))
				goTrigger = ((BasicShip) ship).hasActiveGoTrigger();
			// Here i = 1 marks a ship not selected in this step: one that is not the active ship,
			// its fighter or a ship it follows, or a lone ship with an active go trigger while
			// nothing is selected. With only the remove key held, the ship is deselected;
			// otherwise it is added.
			if ((ship != activeShip) && (!activeShip.containsFighter(ship)) &&
					(!activeShip.isFollowing(ship)))
				i = 1;
			else if ((found.size == 1) && (goTrigger) && (entries.size() == 0))
				i = 1;
			else if ((!DesktopHud.JumpKeys.AddSelection.isPressed()) && (DesktopHud.JumpKeys.RemoveSelection
					.isPressed()))
				removeSelected(ship);
			else
				addShip(ship);
			// a single ship that could not be selected (a station, a mercenary) opens the command menu for it
			if ((i == 0) || (found.size != 1) || (entries.size() != 0) ||
					((activeShip.owner != ship.owner) && (activeShip.owner.containsChild(ship
							.owner))) || (!(ship instanceof BasicShip)))
				continue;
			addShip(ship);
			hud4.hudLayer.show((BasicShip) ship, true);
		}
		jumpKeys = null;
	}

	@Override
	public final void clear()
	{
		// Listeners are told before super.clear() empties the list, because afterwards the ships
		// can no longer be read from it.
		if (entries.size() > 0)
			for (ShipSelectionEntry entry : entries)
				for (SelectionListener listener : listeners)
					listener.entryChanged(entry.getShip(), false);
		super.clear();
	}

	@Override
	public final void addShip(SpaceShip ship)
	{
		super.addShip(ship);
		for (SelectionListener listener : listeners)
			listener.entryChanged(ship, true);
	}

	public final void drawSelection(ShapeRenderer shapes)
	{
		// The fill is faint at alpha 0.3 and the outline stronger at 0.8. The outline uses the raw
		// start and end points, which works for any drag direction.
		selectionColor.a = 0.3F;
		updateRect();
		shapes.addRect(selectionRect.position.x, selectionRect.position.y, selectionRect.width, selectionRect.height,
				selectionColor);
		selectionColor.a = 0.8F;
		shapes.addLine(startPoint.x, startPoint.y, startPoint.x, endPoint.y, selectionColor);
		shapes.addLine(endPoint.x, endPoint.y, endPoint.x, startPoint.y, selectionColor);
		shapes.addLine(startPoint.x, startPoint.y, endPoint.x, startPoint.y, selectionColor);
		shapes.addLine(startPoint.x, endPoint.y, endPoint.x, endPoint.y, selectionColor);
	}

	@Override
	public final void draw(Renderer renderer)
	{
		super.draw(renderer);
		for (ShipSelectionEntry entry : entryPool)
			entry.draw(renderer);
	}

	@Override
	public final void update(float delta)
	{
		super.update(delta);
		for (ShipSelectionEntry entry : entryPool)
			entry.update(delta);
		timer -= delta;
	}

	public final Array<ShipSelectionEntry> getEntries()
	{
		return entries.getItems();
	}

	public final void removeSelected(SpaceShip ship)
	{
		// Each entry holding the ship is cleared and removed, and listeners are told the ship
		// left.
		for (ShipSelectionEntry entry : entries)
			if (entry.getShip() == ship)
			{
				entry.clearShip();
				entries.remove();
				for (SelectionListener listener : listeners)
					listener.entryChanged(ship, false);
			}
	}

	public final boolean hasSelection()
	{
		// Returns true only if a selected ship is the active ship or one it follows; an empty
		// selection gives false.
		if (entries.getItems().size != 0)
		{
			BasicShip activeShip = GameState.getActiveShip();
			for (ShipSelectionEntry entry : entries)
				if ((entry.getShip() == activeShip) || (activeShip
						.isFollowing(entry.getShip())))
					return true;
			return false;
		}
		return false;
	}
}
