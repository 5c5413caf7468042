/*
 * Size classes that selectShips caps separately for each round.
 */
package fi.braretec.jump.map;

enum ShipClassification {
	Small,
	Medium,
	Large;
}
