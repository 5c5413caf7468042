/*
 * A positioned node that carries G, H and F scores plus a parent link used to trace paths.
 */
package fi.braretec.framework.ai.search;

public interface SearchNode extends Positioned {

	int getG();

	void setG(int g);

	void setParent(SearchNode parent);

	int getH();

	void setH(int h);

	int getF();

	void setF(int fScore);

	public SearchNode getParent();

}
