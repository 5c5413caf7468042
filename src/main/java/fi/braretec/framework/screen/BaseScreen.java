/*
 * Base of a chain of screens: each screen owns an ActorGroup and can push a child screen that
 * implements TransitionTarget. While transitioning is true, update, input and rendering are passed
 * down the childScreen chain. Static queues shared by every screen carry ScreenRequests, screens
 * waiting to be pushed, and TransitionEffects, which play one at a time. A non-transitioning
 * screen that is not itself a TransitionTarget takes at most one request per updateScreen call.
 * When the child stops reporting open, or transitionDone is set, the parent hides, exits the child
 * and passes isConfirmed and getResult to onDialogResult and the callback.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.GameState2;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.input.Renderable;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class BaseScreen implements InputListener {

	public static Gui renderer;

	protected final ActorGroup stage = new ActorGroup();

	private GameState2 disposer;

	public BaseScreen childScreen;

	private static Renderable inputHandler;

	protected int mouseX, mouseY;

	/**
	 * Bounded to 10; enqueueRequest uses offer, so a request made while the queue is full is
	 * dropped without error.
	 */
	private static final ArrayBlockingQueue<ScreenRequest> requestQueue = new ArrayBlockingQueue<ScreenRequest>(10);

	private static final ArrayBlockingQueue<TransitionEffect> effectQueue = new ArrayBlockingQueue<TransitionEffect>(
			10);

	/**
	 * Static, so one effect plays at a time across all screens; it is drawn only by screens that
	 * are not transitioning.
	 */
	private static volatile TransitionEffect currentEffect;

	/**
	 * transitionDone is shared by all screens: pushScreen clears it, and a transitioning parent
	 * consumes it in updateScreen.
	 */
	public static volatile boolean transitionDone, requestsEnabled;
	/**
	 * Guards enter and exit, so onShow and onHide run once per visit.
	 */
	private boolean notEntered = true;
	public volatile boolean transitioning = false;

	private volatile TransitionCallback transitionCallback;

	private Array<ScreenListener> listeners;

	private Array<InputListener> inputListeners;

	private boolean inputBlocked;

	public static void setGui(Gui renderer) {
		BaseScreen.renderer = renderer;
	}

	public final void addActorToStack(Widget v2) {
		getStage().addActor(v2);
	}

	public final void addListener(ScreenListener log) {
		if (listeners == null)
			listeners = new Array<ScreenListener>(5);
		if (!listeners.contains(log, true))
			listeners.add(log);
	}

	/**
	 * Widgets are reset on every call, but onHide and listener detaching happen only after a
	 * matching enter; each listener is notified once and then removed.
	 */
	public void exit() {
		getStage().resetAll();
		if (!notEntered) {
			onHide();
			notEntered = true;

			if (listeners != null) {
				for (Iterator<ScreenListener> iterator = listeners.iterator(); iterator.hasNext();) {
					ScreenListener l = iterator.next();
					l.detach(this);
					iterator.remove();
				}
			}
		}
	}

	protected final void drawActors() {
		getStage().drawAll(renderer.batch);
	}

	/**
	 * Draws this screen, then its child chain recursively; the effect is drawn only when no child
	 * is on top.
	 */
	public final void renderScreen() {
		render();

		if (transitioning) {
			if (childScreen != null)
				childScreen.renderScreen();
		} else if (currentEffect != null) {
			// renderer.begin returns the batch the effect draws into, and batch.end closes it
			// right after.
			currentEffect.draw(renderer.begin());
			renderer.batch.end();
		}

		if (inputHandler != null) {
			inputHandler.render(renderer.begin());
			renderer.batch.end();
		}
	}

	/** Ends the transition of the innermost transitioning screen. */
	protected final void popTransition() {
		// Walks down to the deepest screen whose child is not transitioning, then closes that
		// child. For example, in A→B→C with only C still idle, B's transition is ended and C
		// exits.
		BaseScreen base = this;

		while (base.transitioning) {
			if (base.childScreen.transitioning) {
				base = base.childScreen;
			} else {
				base.transitioning = false;
				base.childScreen.exit();
				// hide runs on the parent that owned the transition, not on the child.
				base.hide();

				if (base.transitionCallback != null)
					base.transitionCallback.onResult(((TransitionTarget) base.childScreen).isConfirmed(),
							((TransitionTarget) base.childScreen).getResult());
				base.childScreen = null;
				base.transitionCallback = null;
				break;
			}
		}

	}

	public final BaseScreen getChildScreen() {
		return childScreen;
	}

	public final void disposeChild() {
		if (disposer != null)
			GameState2.updateGame();
	}

	public final boolean isTransitioning() {
		return transitioning;
	}

	public final void enter() {
		if (notEntered) {
			getStage().updateAll();
			onShow();
			notEntered = false;

			if (listeners != null)
				for (ScreenListener l : listeners) {
				}
		}
	}

	/**
	 * When already transitioning, the push is passed to the child, so the new screen lands at the
	 * bottom of the chain. For example, A showing B: A.pushScreen(C) becomes B.pushScreen(C).
	 */
	public final void pushScreen(String transitionStyle, int duration, BaseScreen toScreen) {
		transitionDone = false;
		if (transitioning) {
			childScreen.pushScreen(transitionStyle, duration, toScreen);
		} else {
			// Any earlier callback is dropped; updateScreen sets a request's callback after this
			// call.
			transitionCallback = null;
			transitioning = true;
			toScreen.hide();
			childScreen = toScreen;
			// The cast throws unless toScreen implements TransitionTarget, which updateScreen
			// later relies on.
			TransitionTarget target = (TransitionTarget) toScreen;
			toScreen.enter();
			target.open(transitionStyle, duration);
		}
	}

	public abstract void onBack();

	public abstract void hide();

	public final void removeActorFromStack(Widget toRemove) {
		if (toRemove != null)
			getStage().removeActor(toRemove);
	}

	public final void setDisposer(GameState2 disposer) {
		this.disposer = disposer;
	}

	protected abstract void update(float deltaTime);

	public abstract void render();

	protected abstract void onHide();

	protected abstract void onShow();

	public final void setTransitionCallback(TransitionCallback transitionCallback) {
		this.transitionCallback = transitionCallback;
	}

	@Override
	public void mouseMoved(int screenX, int screenY) {
		// While a child is on top, input goes only to the child, not to this screen's stage, hooks
		// or listeners.
		if (!transitioning) {
			onMouseMoved(screenX, screenY);
			if (inputListeners != null && !inputBlocked) {
				for (InputListener l : inputListeners) {
					l.mouseMoved(screenX, screenY);
				}
			}

		} else {
			childScreen.mouseMoved(screenX, screenY);
		}
	}

	protected void onMouseMoved(int screenX, int screenY) {
		mouseX = screenX;
		mouseY = screenY;
	}

	@Override
	public void scrolled(int amount) {
		if (!transitioning) {
			onScrolled(amount);
			if (inputListeners != null && !inputBlocked) {
				for (InputListener l : inputListeners) {
					l.scrolled(amount);
				}
			}
		} else {
			childScreen.scrolled(amount);
		}
	}

	protected void onScrolled(int amount) {

	}

	@Override
	public void touchDown(float worldX, float worldY, int button, int pointer) {
		if (!transitioning) {
			// Order: the stage sees the touch first, then the subclass hook, then the listeners.
			getInputStage().touchDown(worldX, worldY, button, pointer);
			onTouchDown(worldX, worldY, button, pointer);
			if (inputListeners != null && !inputBlocked) {
				for (InputListener l : inputListeners) {
					l.touchDown(worldX, worldY, button, pointer);
				}
			}
		} else {
			childScreen.touchDown(worldX, worldY, button, pointer);
		}
	}

	protected abstract void onTouchDown(float worldX, float worldY, int button, int pointer);

	@Override
	public void touchDragged(float worldX, float worldY, int pointer) {
		if (!transitioning) {
			getInputStage().touchDragged(worldX, worldY, pointer);
			onTouchDragged(worldX, worldY, pointer);
			if (inputListeners != null && !inputBlocked) {
				for (InputListener l : inputListeners) {
					l.touchDragged(worldX, worldY, pointer);
				}
			}
		} else {
			childScreen.touchDragged(worldX, worldY, pointer);
		}
	}

	protected abstract void onTouchDragged(float worldX, float worldY, int pointer);

	@Override
	public void touchUp(float worldX, float worldY, int button, int pointer) {
		if (!transitioning) {
			ActorGroup group = getInputStage();
			group.touchUp(worldX, worldY, button, pointer);
			onTouchUp(worldX, worldY, button, pointer);
			if (inputListeners != null && !inputBlocked) {
				for (InputListener l : inputListeners) {
					l.touchUp(worldX, worldY, button, pointer);
				}
			}
			// Press state is cleared after all listeners have seen the release, so they can read
			// isTouched.
			group.releasePress();
		} else {
			childScreen.touchUp(worldX, worldY, button, pointer);
		}
	}

	protected abstract void onTouchUp(float worldX, float worldY, int button, int pointer);

	/**
	 * Advances one frame. Without a child it advances effects, the stage, the subclass and the
	 * request queue; with a child it updates the child and checks whether it has closed.
	 */
	public void updateScreen(float deltaTime) {
		if (!transitioning) {

			// A queued effect is started on one frame and first updated on the next; a finished
			// effect is cleared so the following one can start.
			if (currentEffect == null) {
				if (!effectQueue.isEmpty()) {
					currentEffect = effectQueue.remove();
					currentEffect.start();
				}
			} else {
				currentEffect.update(deltaTime);
				if (currentEffect.isFinished())
					currentEffect = null;
			}

			// Stage update runs before the subclass update, so clicks fire before the screen's own
			// logic this frame.
			getStage().update(deltaTime);
			update(deltaTime);

			// Screens that are TransitionTargets never take requests, so an open popup does not
			// start another from the queue.
			if (!requestQueue.isEmpty() && !(this instanceof TransitionTarget)) {
				ScreenRequest request = requestQueue.remove();

				// Tutorial requests are removed from the queue even while requestsEnabled is
				// false, and are then not pushed.
				if (!(request.screen instanceof Tutorial)) {
					pushScreen(request.name, request.id, request.screen);
					if (request.callback != null)
						transitionCallback = request.callback;
					if (request.popupListener != null)
						request.popupListener.popupQueued(this);
				} else {
					if (requestsEnabled) {
						pushScreen(request.name, request.id, request.screen);
						if (request.callback != null)
							transitionCallback = request.callback;
						if (request.popupListener != null)
							request.popupListener.popupQueued(this);
					}
				}
			}
		} else {
			// A missing child ends the transition, so the next frame updates this screen normally.
			if (childScreen == null)
				transitioning = false;
			else {
				childScreen.updateScreen(deltaTime);
				// The flag is shared, so popTransition closes the deepest finished child in the
				// chain, not necessarily this screen's child.
				if (transitionDone) {
					popTransition();
					transitionDone = false;
				} else {
					TransitionTarget target = (TransitionTarget) childScreen;
					// transitioning takes the child's isOpen value; once it is false the child
					// is hidden and its result is delivered.
					if (!(transitioning = target.isOpen()) || transitionDone) {
						hide();
						childScreen.exit();
						boolean result = target.isConfirmed();
						int id = target.getResult();
						onDialogResult(result, id);
						if (transitionCallback != null) {
							transitionCallback.onResult(result, id);
							transitionCallback = null;
						}
						childScreen = null;
						transitioning = false;
					}
				}
			}
		}

	}

	protected abstract void onDialogResult(boolean result, int id);

	public void onResume() {
	}

	public static void enqueueRequest(ScreenRequest request) {
		requestQueue.offer(request);

	}

	public static void enqueueEffect(TransitionEffect request) {
		effectQueue.offer(request);
	}

	public ActorGroup getStage() {
		return stage;
	}

	/**
	 * Kept apart from getStage, so subclasses can send touches to a different group than the one
	 * that is drawn and updated.
	 */
	public ActorGroup getInputStage() {
		return stage;
	}

	/**
	 * Also stops an effect that is currently playing.
	 */
	public static void clearQueues() {
		requestQueue.clear();
		effectQueue.clear();

		currentEffect = null;
	}

	public static int queueSize() {
		return requestQueue.size();
	}

	public static void setInputHandler(Renderable inputHandler_) {
		inputHandler = inputHandler_;
	}

}
