/*
 * Stores the A* bookkeeping a node needs: integer F, G and H costs starting at 0 and a parent link
 * starting at null. The accessors are final, so subclasses supply only getX and getY.
 */
package fi.braretec.framework.ai.search;

public abstract class AbstractSearchNode implements SearchNode {

	private SearchNode parent;

	private int fCost;
	private int gCost;
	private int hCost;

	@Override
	public final int getF() {
		return fCost;
	}

	@Override
	public final void setF(int fScore) {
		this.fCost = fScore;
	}

	@Override
	public final int getG() {
		return gCost;
	}

	@Override
	public final void setG(int g) {
		this.gCost = g;
	}

	@Override
	public final int getH() {
		return hCost;
	}

	@Override
	public final void setH(int h) {
		this.hCost = h;
	}

	@Override
	public final SearchNode getParent() {
		return parent;
	}

	@Override
	public final void setParent(SearchNode parent) {
		this.parent = parent;
	}

}
