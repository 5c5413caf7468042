package fi.braretec.jump;

import fi.braretec.framework.input.CursorData;

public enum MouseCursor$CursorType {
        Normal("cursors/cursor1.png"), Push("cursors/cursorPush.png"), Grab("cursors/cursorGrabMove.png", 21, 21),
        GrabSmall("cursors/cursorSmallGrab.png"), Move("cursors/cursorMove.png"),
        OnButton("cursors/cursorOnButton.png"), Select("cursors/cursorSelect.png"),
        SelectPush("cursors/cursorSelectPush.png"), SelectPlus("cursors/cursorSelectPlus.png"),
        SelectPushPlus("cursors/cursorSelectPushPlus.png"), Target("cursors/cursorTarget.png"),
        SelectMinus("cursors/cursorSelectMinus.png"), SelectPushMinus("cursors/cursorSelectPushMinus.png"),
        AddWaypoint("cursors/cursorWaypoint.png");
        final String path;
        int hotspotX, hotspotY;
        /**
         * Filled by the MouseCursor constructor; null until one is created.
         */
        CursorData cursor;

        MouseCursor$CursorType(String path) {
            // Cursors without explicit values use a 5,5 hotspot; only Grab uses 21,21.
            this(path, 5, 5);
        }
        MouseCursor$CursorType(String path, int hotspotX, int hotspotY) {
            this.path = path;
            this.hotspotX = hotspotX;
            this.hotspotY = hotspotY;
        }
    }
