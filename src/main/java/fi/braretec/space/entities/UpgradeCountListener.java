/*
 * Receives the new shield or upgrade total after an inventory counter changes.
 */
package fi.braretec.space.entities;

public interface UpgradeCountListener {

    public void onShieldCountChanged(int amount);
    public void onUpgradeCountChanged(int amount);

}
