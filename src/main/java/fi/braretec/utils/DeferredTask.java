/*
 * A CallableFuture whose get() keeps the callable after running it, so after reset() the same task
 * can run again, as TaskRunner.enqueue does.
 */
package fi.braretec.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class DeferredTask<T> extends CallableFuture<T> {
	
	/**
	 * Creates a new <code>DeferredTask</code>.
	 * 
	 * @param callable The task to run.
	 */
	public DeferredTask(Callable<T> callable) {
		super(callable);
	}
	
	/** Resets task state */
	public final void reset() {
		done = false;
		// Needed because get() only calls the callable while result is null.
		result = null;
		cancelled = false;
	}

	@Override
	public final T get() throws ExecutionException {
		if(this.result == null && this.callable != null) {
			try {
				this.result = this.callable.call();
				done = true;
			} catch(Exception e) {
				throw new ExecutionException(e);
			}
		}
		return this.result;
	}
}
