/*
 * Callbacks for a selection's completion, per-update progress and cancellation, passed to
 * MapController.enter.
 */
package fi.braretec.jump;

public interface SelectionListener {

	void onSelected();

	void onUpdate();

	void onCancelled();

}
