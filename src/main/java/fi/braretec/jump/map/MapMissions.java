/*
 * Builds the story missions for each generated map round and offers station missions to
 * AI-controlled ships. addMissions picks a mission builder by the round's enemy and adds kill
 * parameters for matching ships in every sector except the bad sector. It attaches the builder to
 * the start sector with dialogs, adds a final goal for the bad sector, then randomizes the
 * builder, sets its rewards and registers the result through JumpDataParser. On the static side,
 * tryStep makes a fresh builder of one type and runs that type's step function against a sector;
 * collectAvailableSteps dry-runs every type, and jumpAiShip picks one success at random, reruns it
 * with effect and starts it. State is shared through the static round field and the static ship
 * slot on DeliverObjectMission.factory, which canReachQuick and jumpScriptedShip set and tryStep
 * clears.
 */
package fi.braretec.jump.map;

import static fi.braretec.jump.data.Dialogs.Character.Captain;
import static fi.braretec.jump.data.Dialogs.Character.Eden;
import static fi.braretec.jump.data.Dialogs.Character.Geezer;
import static fi.braretec.jump.data.Dialogs.Character.Marine;
import static fi.braretec.jump.data.Dialogs.Character.Pilot;
import static fi.braretec.jump.data.Dialogs.Character.Scientist;
import static fi.braretec.jump.data.Dialogs.Character.Unknown;
import static fi.braretec.jump.data.Missions.MissionTrigger.onAccept;
import static fi.braretec.jump.data.Missions.MissionTrigger.onFinish;
import static fi.braretec.jump.data.Missions.MissionTrigger.onPresent;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.Dialogs.Character;
import fi.braretec.jump.data.Dialogs.CharacterParticipant;
import fi.braretec.jump.data.Dialogs.DialogData;
import fi.braretec.jump.data.Dialogs.DialogEventTrigger;
import fi.braretec.jump.data.Dialogs.DiscussionDialog;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.data.Maps.PopupEventTrigger;
import fi.braretec.jump.data.Maps$Trigger;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.data.Maps$TriggerTypeTrigger;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions.KillShipParameter;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions.MissionTrigger;
import fi.braretec.jump.data.Missions.MissionType;
import fi.braretec.jump.data.Spawns.ShipSpawn;
import fi.braretec.jump.entities.BossLinkScript;
import fi.braretec.jump.entities.ShipScripts;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.map.JumpSector;

import java.util.Random;
import fi.braretec.jump.library.MapParameters$Round;

public final class MapMissions {

	/**
	 * Package-private and static, so it is visible elsewhere in the package; every enemy case in
	 * addMissions overwrites it with the round being filled, while the default case leaves it
	 * unchanged.
	 */
	static MapParameters$Round round;
	/**
	 * Supplies the start sector the story mission attaches to and the list of sector distances
	 * scanned for target ships.
	 */
	private final SearchTree context;
	/**
	 * Used only by mission.randomize in addMissions; the static AI paths draw from Game.random
	 * instead.
	 */
	private final Random random;

	// Returns the sector's trigger, creating an empty one when it has none.
	static Maps$Trigger<Maps$TriggerType> getTrigger(MapSectorPlacement placement) {
		Maps$Trigger<Maps$TriggerType> trigger = placement.getJumpSectorData().mapSector.getTrigger();
		if (trigger == null) {
			trigger = new Maps$TriggerTypeTrigger();
			// Storing the new trigger on the sector means later calls return this same instance,
			// so events added through it accumulate.
			placement.getJumpSectorData().mapSector.setTrigger(trigger);
		}
		return trigger;
	}

	public MapMissions(SearchTree tree, Random random) {
		this.context = tree;
		this.random = random;
	}

	/**
	 * Adds one dialog event to the builder's trigger, keyed to the given mission trigger, and
	 * returns the empty dialog so addLine can fill it.
	 */
	private static Dialogs.DiscussionDialog addDialog(AbstractMissionBuilder builder,
			MissionTrigger type) {
		DialogEventTrigger<MissionTrigger> event = new DialogEventTrigger<MissionTrigger>(type);
		builder.getTrigger().addEvent(event);
		Dialogs.DiscussionDialog dialog = new Dialogs.DiscussionDialog();
		event.setDialog(dialog);
		return dialog;
	}

	/**
	 * text is a text id, not display text; each call appends one element, so lines keep the order
	 * of the calls, and leftSide picks the side the speaker is shown on.
	 */
	private static void addLine(String text, Character ch, boolean leftSide, DiscussionDialog dialog) {
		DialogData data = new DialogData();
		CharacterParticipant p = new CharacterParticipant(ch);
		data.setParticipant(p);
		data.atLeft = leftSide;
		data.text.id = text;
		dialog.getElements().add(data);
	}

	public final void addMissions(MapParameters parameters,
			MapSectorPlacement badSector) {
		// Enemies without a case fall to default, which adds no mission.
		switch (parameters.currentRound.enemy) {
		case Celestials:
			MapSectorPlacement start = context.startSector;
			round = parameters.currentRound;
			MissionTemplate mission = createBuilder(Missions.MissionType.KillTarget);
			Array<ShipSpawn> ships = new Array<ShipSpawn>();
			// Each sector other than badSector with matching ships gives one kill parameter per
			// match; for example, sectors holding 2 and 1 matches add 3 parameters, and all 3
			// spawns go into ships for boss linking below.
			for (SectorDistance sector : context.distances) {
				if (sector.sector != badSector
						&& RandomMapStuff.hasMatchingShip(sector.sector,
								parameters.currentRound, false)) {
					Array<ShipSpawn> matches = RandomMapStuff.findMatchingShips(
							sector.sector, parameters.currentRound, false);
					for (ShipSpawn match : matches) {
						mission.addParameter(KillTargetMission.createKillParameter(match.getIdentifier()));
						ships.add(match);
					}
				}
			}
			// Attaching to the start sector and adding the onPresent and onFinish dialogs happen
			// only when the builder is an AbstractMissionBuilder.
			if(mission instanceof AbstractMissionBuilder){
				AbstractMissionBuilder b = (AbstractMissionBuilder)mission;
				
				b.attachTo(start);
				DiscussionDialog dialog = addDialog(b,
						onPresent);
				addLine("1219", Scientist, true, dialog);
				addLine("1220", Geezer, false, dialog);
				dialog = addDialog(b, MissionTrigger.onFinish);
				addLine("1198", Eden, true, dialog);
				addLine("1199", Geezer, false, dialog);
			}
			
			mission.setOptional(false);
			// When the bad sector has a match, its first match becomes the required kill with
			// script e2, and each ship gathered above gets an e1 BossLinkScript pointing at that
			// ship's identifier; if the match list is empty, no final goal is added; with no match
			// at all, the whole bad sector must be cleared instead.
			if (RandomMapStuff.hasMatchingShip(badSector, parameters.currentRound,
					false)) {
				Array<ShipSpawn> matches = RandomMapStuff.findMatchingShips(
						badSector, parameters.currentRound, false);
				if (matches.size > 0) {
					String requiredDeath = matches.first().getIdentifier();
					mission.addParameter(KillTargetMission
							.createKillParameter(requiredDeath));
					matches.first().setScript(ShipScripts.createScript("e2"));
					for (ShipSpawn spawn : ships) {
						// The cast throws ClassCastException if createScript("e1") returns
						// anything other than a BossLinkScript.
						BossLinkScript bossScript = (BossLinkScript) ShipScripts
								.createScript("e1");
						bossScript.setBossId(requiredDeath);
						spawn.setScript(bossScript);
					}
				}
			} else {
				mission.addParameter(ClearSectorMission.createSectorParameter(Integer
						.toString(badSector.getId())));
			}
			
			// Randomize runs only after all parameters are in; then rewards are set, and reset
			// runs before createMission, the same order startBuilderMission uses.
			mission.randomize(random);
			mission.setRewardSource(new ItemRewardSource(SideRegistry.human));
			mission.setRewardSource(new MoneyRewardSource());
			mission.reset();
			mission.createMission().getText().id = "930";
			JumpDataParser.addMission(mission.createMission());
			break;

		// Same as Celestials, except that no spawns are collected, no scripts are set, and the bad
		// sector is always added as a clear-sector goal.
		case Schillae:
			start = context.startSector;
			round = parameters.currentRound;
			mission = createBuilder(Missions.MissionType.KillTarget);
			for (SectorDistance sector : context.distances) {
				if (sector.sector != badSector
						&& RandomMapStuff.hasMatchingShip(sector.sector,
								parameters.currentRound, false)) {
					Array<ShipSpawn> matches = RandomMapStuff.findMatchingShips(
							sector.sector, parameters.currentRound, false);
					for (ShipSpawn match : matches) {
						mission.addParameter(KillTargetMission.createKillParameter(match.getIdentifier()));
					}
				}
			}
			if(mission instanceof AbstractMissionBuilder){
				AbstractMissionBuilder b = (AbstractMissionBuilder)mission;
				
				b.attachTo(start);
				DiscussionDialog dialog = addDialog(b,
						onPresent);
				addLine("1225", Eden, true, dialog);
				addLine("1226", Geezer, false, dialog);
				dialog = addDialog(b, MissionTrigger.onFinish);
				addLine("1201", Marine, true, dialog);
				addLine("1202", Scientist, false, dialog);
				addLine("1203", Geezer, true, dialog);				
			}
			
			mission.setOptional(false);
			mission.addParameter(ClearSectorMission.createSectorParameter(Integer
					.toString(badSector.getId())));
			mission.randomize(random);
			mission.setRewardSource(new ItemRewardSource(SideRegistry.human));
			mission.setRewardSource(new MoneyRewardSource());
			mission.reset();
			mission.createMission().getText().id = "930";
			JumpDataParser.addMission(mission.createMission());
			break;

		// Uses a ClearSector builder; kill targets in other sectors have their location hidden,
		// and the bad sector adds a kill of its first match or a clear-sector goal, with no
		// scripts.
		case Trolgars:
			start = context.startSector;
			round = parameters.currentRound;
			mission = createBuilder(Missions.MissionType.ClearSector);
			for (SectorDistance sector : context.distances) {
				if (sector.sector != badSector
						&& RandomMapStuff.hasMatchingShip(sector.sector,
								parameters.currentRound, false)) {
					Array<ShipSpawn> matches = RandomMapStuff.findMatchingShips(
							sector.sector, parameters.currentRound, false);
					for (ShipSpawn match : matches) {
						// Hiding the location is what sets this case's kill parameters apart from
						// the other cases.
						KillShipParameter parameter = KillTargetMission.createKillParameter(match.getIdentifier());
						parameter.setLocationHidden(true);
						mission.addParameter(parameter);
					}
				}
			}
			if(mission instanceof AbstractMissionBuilder){
				AbstractMissionBuilder b = (AbstractMissionBuilder)mission;
				
				b.attachTo(start);
				DiscussionDialog dialog = addDialog(b,
						onPresent);
				addLine("1222", Eden, true, dialog);
				addLine("1223", Geezer, false, dialog);
				dialog = addDialog(b, MissionTrigger.onFinish);
				addLine("1277", Eden, true, dialog);
				addLine("1278", Geezer, false, dialog);
			}
			
			mission.setOptional(false);
			if (RandomMapStuff.hasMatchingShip(badSector, parameters.currentRound,
					false)) {
				Array<ShipSpawn> matches = RandomMapStuff.findMatchingShips(
						badSector, parameters.currentRound, false);
				if (matches.size > 0) {
					String requiredDeath = matches.first().getIdentifier();
					mission.addParameter(KillTargetMission
							.createKillParameter(requiredDeath));
				} 
			} else {
				mission.addParameter(ClearSectorMission
						.createSectorParameter(Integer.toString(badSector.getId())));
			}
			mission.randomize(random);
			mission.setRewardSource(new ItemRewardSource(SideRegistry.human));
			mission.setRewardSource(new MoneyRewardSource());
			mission.reset();
			mission.createMission().getText().id = "930";
			JumpDataParser.addMission(mission.createMission());

			break;

		// No targets are gathered from other sectors; clearing the bad sector is the only
		// parameter, and the onFinish dialog is added before the onPresent one.
		case Unknown:
			start = context.startSector;
			round = parameters.currentRound;
			mission = createBuilder(Missions.MissionType.KillTarget);
			if(mission instanceof AbstractMissionBuilder){
				AbstractMissionBuilder b = (AbstractMissionBuilder)mission;
				
				b.attachTo(start);
				DiscussionDialog dialog = addDialog(b,
						onFinish);
				
				addLine("1207", Eden, true, dialog);
				addLine("1208", Scientist, false, dialog);
				addLine("1209", Geezer, true, dialog);
				addLine("1210", Captain, false, dialog);
				addLine("1211", Geezer, true, dialog);
				dialog = addDialog(b, MissionTrigger.onPresent);
				addLine("1214", Unknown, true, dialog);
				addLine("1215", Scientist, false, dialog);
				addLine("1216", Geezer, true, dialog);				
			}
			
			mission.setOptional(false);
			mission.addParameter(ClearSectorMission.createSectorParameter(Integer
					.toString(badSector.getId())));
			mission.randomize(random);
			mission.setRewardSource(new ItemRewardSource(SideRegistry.human));
			mission.setRewardSource(new MoneyRewardSource());
			mission.reset();
			mission.createMission().getText().id = "930";
			JumpDataParser.addMission(mission.createMission());
			break;

		// Like Unknown, no other sectors are scanned; the goal comes from the bad sector's factory
		// data.
		case Wanderer:
			start = context.startSector;
			round = parameters.currentRound;
			mission = createBuilder(Missions.MissionType.KillTarget);
			if(mission instanceof AbstractMissionBuilder){
				AbstractMissionBuilder b = (AbstractMissionBuilder)mission;
				
				b.attachTo(start);
				DiscussionDialog dialog = addDialog(b,
						onFinish);
				addLine("1196", Geezer, true, dialog);				
				addLine("1204", Pilot, false, dialog);
				addLine("1205", Geezer, true, dialog);
				dialog = addDialog(b, onPresent);
				addLine("1228", Eden, true, dialog);				
				addLine("1229", Geezer, false, dialog);				
			}
			
			mission.setOptional(false);
			// The required kill is the ship identifier from the sector's factory data; a sector
			// without factory data falls back to being cleared.
			if (badSector.jumpSectorData.mapSector.getFactoryData() != null) {
				String requiredDeath = badSector.jumpSectorData.mapSector.getFactoryData().getShipIdentifier();
				mission.addParameter(KillTargetMission.createKillParameter(requiredDeath));
			} else {
				mission.addParameter(ClearSectorMission.createSectorParameter(Integer
						.toString(badSector.getId())));
			}
			mission.randomize(random);
			mission.setRewardSource(new ItemRewardSource(SideRegistry.human));
			mission.setRewardSource(new MoneyRewardSource());
			mission.reset();
			mission.createMission().getText().id = "930";
			JumpDataParser.addMission(mission.createMission());
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null for types with no case here, such as DefendTarget or EasyCombo; callers in this
	 * class use it only for types that have a case.
	 */
	private static AbstractMissionBuilder createBuilder(MissionType type) {
		AbstractMissionBuilder builder = null;
		switch (type) {
		case ExploreSector:
			builder = new ExploreSectorMission();
			break;
		case DeliverObject:
			builder = new DeliverObjectMission();
			break;
		case FindObject:
			builder = new FindObjectMission();
			break;		
		case EscortTarget:
			builder = new EscortMission();
			break;
		case KillTarget:
			builder = new KillTargetMission();
			break;
		case FindSector:
			builder = new FindSectorMission();
			break;
		case ClearSector:
			builder = new ClearSectorMission();
			break;
		case SiegeShip:
			builder = new SiegeShipMission();
			break;
		default:
			break;
		}
		return builder;
	}

	/**
	 * Registers the mission with JumpDataParser before the map starts it, after giving it text id
	 * 930.
	 */
	public static void startBuilderMission(StarMap map, AbstractMissionBuilder builder) {
		builder.reset();
		Missions$Mission createMission = builder.createMission();
		createMission.getText().id = "930";
		JumpDataParser.addMission(createMission);
		map.startMission(createMission);
	}

	/**
	 * Builds a fresh builder for the type and runs that type's step function; effect is passed
	 * straight to apply, and collectAvailableSteps passes false while jumpAiShip passes true.
	 * DefendTarget, and any type without a case, yields null.
	 */
	private static StepResult tryStep(StarMap map, JumpSector sector, MissionType type,
			boolean effect) {
		StepResult result = null;
		AbstractMissionBuilder builder = null;
		switch (type) {
		case DefendTarget:
			break;
		case DeliverObject:
			// Clears the ship on the shared static factory. A ship left there by canReachQuick
			// or jumpScriptedShip would otherwise alter this evaluation.
			DeliverObjectMission.factory.setShip(null);
			builder = createBuilder(MissionType.DeliverObject);
			result = DeliverObjectMission.factory.apply(effect, map, sector, (DeliverObjectMission) builder, null, 0);
			break;
		case EscortTarget:
			builder = createBuilder(MissionType.EscortTarget);
			result = EscortMission.escortStep.apply(effect, map, sector, (EscortMission) builder, null, 0);
			break;
		case ExploreSector:
			builder = createBuilder(MissionType.ExploreSector);
			result = ExploreSectorMission.finder.apply(effect, map, sector,
					(ExploreSectorMission) builder, null, 0);
			break;
		case FindObject:
			builder = createBuilder(MissionType.FindObject);
			result = FindObjectMission.itemStep.apply(effect, map, sector, (FindObjectMission) builder, null, 0);
			break;
		case KillTarget:
			builder = createBuilder(MissionType.KillTarget);
			result = KillTargetMission.killStep.apply(effect, map, sector, (KillTargetMission) builder, null, 0);
			break;
		case ClearSector:
			builder = createBuilder(MissionType.ClearSector);
			result = ClearSectorMission.sectorPicker.apply(effect, map, sector, builder, null, 0);
			break;
		case FindSector:
			builder = createBuilder(MissionType.FindSector);
			result = FindSectorMission.sectorStep.apply(effect, map, sector,
					(FindSectorMission) builder, null, 0);
			break;
		case SiegeShip:
			builder = createBuilder(MissionType.SiegeShip);
			result = SiegeShipMission.finder.apply(effect, map, sector, (SiegeShipMission) builder, null, 0);
			break;
		case EasyCombo:
			// EasyCombo is constructed directly because createBuilder has no case for it.
			builder = new EasyComboMission();
			result = EasyComboMission.comboStep.apply(effect, map, sector, (EasyComboMission) builder, null, 0);
			break;
		}
		// Recording the builder and type on the result lets callers go from a chosen result back
		// to its type and builder.
		if (result != null) {
			result.next = builder;
			result.type = type;
		}
		return result;
	}

	/**
	 * A fresh tryStep call with effect true follows the random pick, so the builder from the dry
	 * run is dropped and the effect run may fail even though the dry run succeeded; the null
	 * checks and the success flag cover that.
	 */
	public static void jumpAiShip(StarMap map, JumpSector sector, BasicShip ship) {
		Array<StepResult> missions = collectAvailableSteps(map, sector);
		if (missions.size > 0) {
			StepResult selectedMission = missions.get(Game.random
					.nextInt(missions.size));
			MissionType type = selectedMission.type;
			StepResult result = tryStep(map, sector, type, true);
			if (result != null) {
				AbstractMissionBuilder builder = result.next;
				if (builder != null) {
					int turns = result.turns;
					boolean find = result.success;
					// A step that did not complete gets a money reward built from the builder's
					// difficulty and the step's timeLimit.
					boolean noOffer = !result.completed;
					// A turn count of zero leaves the mission without a turn limit.
					if (turns != 0)
						builder.createMission().setTurnLimit(turns);
					if (noOffer) {
						builder.setRewardSource(new MoneyRewardSource(builder
								.getDifficulty(), result.timeLimit));
					}
					if (result.timeLimit != 0) {
						builder.setCost(result.timeLimit);
					}
					// Only a successful step that was not skipped gets the onAccept popup with a
					// MissionAcceptListener and is started; otherwise the configured builder is
					// dropped without being registered.
					if (find && !result.skipped) {
						PopupEventTrigger<MissionTrigger> event = new PopupEventTrigger<MissionTrigger>(
								onAccept, null, 1);
						event.setOptionalListener(new MissionAcceptListener(
								ship, builder));
						builder.getTrigger().addEvent(event);
						startBuilderMission(map, builder);
					}
				}
			}
		}
	}

	/**
	 * Tests only the DeliverObject step, as a dry run with this ship set on the shared factory;
	 * the ship stays set until tryStep clears it.
	 */
	public static boolean canReachQuick(StarMap map, JumpSector sector, BasicShip ship) {
		DeliverObjectMission builder = (DeliverObjectMission) createBuilder(MissionType.DeliverObject);
		DeliverObjectMission.factory.setShip(ship);
		boolean match = DeliverObjectMission.factory.apply(false, map, sector, builder, null, 0).success;
		return match;
	}

	/**
	 * Tries every MissionType in declaration order with effect false and keeps only successful
	 * results, printing each one when Game.debug is set.
	 */
	private static Array<StepResult> collectAvailableSteps(StarMap map, JumpSector sector) {
		Array<StepResult> missions = new Array<StepResult>();
		for (MissionType t : MissionType.values()) {
			StepResult result = tryStep(map, sector, t, false);
			if (result != null && result.success) {
				if (Game.debug)
					System.out.println("station mission available:" + t);
				missions.add(result);
			}
		}
		return missions;
	}

	/**
	 * The ship argument is not used; the result is true when any mission type succeeds, which
	 * costs one dry run per type, unlike canReachQuick's single DeliverObject check.
	 */
	public static boolean canReachSlow(StarMap map, JumpSector sector, BasicShip ship) {
		Array<StepResult> missions = collectAvailableSteps(map, sector);
		return missions.size > 0;
	}

	/**
	 * Unlike jumpAiShip, the reward is always a mercenary reward, using the builder's
	 * difficulty as the turn count.
	 */
	public static void jumpScriptedShip(StarMap map, JumpSector sector, BasicShip ship) {
		// Applies the DeliverObject step with effect directly, without a dry run, and uses the
		// result without a null check.
		DeliverObjectMission builder = (DeliverObjectMission) createBuilder(MissionType.DeliverObject);
		DeliverObjectMission.factory.setShip(ship);
		StepResult result = DeliverObjectMission.factory.apply(true, map, sector, builder, null, 0);
		int turns = result.turns;
		boolean find = result.success;
		if (turns != 0)
			builder.createMission().setTurnLimit(turns);
		int timeLimit = builder.getDifficulty();
		builder.setRewardSource(new MercenaryRewardProvider(ship, timeLimit));
		if (result.timeLimit != 0) {
			builder.setCost(result.timeLimit);
		}
		if (find && !result.skipped) {
			PopupEventTrigger<MissionTrigger> event = new PopupEventTrigger<MissionTrigger>(
					onAccept, null, 1);
			// Uses a ShipMissionTrigger as the accept listener, where jumpAiShip uses
			// MissionAcceptListener.
			event.setOptionalListener(new ShipMissionTrigger(ship, builder));
			builder.getTrigger().addEvent(event);
			startBuilderMission(map, builder);
		}
	}

}
