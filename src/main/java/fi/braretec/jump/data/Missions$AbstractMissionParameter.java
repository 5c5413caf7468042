/*
 * Base state shared by mission objectives: a type fixed at construction, a name, and the done,
 * failed, ok and location-hidden flags. Subclasses set done or failed as game events arrive. save
 * and load persist the type and name, while saveValues and loadValues persist the done and hidden
 * flags.
 */
package fi.braretec.jump.data;

import java.util.concurrent.Callable;

import fi.braretec.jump.GameState;
import fi.braretec.utils.XmlNode;

public abstract class Missions$AbstractMissionParameter implements Missions$MissionParameter {

	protected final Missions$ParameterType type;
	
	protected String name;

	/**
	 * Cleared on every loadValues and set again only when the saved parameter was done.
	 */
	protected boolean ok;

	protected boolean done;
	protected boolean failed;

	private boolean locationHidden;
	
	public Missions$AbstractMissionParameter(Missions$ParameterType type) {
		this.type = type;
		locationHidden = false;
	}

	@Override
	public void setLocationHidden(boolean locationHidden) {
		this.locationHidden = locationHidden;
	}

	@Override
	public boolean isLocationHidden() {
		return locationHidden;
	}

	@Override
	public boolean hasFailed() {
		return failed;
	}

	/**
	 * Final, so every subclass reports completion through the shared done flag.
	 */
	@Override
	public final boolean isDone() {
		return done;
	}

	@Override
	public Missions$ParameterType getType() {
		return type;
	}

	@Override
	public void missionFailed() {
		// Failing also marks the parameter done, so a failed parameter counts as finished in
		// MissionParametersImpl.allDone.
		failed = true;
		done = true;
	}

	@Override
	public void save(XmlNode node) {
		node.setAttribute("t", type);
		node.setAttribute("n", name);
	}

	@Override
	public void load(XmlNode node) {
		name = node.getAttribute("n");
	}

	

	@Override
	public void missionEnded() {}


	@Override
	public void saveValues(XmlNode node) {
		if (done) {
			node.setAttribute("do", "1");
		}
		if (locationHidden) {
			node.setAttribute("lh", "1");
		}
	}


	@Override
	public void loadValues(XmlNode node) {
		// The hidden flag is only ever switched on here; a missing "lh" leaves the current value.
		if (node.getInt("lh", 0) == 1) {
			locationHidden = true;
		}
		ok = false;
		if (node.getInt("do", 0) == 1) {
			done = true;
			ok = true;
			// For a parameter restored as done, missionEnded is submitted to the game scheduler
			// instead of being called inside loadValues.
			GameState.instance.scheduler.submit(new Callable<Void>() {
				@Override
				public Void call() {
					missionEnded();
					return null;
				}
			});
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}


}
