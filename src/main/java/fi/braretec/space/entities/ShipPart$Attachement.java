package fi.braretec.space.entities;

public enum ShipPart$Attachement {
	North, South, West, East
}
