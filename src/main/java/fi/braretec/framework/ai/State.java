/*
 * Callbacks for one behaviour of an entity: enter on activation, update each tick.
 */
package fi.braretec.framework.ai;

public interface State<T> {
	
	void update(T entity, float delta);

	void enter(T entity);

	public String getName();

	
}
