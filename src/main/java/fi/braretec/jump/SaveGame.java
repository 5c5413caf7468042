/*
 * Persists the player's progress: a top-level save holds four Game slots (training, easy,
 * moderate, hard) plus level, score, unlocks and settings, and `current` points at whichever slot
 * the int `game` selects. The `current` slot is also updated as a listener for mission, trigger,
 * scoop and damage events, each event bumping a counter in its GameStats. Stats subclasses are
 * written and read by reflection over their public fields, so adding a public int or float field
 * to GameStats or NemesisStats saves, loads, clears and sums it with no other change. Game
 * counters feed achievement unlocks by adding the allTime totals of the easy, moderate and hard
 * slots.
 */
package fi.braretec.jump;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.JumpAchievements.JumpAchievement;
import fi.braretec.jump.ai.NemesisFactoryAi$NemesisType;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions.MissionTrigger;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.library.MapParameters.Enemy;
import fi.braretec.jump.map.MissionListener;
import fi.braretec.jump.map.TriggerListener;
import fi.braretec.space.effects.SectorRenderer;
import fi.braretec.space.entities.ScoopListener;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.ItemFloatingInSpace.Type;
import fi.braretec.space.items.SurpriseBox;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.CollidableEffects.DamageType;
import fi.braretec.space.managers.DamageListener;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.AttributeList;
import fi.braretec.utils.XmlNode;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class SaveGame extends fi.braretec.framework.persistence.SaveGame implements MissionListener, TriggerListener, ScoopListener, DamageListener {
	public int version;
	/**
	 * Not serialized; load() and setGame() must set it before getGame() or any listener method is
	 * used, or those calls throw on null.
	 */
	private transient Game current;
	public UnlockRegistry unlockables;
	/**
	 * `game` selects the slot (1 training, 2 easy, 3 moderate, 4 hard, others easy); t1..t3 hold 1
	 * once the matching training level is done.
	 */
	public int game, patreon, t1, t2, t3;
	public int totalScore, level;
	public JumpAchievements achieve;
	public Game easy, moderate, hard, training;

	public int trainingLevel;
	/**
	 * Both are 0/1 flags read by setMobileAutoFocus().
	 */
	public int auto, noFlash;

	/**
	 * Order matters: the "save" file fills the fields, then setGame picks `current` from the
	 * loaded `game`, and only then can the in-progress map data be attached to that slot.
	 */
	public static SaveGame load() {
		SaveGame game = new SaveGame();

		if (exists("save")) {
			loadFile("save", game);
		}
		game.setGame(game.game);
		game.unlockables.updateUnlocks(game.level);

		// to continue game
		if (exists("game") && game.getGame() != null && game.getGame().g == 1) {
			SaveHolder holder = new SaveHolder();
			holder.data = new SaveData();
			loadFile("game", holder);

			game.getGame().setGameData(holder.data.data);
		}
		// game that crashed at the end
		if (exists("game_tmp") && game.getGame() != null && game.getGame().atEnd == 1) {
			game.getGame().g = 1;

			SaveHolder holder = new SaveHolder();
			holder.data = new SaveData();
			loadFile("game_tmp", holder);

			game.getGame().setGameData(holder.data.data);
		}

		return game;
	}

	public void save() {
		try {
			save(this, "save");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SaveGame() {
		unlockables = new UnlockRegistry();
		achieve = new JumpAchievements();
		easy = new Game();
		moderate = new Game();
		hard = new Game();
		training = new Game();
		level = 1;

		auto = 1;
		noFlash = 0;
	}

	/** new game selected. */
	public void setGame(int num) {
		game = num;

		if (num == 1) {
			current = training;
		} else if (num == 2) {
			current = easy;
		} else if (num == 3) {
			current = moderate;
		} else if (num == 4) {
			current = hard;
		} else {
			current = easy;
		}
	}

	/**
	 * Writes the given Game back into the slot chosen by `game`, so later identity checks such as
	 * isTraining() and Game.victory() match it.
	 */
	public void setCurrentGame(Game game) {
		current = game;

		if (this.game == 1) {
			training = game;
		} else if (this.game == 2) {
			easy = game;
		} else if (this.game == 3) {
			moderate = game;
		} else if (this.game == 4) {
			hard = game;
		} else {
			easy = game;
		}
	}

	/**
	 * Each level costs getLevel() points and leftovers carry over: with totalScore 3000,
	 * addScore(9000) gives 12000, then 8000, 4000 and 0 across three level-ups.
	 */
	public void addScore(int score) {
		totalScore += score;

		int loops = 100;
		while (totalScore >= getLevel() && loops-- > 0) {
			// At level 99 totalScore is pinned to 4000, so the condition stays true and only the
			// count of 100 loops ends the loop.
			if (level < 99) {
				level += 1;
				totalScore -= getLevel();
			} else {
				totalScore = getLevel();
			}
			unlockables.updateUnlocks(level);
		}
	}

	public int getLevel() {
		return 4000;
	}

	public Diff getDifficulty() {
		return game == 1 ? Diff.Training
				: game == 2 ? Diff.Easy
						: game == 3 ? Diff.Normal : game == 4 ? Diff.Hard : Diff.Unknown;
	}

	/**
	 * Derives its answer from `game` exactly as getDifficulty() does.
	 */
	public Diff getLastDifficulty() {
		return game == 1 ? Diff.Training
				: game == 2 ? Diff.Easy
						: game == 3 ? Diff.Normal : game == 4 ? Diff.Hard : Diff.Unknown;
	}

	/**
	 * Levels outside 1 to 3 report false.
	 */
	public boolean trainingLevelDone(int level) {
		boolean done = false;
		if (level == 1) {
			done = t1 == 1;
		} else if (level == 2) {
			done = t2 == 1;
		} else if (level == 3) {
			done = t3 == 1;
		}
		return done;
	}

	/**
	 * A map is fresh when the slot is not marked active or has no saved map XML.
	 */
	public boolean isNewMap() {
		return getGame().g == 0 || getGame().getGameData() == null;
	}

	public boolean isNewGame() {
		// The Game constructor and load default mapCount to 1, so this is true only when something
		// has set it to 0.
		return getGame().mapCount == 0;
	}

	public Game getGame() {
		return current;
	}

	@Override
	public void damageDone(SpaceShip source, DamageType type, float amount) {
	}

	@Override
	public void scooped(Type type, int amount) {
		switch (type) {
		case Repair:
			getGame().stats.repairsCollected += amount;
			break;
		case Scrap:
			getGame().stats.scrapCollected += amount;
			break;
		case UpgradePoints:
			getGame().stats.upCollected += amount;
			break;
		default:
			break;
		}
	}

	@Override
	public void event(Maps$TriggerType type, JumpSector sector) {
		if (type == Maps$TriggerType.onExit) {
			getGame().stats.sectorsVisited++;
		}
	}

	@Override
	public void event(Maps$TriggerType type, SpaceShip e) {
	}

	@Override
	public void event(Maps$TriggerType type, Targetable target) {
		if (type == Maps$TriggerType.onPickup) {
			getGame().stats.itemsPicked++;
		}
	}

	@Override
	public void missionEvent(MissionTrigger trigger, Missions$Mission mission) {
		switch (trigger) {
		case onAccept:
			getGame().stats.missionStarted++;
			break;
		case onDecline:
			getGame().stats.missionDeclined++;
			break;
		case onFail:
			getGame().stats.missionsFailed++;
			break;
		case onFinish:
			getGame().stats.missionsCompleted++;
			break;
		case onPresent:
			getGame().stats.missionsFound++;
			break;
		default:
			break;

		}
	}

	public boolean isTraining() {
		return getGame() == training;
	}

	/**
	 * Deleting "game" keeps the next load() from bringing this map back.
	 */
	public void clearGame() {
		getGame().g = 0;
		getGame().gameData = null;
		delete("game");
	}

	public Enemy getEnemy() {
		return getGame().getEnemy();
	}

	public void startTraining(int level) {
		trainingLevel = level;
	}

	public void setTrainingLevelDone() {
		if (trainingLevel == 1) {
			t1 = 1;
		} else if (trainingLevel == 2) {
			t2 = 1;
		} else if (trainingLevel == 3) {
			t3 = 1;
		}
	}

	public void resetGames() {
		training = new Game();
		easy = new Game();
		moderate = new Game();
		hard = new Game();
	}

	/**
	 * `auto` switches both flags on or off, while `noFlash` can only turn tinting off; a 0 leaves
	 * the current value.
	 */
	public void setMobileAutoFocus() {
		if (auto == 1) {
			SurpriseBox.soundEnabled = true;
			GameState.enabled = true;
		} else {
			SurpriseBox.soundEnabled = false;
			GameState.enabled = false;
		}
		if (noFlash == 1) {
			SectorRenderer.tintDisabled = true;
		}
	}

	public static enum Diff {
		Training, Easy, Normal, Hard, Unknown;
	}

	/**
	 * One difficulty slot: `stats` covers the current run, `allTime` is a separate totals record,
	 * and g, gameData and atEnd track whether a map is in progress.
	 */
	public static class Game implements DataSerializer {
		public float px, py;
		public GameStats stats;
		public GameStats allTime;
		/**
		 * Written as "end" only when true, so load() never clears it back to false.
		 */
		private boolean endless;
		public int g, mapCount;
		XmlNode gameData;
		public long h1, paramSeed;

		public int score, atEnd, wonLastGame;

		public Game() {
			stats = new GameStats();
			allTime = new GameStats();
			mapCount = 1;
		}

		public void setEndless(boolean value) {
			endless = value;
		}

		public boolean isEndless() {
			return endless;
		}

		public Enemy getEnemy() {
			// Map parameters are built from the Easy leaderboard and the stored seed whatever the
			// slot's difficulty, so the same seed gives the same enemies.
			MapParameters params = fi.braretec.jump.menus.EpisodeSelectScreen.createMapParameters(
					JumpAchievements.JumpLeaderboard.Easy, paramSeed, endless);
			int count = mapCount;

			// A count of 0 falls back to round 1, and 5 or more uses the endless round; mapCount
			// 3, for example, picks round3.
			if (count == 0)
				count = 1;
			if (count == 1) {
				params.currentRound = params.round1;
			} else if (count == 2) {
				params.currentRound = params.round2;
			} else if (count == 3) {
				params.currentRound = params.round3;
			} else if (count == 4) {
				params.currentRound = params.round4;
			} else {
				params.currentRound = params.endlessRound;
			}
			return params.currentRound.enemy;
		}

		public void setParamSeed(long seed) {
			paramSeed = seed;
		}

		public long getParamSeed() {
			return paramSeed;
		}

		public void setMapSeed(long seed) {
			h1 = seed;
		}

		public long getSeed() {
			return h1;
		}

		public void incrementMapCount() {
			mapCount++;
		}

		/**
		 * Counting starts at 1, so four increments reach 5 and finish a non-endless run.
		 */
		public boolean allMapsFinished() {
			return mapCount > 4 && !endless;
		}

		public void setGameData(XmlNode data) {
			gameData = data;
			// Passing null leaves g unchanged, so clearing data does not mark the slot inactive.
			if (gameData != null) {
				g = 1;
			}
		}

		public void gameWon(boolean value) {
			wonLastGame = value ? 1 : 0;
			if (value) {
				stats.wins++;
			} else {
				stats.losses++;
			}
		}

		public boolean getWonLastGame() {
			return wonLastGame == 1;
		}

		public XmlNode getGameData() {
			return gameData;
		}

		public NemesisStats getNemesisStats(NemesisFactoryAi$NemesisType type) {
			return stats.getNemesisStats(type);
		}

		@Override
		public void save(XmlNode node) {
			node.setAttribute("g", g);
			node.setAttribute("h1", h1);
			node.setAttribute("pas", paramSeed);

			if (atEnd == 1) {
				node.setAttribute("atEndCrash", "1");
			}
			allTime.save(node.createChild("alltime"));
			stats.save(node.createChild("stats"));
			node.setAttribute("mc", mapCount);

			if (endless) {
				node.setAttribute("end", "1");
			}
			node.setAttribute("w", wonLastGame);

			// Position is stored as whole numbers; a px of 12.7 reloads as 12.
			node.setAttribute("px", (int) px);
			node.setAttribute("py", (int) py);
		}

		@Override
		public void load(XmlNode node) {
			// Older saves may lack "alltime", so it is loaded only when present; a missing "stats"
			// child reaches Stats.load as null, which ignores it.
			XmlNode allTimeNode = node.getChildNamed("alltime");
			if (allTimeNode != null)
				allTime.load(allTimeNode);

			stats.load(node.getChildNamed("stats"));
			g = node.getInt("g", 0);
			// A saved "data" child marks the map active even if "g" was 0.
			gameData = node.getChildNamed("data");
			if (gameData != null) {
				g = 1;
			}

			h1 = node.getLong("h1", 0L);
			paramSeed = node.getLong("pas", 0L);

			atEnd = node.getInt("atEndCrash", 0);
			if (node.getInt("end", 0) == 1)
				endless = true;
			mapCount = node.getInt("mc", 1);
			wonLastGame = node.getInt("w", 0);
			px = node.getInt("px", 0);
			py = node.getInt("py", 0);
		}

		public void factoryDestroyed() {
			stats.factoriesDestroyed++;

			// The total is the current run plus the allTime counts of easy, moderate and hard;
			// training's allTime is not added.
			int total = stats.factoriesDestroyed + JumpGame.saveGame.easy.allTime.factoriesDestroyed
					+ JumpGame.saveGame.moderate.allTime.factoriesDestroyed
					+ JumpGame.saveGame.hard.allTime.factoriesDestroyed;

			// Thresholds are checked one by one, so a total of 16 unlocks both D5F and D15F, and
			// unlock() is called again on every later call above a threshold.
			if (total >= 5) {
				JumpAchievement.D5F.unlock();
			}
			if (total >= 15) {
				JumpAchievement.D15F.unlock();
			}
			if (total >= 30) {
				JumpAchievement.D30F.unlock();
			}
			if (total >= 50) {
				JumpAchievement.D50F.unlock();
			}
		}

		public void escorted() {
			stats.esortedMission++;

			int total = stats.esortedMission + JumpGame.saveGame.easy.allTime.esortedMission
					+ JumpGame.saveGame.moderate.allTime.esortedMission
					+ JumpGame.saveGame.hard.allTime.esortedMission;

			if (total >= 10) {
				JumpAchievement.E10S.unlock();
			}
			if (total >= 30) {
				JumpAchievement.E30S.unlock();
			}
			if (total >= 50) {
				JumpAchievement.E50S.unlock();
			}
		}

		public void killed() {
			stats.killedMission++;

			int total = stats.killedMission + JumpGame.saveGame.easy.allTime.killedMission
					+ JumpGame.saveGame.moderate.allTime.killedMission
					+ JumpGame.saveGame.hard.allTime.killedMission;

			if (total >= 10) {
				JumpAchievement.K10S.unlock();
			}
			if (total >= 30) {
				JumpAchievement.K30S.unlock();
			}
			if (total >= 50) {
				JumpAchievement.K50S.unlock();
			}
		}

		public void visit() {
			stats.visitedMission++;

			int total = stats.visitedMission + JumpGame.saveGame.easy.allTime.visitedMission
					+ JumpGame.saveGame.moderate.allTime.visitedMission
					+ JumpGame.saveGame.hard.allTime.visitedMission;

			if (total >= 10) {
				JumpAchievement.V10S.unlock();
			}
			if (total >= 30) {
				JumpAchievement.V30S.unlock();
			}
			if (total >= 50) {
				JumpAchievement.V50S.unlock();
			}
		}

		/**
		 * Adds another slot's run stats to this slot's run stats, field by field.
		 */
		public void add(Game game) {
			stats.add(game.stats);
		}

		public void clearStats() {
			stats.clear();
		}

		/**
		 * Compares object identity with the slots in JumpGame.saveGame, so a Game not stored in a
		 * slot unlocks nothing.
		 */
		public void victory() {
			// training gives no victory achievement
			if (this != JumpGame.saveGame.training) {
				if (this == JumpGame.saveGame.easy) {
					JumpAchievement.WinEasy.unlock();
				} else if (this == JumpGame.saveGame.moderate) {
					JumpAchievement.WinMod.unlock();
				} else if (this == JumpGame.saveGame.hard) {
					JumpAchievement.WinHard.unlock();
				}
			}
		}

		public void setScore(int i) {
			score = i;
		}

		public int getScore() {
			return score;
		}

		/**
		 * The galaxy number is the map counter, starting at 1.
		 */
		public int getGalaxy() {
			return mapCount;
		}
	}

	/**
	 * Base for counter records whose public fields drive clear, save, load and add by reflection,
	 * with no per-field code.
	 */
	public static class Stats implements fi.braretec.framework.persistence.DataSerializer {

		public void clear() {
			for (Field f : getClass().getFields()) {
				try {
					Object o = f.get(this);

					if (o instanceof Stats) {
						((Stats) o).clear();
					} else {
						// Non-Stats fields are reset through the same parser as load, which sets
						// only int and float fields; other types keep their value.
						setField(new AttributeList(f.getName(), "0"));
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void save(XmlNode node) {
			// getFields() returns public fields declared in this class and its superclasses, so
			// subclass counters are included.
			for (Field f : getClass().getFields()) {
				// plain public fields, or public volatile ones
				if (f.getModifiers() == Modifier.PUBLIC || f.getModifiers() == (65)) {
					try {
						Object o = f.get(this);

						// Nested records such as n1 are written as a child element named after the
						// field; plain values become attributes.
						if (o instanceof DataSerializer) {
							DataSerializer s = (DataSerializer) o;
							XmlNode child = node.createChild(f.getName());
							s.save(child);
						} else {
							node.setAttribute(f.getName(), o.toString());
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void load(XmlNode node) {
			if (node != null) {
				if (node.hasAttributes()) {
					// Each attribute is matched to a field by name; a name with no matching public
					// field prints a stack trace and loading goes on.
					for (AttributeList l : node.getAttributes()) {
						setField(l);
					}
				}

				if (node.hasChildren()) {
					// Child elements are matched to fields by name and loaded only into fields
					// holding a DataSerializer.
					for (XmlNode node2 : node.getFirstChild()) {
						try {
							Field f = getClass().getField(node2.getName());
							Object object = f.get(this);
							if (object instanceof DataSerializer) {
								DataSerializer s = (DataSerializer) object;
								s.load(node2);
							}
						} catch (NoSuchFieldException |

								SecurityException | IllegalArgumentException | IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * Only int and float fields are parsed; a malformed number throws NumberFormatException,
		 * which the catches here do not handle.
		 */
		private void setField(AttributeList l) {
			try {
				Field f = getClass().getField(l.getName());
				if (f != null) {
					if (f.getType().equals(int.class)) {
						f.set(this, Integer.parseInt(l.getValue()));
					} else if (f.getType().equals(float.class)) {
						f.set(this, Float.parseFloat(l.getValue()));
					}
				}
			} catch (NoSuchFieldException | SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Fields are looked up on the argument's class but written to this, so the argument should
		 * be the same Stats subclass; a mismatch throws IllegalArgumentException, which is caught
		 * and printed.
		 */
		public void add(Object object) {

			for (Field f : object.getClass().getFields()) {
				if (f.getModifiers() == Modifier.PUBLIC || f.getModifiers() == (65)) {
					addField(f, object);
				}
			}
		}

		private void addField(Field f, Object object) {
			try {
				if (f.getType().equals(int.class)) {
					// Sums the values: n1.timesKilled 2 plus 3 from the other record leaves 5
					// here.
					f.setInt(this, f.getInt(object) + f.getInt(this));
				} else if (f.getType().equals(float.class)) {
					f.setFloat(this, f.getFloat(object) + f.getFloat(this));
				} else {
					Object o = f.get(this);
					// Nested records are summed recursively into this object's own instance.
					if (o instanceof Stats) {
						Stats other = (Stats) o;
						Object otherObject = f.get(object);
						other.add(otherObject);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Per-run counters filled by the listener methods and Game helpers; n1 to n3 are saved as
	 * children named "n1" to "n3".
	 */
	public static class GameStats extends Stats {
		public int sectorsVisited;
		public int repairsCollected;
		public int scrapCollected;
		public int upCollected;
		public int factoriesDestroyed;
		public int itemsPicked;
		public int missionsCompleted, missionsFailed, missionsFound, missionStarted, missionDeclined;
		public int scrap, wins, losses;
		public int timeSeconds;
		public int turns;

		// nemesis stats
		public NemesisStats n1 = new NemesisStats();
		public NemesisStats n2 = new NemesisStats();
		public NemesisStats n3 = new NemesisStats();

		public int killedMission, esortedMission, visitedMission;

		/**
		 * Types other than N1 to N3 are printed and give null, so callers must handle null.
		 */
		public NemesisStats getNemesisStats(NemesisFactoryAi$NemesisType type) {
			NemesisStats stats = null;

			switch (type) {
			case N1:
				stats = n1;
				break;
			case N2:
				stats = n2;
				break;
			case N3:
				stats = n3;
				break;
			default:
				System.out.println("no nemesis stats for type:" + type);
			}
			return stats;
		}
	}

	public static class NemesisStats extends Stats {
		public int destroyedBy;
		public int killedBy;
		public int timesKilled;
		public int timesDestroyed;
		public int timesReturned;
	}
}
