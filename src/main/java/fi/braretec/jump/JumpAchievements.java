package fi.braretec.jump;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.persistence.Playlist;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.utils.XmlNode;

public final class JumpAchievements extends Dialog implements DataSerializer {
    public static Playlist playServices;
    
    private Widget leaderboardButton, achievementButton;
    private NinePatchFrame popupBox;
    
    JumpAchievements$JumpLeaderboard selectedLeaderboard;

    
    public JumpAchievements() {
        // Only the yes button is created by the parent; the leaderboard and achievement buttons
        // are added below.
        super("yesButton", null, null); 
        if (JumpGame.androidEnabled) {
            leaderboardButton = new Widget(0, 0, "leaderboardButton");
            achievementButton = new Widget(0, 0, "achievementButton");
        } else {
            leaderboardButton = new Widget(0, 0, "googleLeaderboardButton");
            achievementButton = new Widget(0, 0, "googleAchieventButton");
        }
        addActorToStack(leaderboardButton);
        addActorToStack(achievementButton);
        leaderboardButton.setClickListener(new AchievementToggleClick(this));
        achievementButton.setClickListener(new AchievementCloseClick(this));
        popupBox = Game.audio.getNinePatch("popupBox9");
    }
    public final void setLeaderboard(JumpAchievements$JumpLeaderboard leaderboard) {
        selectedLeaderboard = leaderboard;
    }
    public final JumpAchievements$JumpLeaderboard getLeaderboard() {
        return selectedLeaderboard;
    }

    @Override
    public void open(String parameters, int layoutId) {
        super.open(parameters, layoutId);
        // Expects at least two ':'-separated fields, with the popup's y in the second; fewer
        // fields throw ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException.
        String[] sizes = parameters.split(":");
        float y = Float.parseFloat(sizes[1]);
        // Size must be set before the offset, because the button positions below are read back
        // from the frame.
        popupBox.setFrameSize(500, 200);
        popupBox.setOffsetF(640, y);
        // With a 500-wide frame centred at x 640, the yes button sits at 640 + 250 - 100 = 790,
        // the leaderboard button at 640 and the achievement button at 640 - 250 + 100 = 490.
        float x = popupBox.getOffsetX() + popupBox.getFrameWidth() / 2 - 100;
        yesButton.setPosition2(x, popupBox.getOffsetY());
        leaderboardButton.setPosition2(popupBox.getOffsetX(), popupBox.getOffsetY());
        x = popupBox.getOffsetX() - popupBox.getFrameWidth() / 2 + 100;
        achievementButton.setPosition2(x, popupBox.getOffsetY());
    }
    public Widget getLeaderboardButton() {
        return leaderboardButton;
    }
    public Widget getAchievementButton() {
        return achievementButton;
    }
    @Override
    public void draw2() {
        SpriteBatch batch = Screen.getBatch();
        popupBox.draw(batch);
        drawContent();
        // Flushes so the popup is on screen before anything drawn after this dialog.
        Screen.renderer.flush();
    }
    
    @Override
    public final void save(XmlNode node) {
        for (JumpAchievements$JumpAchievement achievement : JumpAchievements$JumpAchievement.values()) {
            achievement.save(node.createChild("a"));
        }
        for (JumpAchievements$JumpLeaderboard leaderboard : JumpAchievements$JumpLeaderboard.values()) {
            leaderboard.save(node.createChild("l"));
        }
    }

    @Override
    public final void load(XmlNode node) {
        if (node.hasChildren()) {
            // Only the children of the first child are read, so the saved entries are expected one
            // level below the node passed in.
            for (XmlNode child : node.getFirstChild()) {
                // "a" children are achievements, all others leaderboards; unknown entries are skipped
                if (child.getName().equals("a")) {
                    // A missing or renamed constant makes valueOf throw; the entry is dropped so
                    // the other entries still load.
                    try {
                        JumpAchievements$JumpAchievement a = JumpAchievements$JumpAchievement.valueOf(
                                child.getAttribute("t"));
                        a.load(child);
                    } catch (Exception e) {}
                }
                else {
                    try {
                        JumpAchievements$JumpLeaderboard l = JumpAchievements$JumpLeaderboard.valueOf(
                                child.getAttribute("t"));
                        l.load(child);
                    } catch (Exception e) {}
                }
            }
        }
    }
    @Override
    public void close() {
        super.close();
    }
    @Override
    public void touchUp(float x, float y, int pointer, int button) {
        super.touchUp(x, y, pointer, button);
        // Any release outside the popup closes the dialog after the parent has handled the touch.
        if (!popupBox.containsPoint(x, y)) {
            super.close();
        }
    }
}
