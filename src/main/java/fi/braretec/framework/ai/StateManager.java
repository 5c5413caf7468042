/*
 * Operations a state stack offers its owner: push, revert, replace, per-frame update, enable
 * switch, inspection and clearing.
 */
package fi.braretec.framework.ai;

public interface StateManager<T> {
	
    void pushState(State<T> newState);
    
    State<T> revertState();

    void update(T entity, float deltaTime);
    
    void changeState(State<T> newState, T entity);

	void setEnabled(boolean enabled);

	void clear();
	
	State<T> peekState();

	void reset();
   
}
