/*
 * Tracks which ships are shown as selected, keeping a pooled outline entry per ship. Selecting or
 * tapping a ship first clears every entry, closes the HUD layer and plays a close sound if any
 * entry existed. The ship then gets an entry with a colour based on whether its owner matches, or
 * is a child of, the active ship's owner. Tapping also opens the HUD layer for BasicShip
 * instances. update drops entries whose ship is gone or has no health left.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.PooledList;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;

import java.util.Iterator;

public class ShipSelectionHud {
    BasicShip selectedShip;
    /** The ship the touch in progress is aimed at; every new touch starts without one. */
    SpaceShip touchTarget;
    final BaseHud hud;
    protected final FrameAnimation boxCorner;
    protected Color allyColor;
    protected Color foeColor;
    /**
     * Entries come from a pool whose factory builds each one around boxCorner, so boxCorner must
     * be set before the list is created.
     */
    protected PooledList<ShipSelectionEntry> entries;

    public ShipSelectionHud(BaseHud hud) {
        this.hud = hud;
        this.boxCorner = Game.audio.getAnimation("uiBoxCorner", true);
        this.allyColor = ColorPalette.makeColor(254, 43, 21, 255);
        this.foeColor = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211));
        this.entries = new PooledList(false, 10, new ShipSelectionEntryFactory(this, hud));
    }

    public final BasicShip getSelectedShip() {
        return this.selectedShip;
    }

    /**
     * Clears any previous selection first, so at most this one ship is outlined and recorded as
     * selectedShip.
     */
    public final void selectShip(BasicShip ship) {
        this.clear();
        this.addShip(ship);
        this.selectedShip = ship;
    }

    /**
     * A ship that already has an entry is ignored, so adding it twice never yields two outlines.
     */
    public void addShip(SpaceShip ship) {
        Iterator entryIterator = this.entries.iterator();

        while(entryIterator.hasNext()) {
            if(((ShipSelectionEntry)entryIterator.next()).ship == ship) {
                return;
            }
        }

        boolean ownOrUnallied = ship.owner == GameState.getActiveShip().owner;
        if(!ownOrUnallied) {
            ownOrUnallied = GameState.getActiveShip().owner.containsChild(ship.owner);
        }

        // Ships whose owner is the active ship's owner or one of its children get foeColor. All
        // other ships get allyColor.
        Color color = ownOrUnallied?this.foeColor:this.allyColor;
        ((ShipSelectionEntry)this.entries.obtain()).setShip(ship, color);
    }

    /**
     * Tapping replaces the current selection but does not set selectedShip, which clear leaves
     * null.
     */
    public final void shipTapped(SpaceShip ship) {
        boolean ownOrUnallied = true;
        this.clear();
        if(ship.owner == GameState.getActiveShip().owner) {
            ownOrUnallied = true;
        } else {
            if(ship.owner != GameState.getActiveShip().owner) {
                ownOrUnallied = GameState.getActiveShip().owner.containsChild(ship.owner);
            }

        }
        // Only BasicShip instances open the HUD layer. The ownership flag computed above is passed
        // along with the ship.
        if(ship instanceof BasicShip) {
            this.hud.hudLayer.show((BasicShip)ship, ownOrUnallied);
        }

        this.addShip(ship);
        GameSounds$GameSound.SelectObject.play();
    }

    public final boolean isSelected(SpaceShip ship) {
        Iterator entryIterator = this.entries.iterator();

        while(entryIterator.hasNext()) {
            if(((ShipSelectionEntry)entryIterator.next()).getShip() == ship) {
                return true;
            }
        }

        return false;
    }

    public void draw(Renderer renderer) {
        Iterator entryIterator = this.entries.iterator();

        while(entryIterator.hasNext()) {
            ((ShipSelectionEntry)entryIterator.next()).draw(renderer);
        }

    }

    public void update(float delta) {
        Iterator entryIterator = this.entries.iterator();

        while(entryIterator.hasNext()) {
            ShipSelectionEntry entry = (ShipSelectionEntry)entryIterator.next();
            entry.update(delta);
            // Entries are removed through the pooled list while it is being iterated, once their
            // ship is cleared or has health at or below zero.
            if(entry.getShip() == null || entry.getShip().getHealth() <= 0) {
                this.entries.remove();
            }
        }

    }

    /**
     * The close sound plays only when there was something to clear. Ships are nulled before
     * freeAll so pooled entries do not keep references to them.
     */
    public void clear() {
        if(this.entries.size() > 0) {
            Iterator entryIterator = this.entries.iterator();

            while(entryIterator.hasNext()) {
                ((ShipSelectionEntry)entryIterator.next()).clearShip();
            }

            GameSounds$GameSound.Close.play();
        }

        this.entries.freeAll();
        if(this.hud.hudLayer.open) {
            this.hud.hudLayer.close();
        }

        this.selectedShip = null;
    }
}
