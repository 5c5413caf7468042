package fi.braretec.jump;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.persistence.ValueProvider;
import fi.braretec.utils.XmlNode;

public enum JumpAchievements$JumpLeaderboard implements ValueProvider, DataSerializer {
        Easy, Normal, Hard;
        
        private String id;
        private int bestScore;
        
        public final void setId(String id) {
            this.id = id;
        }
        
        @Override
        public String getValue() {
            // Null until setId() is called.
            return id;
        }
        @Override
        public void save(XmlNode node) {
            node.setAttribute("t", toString());
            node.setAttribute("sc", bestScore);
        }
        @Override
        public void load(XmlNode node) {
            // Defaults to 0 when the save has no "sc" attribute.
            bestScore = node.getInt("sc", 0);
        }
        public int getBestScore() {
            return bestScore;
        }
        public void setBestScore(int score) {
            // Stored without comparing to the old best, so callers must pass only a higher score.
            bestScore = score;
            if (JumpAchievements.playServices != null) {
                // The score is inserted only while the playlist is empty, but the analytics event
                // fires on every call.
                if (JumpAchievements.playServices.isEmpty())
                    JumpAchievements.playServices.insert(score, this);
                Game.getInstance().getAnalytics().trackEvent(
                        "user", "bestScore_" + toString(), Integer.toString(score));
            }
        }
    }
