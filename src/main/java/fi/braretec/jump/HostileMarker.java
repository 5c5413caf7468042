/*
 * Banner action for hostile notes; executing it does nothing.
 */
package fi.braretec.jump;

final class HostileMarker implements Action {
	final EventSummary summary;

	HostileMarker(final EventSummary summary) {
		this.summary = summary;
	}

	@Override
	public void execute() {
	}
}
