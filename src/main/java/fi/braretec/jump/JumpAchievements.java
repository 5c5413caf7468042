/*
 * A popup dialog with leaderboard and achievement buttons, which also saves achievement flags and
 * leaderboard best scores as XML. open() takes a y coordinate from its colon-separated parameters
 * and puts three buttons on one row at the popup box's offset. A touch outside the box closes the
 * dialog. save() writes one "a" child per achievement and one "l" child per leaderboard, each
 * named by its enum constant in "t", and load() finds the constants again by that name. Unlocks
 * and score reports go to the static playServices only when it is set.
 */
package fi.braretec.jump;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.persistence.Playlist;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.utils.XmlNode;
import fi.braretec.framework.persistence.KeyProvider;
import fi.braretec.framework.persistence.ValueProvider;

public final class JumpAchievements extends Dialog implements DataSerializer {
    /**
     * Static and shared by both nested enums; while it is null, unlock() does nothing and
     * setBestScore only stores the score locally.
     */
    public static Playlist playServices;
    
    private Widget leaderboardButton, achievementButton;
    private NinePatchFrame popupBox;
    
    JumpLeaderboard selectedLeaderboard;

    
    public JumpAchievements() {
        super("yesButton", null, null); 
        // androidEnabled picks between two sets of button images; both branches create the widgets
        // at (0, 0), and open() moves them into place.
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
    public final void setLeaderboard(JumpLeaderboard leaderboard) {
        selectedLeaderboard = leaderboard;
    }
    public final JumpLeaderboard getLeaderboard() {
        return selectedLeaderboard;
    }

    @Override
    public void open(String parameters, int layoutId) {
        super.open(parameters, layoutId);
        // parameters needs a number in its second colon-separated part, e.g. "a:300" gives y =
        // 300; a missing part throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException.
        String[] sizes = parameters.split(":");
        float y = Float.parseFloat(sizes[1]);
        popupBox.setFrameSize(500, 200);
        popupBox.setOffsetF(640, y);
        // With the 500-wide frame, yesButton sits at offsetX + 150, leaderboardButton at offsetX
        // and achievementButton at offsetX - 150, so the three buttons are 150 apart on the box's
        // offset row.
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
    public void render() {
        SpriteBatch batch = renderer.batch;
        popupBox.draw(batch);
        drawActors();
        // Flushes so the dialog's queued draws are sent before anything rendered after it.
        renderer.batch.flush();
    }
    
    @Override
    public final void save(XmlNode node) {
        // Writes all achievements first, then all leaderboards, as siblings under node.
        for (JumpAchievement achievement : JumpAchievement.values()) {
            achievement.save(node.createChild("a"));
        }
        for (JumpLeaderboard leaderboard : JumpLeaderboard.values()) {
            leaderboard.save(node.createChild("l"));
        }
    }

    @Override
    public final void load(XmlNode node) {
        if (node.hasChildren()) {
            for (XmlNode child : node.getFirstChild()) {
                // "a" children are achievements, all others leaderboards; unknown entries are skipped
                if (child.getName().equals("a")) {
                    try {
                        // Any exception here, from valueOf on a missing or unknown "t" or from the
                        // constant's own load, drops only this entry, and the loop goes on.
                        JumpAchievement a = JumpAchievement.valueOf(
                                child.getAttribute("t"));
                        a.load(child);
                    } catch (Exception e) {}
                }
                else {
                    try {
                        JumpLeaderboard l = JumpLeaderboard.valueOf(
                                child.getAttribute("t"));
                        l.load(child);
                    } catch (Exception e) {}
                }
            }
        }
    }
    @Override
    public void onBack() {
        super.onBack();
    }
    @Override
    public void touchUp(float x, float y, int pointer, int button) {
        super.touchUp(x, y, pointer, button);
        // super.touchUp runs first; a touch outside the popup box then closes the dialog through
        // Dialog's onBack.
        if (!popupBox.containsPoint(x, y)) {
            super.onBack();
        }
    }

    /**
     * Achievement flags saved under their enum constant names; id is set from outside and returned
     * as the key.
     */
    public enum JumpAchievement implements KeyProvider, DataSerializer {
        WinEasy, WinMod, WinHard, KillNemesis,
        FullFleet, D5F, D15F, D30F, D50F, E10S, E30S, E50S, K10S, K30S, K50S,
        V10S, V30S, V50S;
        
        /**
         * volatile, so a write from another thread is seen by unlock() and save() without locking.
         */
        volatile boolean done;
        private String id;
        
        @Override
        public String getKey() {
            return id;
        }
        public final void setId(String value) {
            id = value;
        }
        
        @Override
        public void save(XmlNode node) {
            node.setAttribute("t", toString());
            node.setAttribute("d", done ? 1 : 0);
        }
        @Override
        public void load(XmlNode node) {
            // Any stored value other than exactly 1 leaves the achievement not done.
            done = node.getInt("d") == 1;
        }
        public final void unlock() {
            // Skips achievements already done and sessions without playServices; the check task
            // runs on Game's executor, not on the calling thread.
            if (!done && JumpAchievements.playServices != null) {
                Game.runOnExecutor(new AchievementCheckTask(this));
            }
        }
    }

    /**
     * One leaderboard per difficulty with a best score kept locally; getValue returns the id set
     * through setId.
     */
    public enum JumpLeaderboard implements ValueProvider, DataSerializer {
        Easy, Normal, Hard;
        
        private String id;
        private int bestScore;
        
        public final void setId(String id) {
            this.id = id;
        }
        
        @Override
        public String getValue() {
            return id;
        }
        @Override
        public void save(XmlNode node) {
            node.setAttribute("t", toString());
            node.setAttribute("sc", bestScore);
        }
        @Override
        public void load(XmlNode node) {
            // Falls back to 0 when "sc" is absent.
            bestScore = node.getInt("sc", 0);
        }
        public int getBestScore() {
            return bestScore;
        }
        public void setBestScore(int score) {
            // Stored as given, with no comparison against the previous best, so the caller decides
            // whether the score is an improvement.
            bestScore = score;
            if (JumpAchievements.playServices != null) {
                // Inserts only while playServices is empty; analytics gets "bestScore_" plus the
                // constant name either way, e.g. bestScore_Hard = "1200".
                if (JumpAchievements.playServices.isEmpty())
                    JumpAchievements.playServices.insert(score, this);
                Game.getInstance().getAnalytics().putString(
                        "user", "bestScore_" + toString(), Integer.toString(score));
            }
        }
    }
}
