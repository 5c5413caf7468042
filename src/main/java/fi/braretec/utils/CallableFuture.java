package fi.braretec.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A synchronous Future: the callable runs on the calling thread the first time get() is called.
 */
public class CallableFuture<T> implements Future<T> {
	
	protected Callable<T> callable;
	protected T result;
	protected boolean done, cancelled;
	
	/**
	 * Creates a new <code>CallableFuture</code>.
	 * 
	 * @param callable The task to run.
	 */
	public CallableFuture(Callable<T> callable) {
		this.callable = callable;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// It only records the flag; get() still runs the callable after cancel().
		this.cancelled = true;
		return true;
	}

	@Override
	public T get() throws ExecutionException {
		if(this.result == null && this.callable != null) {
			try {
				this.result = this.callable.call();
				done = true;
				// After a successful run the callable is dropped, so the result is computed at
				// most once when it is non-null. When it throws, get() throws it as the cause of an
				// ExecutionException, and the next call runs the callable again.
				callable = null;
			} catch(Exception e) {
				throw new ExecutionException(e);
			}
		}
		return this.result;
	}

	@Override
	public T get(long timeout, TimeUnit unit) throws ExecutionException {
		return get();
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public boolean isDone() {
		return done;
	}
	
}
