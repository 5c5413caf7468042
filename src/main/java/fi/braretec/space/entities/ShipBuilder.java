/*
 * Builds ships from designs. createShip picks the ship class and scene node from a ShipData
 * record. placeParts then chooses one part per design block, rotates it and positions it against
 * neighbours already placed, and the parts get their scene node and loadout. Neighbour links and
 * chosen parts are scratch state on the shared design, filled during placeParts and cleared before
 * it returns.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.LocalizedText;
import fi.braretec.framework.library.Locale;
import fi.braretec.jump.SideRegistry;
import fi.braretec.space.SceneNode;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class ShipBuilder {
	/**
	 * Maps a faction name to its factory; registering a name again replaces the earlier factory.
	 */
	public static Map<String, ShipFactory> factories = new HashMap<String, ShipFactory>();

	static final Comparator<DesignBlock> xOrder = new BlockXComparator();

	/**
	 * Linear scan for the first block at exactly (x, y); null means that cell is empty.
	 */
	static DesignBlock findBlock(int x, int y, ShipDesign d) {
		for (DesignBlock block : d.blocks) {
			if (block.x == x && block.y == y)
				return block;
		}
		return null;
	}

	/**
	 * No hangar string is passed, so every block gets a random part.
	 */
	public static BasicShip buildShip(ShipDesign design, SceneNode game) {
		BasicShip t = null;
		if (design == null)
			return null;
		t = (BasicShip) new BasicShip(game);
		placeParts(design, null, (BasicShip) t);
		for (ShipPart part : t.getParts())
			part.game = game;
		((BasicShip) t).loadFromLoadout((ShipData) null);
		return t;
	}

	public static void registerFactory(String name, ShipFactory sf) {
		factories.put(name, sf);
	}

	/**
	 * When a side is registered under the ship id, it replaces the given scene node; otherwise the
	 * node is kept and a message is printed.
	 */
	public static BasicShip createShip(ShipData sd, SceneNode game) {
		if (sd.getShipId() != null) {
			SceneNode fs = SideRegistry.findSide(sd.getShipId());
			if (fs == null)
				System.out.println("side null " + sd.getShipId() + " id:"
						+ sd.getOwnerId());
			else
				game = fs;

		}
		BasicShip s = null;
		// Working records get a scripted ship, and faction records use their registered factory or
		// fall back to DefaultShip.
		if (sd.isWorking() == true)
			s = new ScriptedShip(game);
		else if (sd.hasFaction()) {
			ShipFactory sf = factories.get(sd.getFactionName());
			if (sf != null)
				s = sf.createShip(game);
			else {
				if (Game.debug)
					System.out.println("custom factory class "
							+ sd.getFactionName() + " not found");
				s = new DefaultShip(game);
			}

		} else {
			s = new BasicShip(game);
		}
		placeParts(sd.getDesign(), sd.getHangar(), (BasicShip) s);
		for (ShipPart part : s.getParts())
			part.game = game;
		s.loadFromLoadout(sd);
		SlotLayout auto = sd.getAutopilot();
		if (auto != null) {
			// The layout is copied so each ship owns its controller, and slots are laid out only
			// after it has been set.
			auto = auto.copy();
			s.setController(auto);
			auto.layoutSlots(s, 0f, 0f);
		}
		return s;
	}

	public static Array<ShipPart> placeParts(ShipDesign design,
			String hangar, BasicShip builder) {
		int count = 0;
		builder.getInventory().setMaxItems(design.size);
		builder.setModelName(design.getName());
		builder.setTextureName(design.getIcon());
		if (design.getCategory() != null) {
			LocalizedText txt = Library
					.getTextOrEmpty(design.getCategory());
			String cat = txt.getCurrentText();
			// Outside English, an empty text falls back to the English text and a log line is
			// written; in English the empty text is used as it is.
			if (cat == null || "".equals(cat)) {
				if (Game.getLocale() != Locale.EN) {
					cat = txt.getText(Locale.EN);
					System.err.println("ShipBuilder: ship name " + cat + " "
							+ Game.getLocale() + " " + design.getCategory());
				}
			}
			builder.setName(cat);
		}
		Array<ShipPart> slots = builder.getParts();

		// Sorting by x walks the grid column by column from the west, so a block's west neighbour
		// is placed before the block itself.
		design.blocks.sort(xOrder);
		Array<DesignBlock> blocks = new Array<DesignBlock>();
		for (DesignBlock block : design.blocks) {
			block.reset();
			blocks.add(block);
		}
		// North is y - 1 and south is y + 1.
		while (blocks.size > 0) {
			DesignBlock block = blocks.removeIndex(0);
			block.west = findBlock(block.x - 1, block.y, design);
			block.east = findBlock(block.x + 1, block.y, design);
			block.north = findBlock(block.x, block.y - 1, design);
			block.south = findBlock(block.x, block.y + 1, design);

		}
		DesignBlockIterator it = new DesignBlockIterator(design.blocks);

		Array<Integer> components = null;
		// Takes one digit per block at indexes 2, 5, 8 and so on. A failed read does not advance
		// the index, so collection stops at the first bad or missing character.
		if (hangar != null) {
			components = new Array<Integer>();
			char[] arr = hangar.toCharArray();
			int c = 2;
			for (int b = 0; b < design.blocks.size; b++) {
				try {
					components.add(Integer.valueOf(Integer.parseInt(String.valueOf(arr[c]))));
					c += 3;
				} catch (Exception e) {
					if (Game.debug)
						e.printStackTrace();
				}
			}
		}

		while (it.hasNext()) {
			DesignBlock b = it.nextBlock();
			// All blocks were reset above, so this fires only when one block object is listed
			// twice.
			if (b.selectedPart != null) {
				if (Game.debug)
					System.err.println("ShipBuilder: b.selectedPart != null");
				continue;
			}
			// The digit is indexed by placed parts, not by blocks. A missing or out-of-range digit
			// throws, the exception is caught, and the block gets a random part instead.
			if (components != null) {
				try {
					b.selectedPart = b.createPart(
							((Integer) components.get(count)).intValue(),
							builder);
				} catch (Exception e) {
					if (Game.debug)
						e.printStackTrace();
				}
			}

			if (b.selectedPart == null)
				b.selectedPart = b.pickRandomPart(builder);
			if (b.selectedPart == null) {
				if (Game.debug)
					System.err.println("ShipBuilder: b.selectedPart == null");
				continue;
			}
			count++;
			slots.add(b.selectedPart);

			// Later checks overwrite earlier ones, so a part with both west and east neighbours
			// ends at 180.
			if (b.selectedPart.enabled) {
				if (b.west != null)
					b.selectedPart.setRotation(0.f);
				if (b.north != null)
					b.selectedPart.setRotation(-90.f);
				if (b.south != null)
					b.selectedPart.setRotation(90.f);
				if (b.east != null)
					b.selectedPart.setRotation(180.f);
			}
			// With no placed neighbour, a part stays at (0, 0). Otherwise it takes the neighbour's
			// position, shifted so the facing attachment points meet: neighbour x 10, its East
			// point 4 and this part's West point -4 give x 18. Checks run west, east, south,
			// north, and the last match wins.
			float xPos = 0.f;
			float yPos = 0.f;
			if (b.west != null && b.west.selectedPart != null) {
				AttachmentPoint a = b.selectedPart
						.getAttachment(ShipPart.Attachement.West);
				AttachmentPoint west_a = b.west.selectedPart
						.getAttachment(ShipPart.Attachement.East);

				xPos = b.west.selectedPart.getX();
				yPos = b.west.selectedPart.getY();
				if (a != null && west_a != null) {
					xPos += west_a.getX() - a.getX();
					yPos += west_a.getY() - a.getY();
				}
			}
			if (b.east != null && b.east.selectedPart != null) {
				AttachmentPoint a = b.selectedPart
						.getAttachment(ShipPart.Attachement.East);
				AttachmentPoint east_a = b.east.selectedPart
						.getAttachment(ShipPart.Attachement.West);

				xPos = b.east.selectedPart.getX();
				yPos = b.east.selectedPart.getY();
				if (a != null && east_a != null) {
					xPos += east_a.getX() - a.getX();
					yPos += east_a.getY() - a.getY();
				}
			}

			if (b.south != null && b.south.selectedPart != null) {
				AttachmentPoint a = b.selectedPart
						.getAttachment(ShipPart.Attachement.South);
				AttachmentPoint south_a = b.south.selectedPart
						.getAttachment(ShipPart.Attachement.North);

				xPos = b.south.selectedPart.getX();
				yPos = b.south.selectedPart.getY();
				if (a != null && south_a != null) {
					yPos += south_a.getY() - a.getY();
					xPos += south_a.getX() - a.getX();
				}
			}

			if (b.north != null && b.north.selectedPart != null) {
				AttachmentPoint a = b.selectedPart
						.getAttachment(ShipPart.Attachement.North);
				AttachmentPoint north_a = b.north.selectedPart
						.getAttachment(ShipPart.Attachement.South);
				xPos = b.north.selectedPart.getX();
				yPos = b.north.selectedPart.getY();
				if (a != null && north_a != null) {
					yPos += north_a.getY() - a.getY();
					xPos += north_a.getX() - a.getX();
				}
			}
			b.selectedPart.setPosition(xPos, yPos);

		}
		// This leaves the shared design with no references to this ship's parts.
		for (DesignBlock block : design.blocks)
			block.reset();

		slots.sort();
		// The returned variants are discarded; only the re-sorting and resetting of the blocks
		// remain.
		design.buildVariants();
		return slots;
	}
}
