/*
 * Holds a design's grid of blocks with its name, icon, category and inventory size, and enumerates
 * every combination of block parts as a variant key. Neighbour links are set up as in
 * ShipBuilder.placeParts and cleared when done.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

public final class ShipDesign {
	private String name;
	private String category;
	private String icon;
	int size;
	final Array<DesignBlock> blocks;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final DesignBlock addBlock(int x, int y) {
		DesignBlock b = new DesignBlock(x, y);
		blocks.add(b);
		return b;
	}

	/**
	 * Makes one variant per combination. The count is the product of the blocks' part counts, so a
	 * block with no parts gives an empty result.
	 */
	public final Array<ShipVariant> buildVariants() {
		Array<ShipVariant> result = new Array<ShipVariant>();
		blocks.sort(ShipBuilder.xOrder);
		Array<DesignBlock> blockarr = new Array<DesignBlock>();
		for (DesignBlock dblock : blocks) {
			dblock.reset();
			blockarr.add(dblock);
		}
		while (blockarr.size > 0) {
			DesignBlock block = blockarr.removeIndex(0);
			block.west = ShipBuilder.findBlock(block.x - 1, block.y, this);
			block.east = ShipBuilder.findBlock(block.x + 1, block.y, this);
			block.north = ShipBuilder.findBlock(block.x, block.y - 1, this);
			block.south = ShipBuilder.findBlock(block.x, block.y + 1, this);
		}

		DesignBlockIterator it = new DesignBlockIterator(blocks);
		int numVariants = 1;
		int i = 0;
		while (it.hasNext()) {
			DesignBlock b = it.nextBlock();
			numVariants *= b.parts.size;
		}
		for (i = 0; i < numVariants; i++) {
			result.add(new ShipVariant());
		}
		it = new DesignBlockIterator(blocks);
		StringBuilder b = new StringBuilder();
		// For each block in x order, every key gets that block's x, its y and a part index, the
		// index being the variant index modulo the part count; the keys are then sorted. For two
		// blocks at (1,2) and (2,2) with two parts each, the first block leaves 120,120,121,121,
		// and the second appends 220,221,220,221, which gives all four combinations.
		while (it.hasNext()) {
			DesignBlock block = it.nextBlock();
			i = 0;
			Array<String> māđ = new Array<String>();

			for (Object subish : block.parts) {
				b.delete(0, b.length());
				b.append(block.x);
				b.append(block.y);
				b.append(i);
				māđ.add(b.toString());
				i++;
			}
			for (int c = 0; c < numVariants; c++) {
				ShipVariant v = result.get(c);
				b.delete(0, b.length());
				b.append(v.key);
				b.append(māđ.get(c % block.parts.size));
				v.key = b.toString();
			}
			result.sort(new VariantComparator(this));
		}

		// Clears the links so the design keeps no neighbour state after the call.
		for (DesignBlock db : blocks)
			db.reset();
		return result;
	}

	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Design block are:\n");
		for (DesignBlock block : blocks) {
			b.append("block x:");
			b.append(block.x);
			b.append(" y:");
			b.append(block.y);
			b.append(" parts:");
			b.append(block.parts.size);
			b.append(" [");
			for (Object blo : block.parts) {
				ShipPart ppart = (ShipPart) blo;
				if (ppart.getBoneAnimation() != null)
					b.append(ppart.getBoneAnimation().getName());
			}

			b.append(" ]");
			b.append("\n");
		}
		return b.toString();

	}

	public ShipDesign() {
		blocks = new Array<DesignBlock>();
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getCategory() {
		return category;
	}

}
