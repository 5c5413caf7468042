package fi.braretec.jump;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.persistence.KeyProvider;
import fi.braretec.utils.XmlNode;

public enum JumpAchievements$JumpAchievement implements KeyProvider, DataSerializer {
        WinEasy, WinMod, WinHard, KillNemesis,
        FullFleet, D5F, D15F, D30F, D50F, E10S, E30S, E50S, K10S, K30S, K50S,
        V10S, V30S, V50S;
        
        /**
         * Volatile because unlock() hands this constant to a task on the executor, which may read
         * or set the flag on another thread.
         */
        volatile boolean done;
        private String id;
        
        @Override
        public String getKey() {
            // Null until setId() is called.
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
            // Any value other than 1 counts as not done.
            done = node.getInt("d") == 1;
        }
        public final void unlock() {
            // Does nothing when already done or when play services are absent, so repeated unlocks
            // cost no executor work.
            if (!done && JumpAchievements.playServices != null) {
                Game.runOnExecutor(new AchievementCheckTask(this));
            }
        }
    }
