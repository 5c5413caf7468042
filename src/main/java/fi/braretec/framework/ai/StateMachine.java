/*
 * Keeps a stack of states for one entity and runs the state returned by peek on each update.
 * pushState, revertState and changeState only record the newly active state in current. The next
 * enabled update calls enter on it once, then clears it. A state pushed and then replaced before
 * any update therefore never gets enter. A state uncovered by revertState gets enter again.
 */
package fi.braretec.framework.ai;

import fi.braretec.utils.NodePool;
import fi.braretec.utils.NodeQueue;

import java.util.Iterator;

public final class StateMachine<T> implements StateManager<T> {
	private final NodeQueue<State<T>> stack;
	/**
	 * Non-null means an enter call is still owed; set by push, revert and change, nulled by
	 * update.
	 */
	private State<T> current;
	private State<T> previous;
	private boolean enabled;

	public StateMachine() {
		this(new NodePool<State<T>>(10));
	}

	public StateMachine(NodePool<State<T>> pool) {
		this.stack = new NodeQueue<State<T>>(pool);
		this.enabled = true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("state:" + stack.peek());
		builder.append("\n");
		Iterator<State<T>> iterator = stack.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			builder.append("i:" + i + " " + iterator.next());
			builder.append("\n");
			i++;
		}

		return builder.toString();
	}

	@Override
	public void pushState(State<T> newState) {
		previous = stack.peek();
		stack.add(newState);
		current = newState;
	}

	@Override
	public State<T> revertState() {
		// With one state or none nothing is removed and peek's result is returned, so the bottom
		// state is never popped here.
		if (stack.size() > 1) {
			previous = stack.removeLast();
			// The state below becomes current again, so the next update calls its enter once more.
			current = stack.peek();
			return previous;
		} else
			return stack.peek();

	}

	@Override
	public void changeState(State<T> newState, T entity) {
		Iterator<State<T>> iterator = stack.iterator();

		while (iterator.hasNext()) {
			iterator.next();
		}
		stack.clear();
		pushState(newState);
		current = newState;
	}

	@Override
	public void update(T entity, float deltaTime) {
		if (enabled) {
			if (previous != null) {
				previous = null;
			}

			// a newly pushed state gets this call once before its first update
			if (current != null) {
				// Enter is called on the state that was most recently pushed or changed to, then
				// cleared so it fires once.
				current.enter(entity);
				current = null;
			}

			State<T> state = stack.peek();
			// Runs in the same call as enter, so a new state is entered and updated in one frame;
			// with the machine disabled neither happens.
			if (state != null) state.update(entity, deltaTime);
		}
	}

	@Override
	public void clear() {
		// Leaves current untouched, so a pending enter still fires on the next update even though
		// the stack is now empty.
		stack.clear();
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;

	}

	@Override
	public State<T> peekState() {
		return stack.peek();
	}

	@Override
	public void reset() {
		stack.clear();
		
	}

}
