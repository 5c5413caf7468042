package fi.braretec.utils;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.screen.Updatable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A class that can update tasks every render cycle,
 * though doesn't run with the same speed as the game.
 * Instances of this class can be added to any screen to keep track of tasks.
 */
public final class TaskRunner implements Updatable {
	
	private float elapsed;
	private final float interval;
	private Array<CallableFuture<?>> tasks;
	
	/**
	 * Creates a new <code>TaskRunner</code>.
	 * 
	 * @param interval How much time has to accumulate from the deltas passed to
	 * <code>update(float)</code> before the next task is run.
	 */
	public TaskRunner(float interval) {
		this.interval = interval;
		this.tasks = new Array<CallableFuture<?>>();
	}
	
	/**
	 * Queues a <code>Callable</code> that will be run by a later update.
	 * 
	 * @param task The task to execute.
	 */
	public final <T> Future<T> submit(Callable<T> task) {
		CallableFuture<T> future = new CallableFuture<T>(task);
		tasks.add(future);
		return future;
	}
	
	/**
	 * Resets a {@link DeferredTask} and queues it to be run by a later update.
	 * 
	 * @param task The task to enqueue.
	 */
	public final void enqueue(DeferredTask<?> task) {
		task.reset();
		tasks.add(task);
	}
	
	/**
	 * Accumulates time, and once more than the interval has passed,
	 * removes the first queued task and runs it.
	 */
	@Override
	public final void update(float deltaTime) {
		// At most one task runs per update, even when the elapsed time covers several intervals,
		// because the time is reset to zero rather than reduced by the interval.
		elapsed += deltaTime;
		if(elapsed > interval) {
			elapsed = 0;
		} else {
			return;
		}
		if(tasks.size == 0) return;
		try {
			CallableFuture<?> task = tasks.get(0);
			// The task is removed before it runs, so a task that submits more work from get() does
			// not run again itself.
			tasks.removeValue(task, true);
			((Future<?>) task).get();
		} catch(InterruptedException e) {
			e.printStackTrace();
		} catch(ExecutionException e) {
			e.printStackTrace();
		}
	}
	
}
