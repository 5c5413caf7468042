/*
 * Turns scripted dialog XML into objects, writes them back, and turns the objects into popups the
 * game can show. Static factories pick a concrete class from a marker on a node ("t" for dialogs
 * and tutorial steps, "sc" for tutorial elements, "ch", "st" or "sid" for speakers), and load then
 * reads the rest from that same node; save writes the same attributes back. A DiscussionDialog
 * feeds its lines through a Builder into one DiscussionEvent shown as a popup. A TutorialDialog
 * lets each step add tap, drag, info, wait or remove actions to one Tutorial screen, finding its
 * targets on live screens through GameState. DialogEventTrigger enqueues either kind when a map
 * trigger fires.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.enums.EnumUtils;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Container;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.framework.screen.DiscussionEvent.Event;
import fi.braretec.framework.screen.DragAction;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.Element;
import fi.braretec.framework.screen.NoOpListener;
import fi.braretec.framework.screen.ParticleEmitter;
import fi.braretec.framework.screen.Pointer;
import fi.braretec.framework.screen.PointerView;
import fi.braretec.framework.screen.PopupListener;
import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.framework.screen.ScreenElement;
import fi.braretec.framework.screen.ScreenRequest;
import fi.braretec.framework.screen.TouchZone;
import fi.braretec.framework.screen.Tutorial;
import fi.braretec.framework.screen.TutorialButton;
import fi.braretec.framework.screen.TutorialText;
import fi.braretec.framework.screen.Updatable;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.FormationScreen;
import fi.braretec.jump.hud.FormationScreen.FormationButton;
import fi.braretec.jump.hud.FormationScreen.FormationHighlightable;
import fi.braretec.jump.hud.HudScreenWrapper;
import fi.braretec.jump.hud.InventorySlot;
import fi.braretec.jump.hud.JumpHud.HudButton;
import fi.braretec.jump.hud.JumpHudScreen;
import fi.braretec.jump.hud.JumpScreen;
import fi.braretec.jump.hud.JumpScreen.JumpHighlightable;
import fi.braretec.jump.hud.JumpScreen.JumpScreenButtons;
import fi.braretec.jump.hud.ShipCommandMenu;
import fi.braretec.jump.hud.ShipDialogBubble;
import fi.braretec.jump.hud.ShipPlacementHud;
import fi.braretec.jump.hud.ShipSelectionListener;
import fi.braretec.jump.hud.TextBubble;
import fi.braretec.jump.hud.Tooltip;
import fi.braretec.jump.hud.TooltipBubble;
import fi.braretec.jump.hud.UpgradeScreen;
import fi.braretec.jump.hud.UpgradeScreen.UpgradeHighlightable;
import fi.braretec.jump.hud.UpgradeScreen.UpgradeScreenButton;
import fi.braretec.jump.map.SectorActor;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.map.TriggerListener;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

public class Dialogs {

	/**
	 * Picks the speaker class from marker attributes in a fixed order: "ch" wins, then "st" equal
	 * to 1, then "sid", and a node with none of them falls back to a character. For example a node
	 * with st="1" and sid="5" becomes a StoryParticipant. The returned object is still empty; the
	 * caller must call load on the same node.
	 */
	static DiscussionParticipant parseParticipant(XmlNode child) {
		if (child.getAttribute("ch") != null)
			return new CharacterParticipant();
		else if (child.getInt("st", 0) == 1)
			return new StoryParticipant();
		else if (child.getAttribute("sid") != null)
			return new ShipParticipant();
		else
			return new CharacterParticipant();
	}

	/**
	 * Maps every TutorialCategory to a fresh, unloaded element. The seven categories that name an
	 * enum constant share EnumableId, which keeps the category so its save can write it back as
	 * "sc".
	 */
	public static TutorialElement getTutorialElement(TutorialCategory cat) {
		TutorialElement ret = null;
		switch (cat) {
		case HudButton:
		case InvButton:
		case MapButton:
		case ReinforceButton:
		case Inv:
		case Map:
		case ReinforceHigh:
			ret = new EnumableId(cat);
			break;
		case Sector:
			ret = new SectorId();
			break;
		case Ship:
			ret = new ShipId();
			break;
		case Build:
			ret = new BuildItemId();
			break;
		case Reinforce:
			ret = new BuyReinforceId();
			break;
		case Move:
			ret = new MoveElement();
			break;
		case ShipWindow:
			ret = new EnumableId(cat);
			((EnumableId) ret).setId("");
			break;
		}

		return ret;
	}

	/**
	 * Only picks the class from the "t" attribute; the caller must call load on the same node.
	 * Enum.valueOf throws on a missing or unknown name rather than returning null.
	 */
	public static Dialog parseDialog(XmlNode child) {
		return getDialog(DialogType.valueOf(child.getAttribute("t")));
	}

	/**
	 * Same contract as parseDialog, for tutorial steps: the class comes from "t" and loading is
	 * left to the caller.
	 */
	public static TutorialData parseTutorialData(XmlNode child) {
		return getTutorialData(TutorialType.valueOf(child.getAttribute("t")));
	}

	/**
	 * Unlike the dialog and step factories, this one also loads the element from the same node.
	 * The node must carry an "sc" category attribute, because valueOf does not accept a missing
	 * name.
	 */
	static TutorialElement parseTutorialElement(XmlNode child) {
		TutorialElement ret = null;
		ret = getTutorialElement(TutorialCategory.valueOf(child.getAttribute("sc")));
		ret.load(child);
		return ret;
	}

	/**
	 * Covers all five TutorialType values, so any non-null type gives a non-null step.
	 */
	public static TutorialData getTutorialData(TutorialType type) {
		TutorialData ret = null;
		switch (type) {
		case Drag:
			ret = new TutorialDrag();
			break;
		case Info:
			ret = new TutorialInfo();
			break;
		case Tap:
			ret = new TutorialTap();
			break;
		case Wait:
			ret = new WaitData();
			break;
		case Remove:
			ret = new RemoveButton();
			break;
		}
		return ret;
	}

	/**
	 * Builds an empty dialog of the requested kind; its lines or steps arrive only through load or
	 * getElements.
	 */
	public static Dialog getDialog(DialogType type) {
		AbstractDialog ret = null;
		switch (type) {
		case Discussion:
			ret = new DiscussionDialog();
			break;
		case Tutorial:
			ret = new TutorialDialog();
			break;
		}

		return ret;
	}

	/**
	 * Base for steps that show text and highlight targets. It stores a text id and a list of
	 * highlight elements, serialises both, and turns each highlight into a screen object through
	 * getSelectable or getHighlightable when a subclass builds its tutorial action.
	 */
	public static abstract class AbsTutorialData implements TutorialData {

		public Holders$TextHolder text = new Holders$TextHolder();
		protected Array<TutorialElement> highlightables;
		private final TutorialType type;

		public AbsTutorialData(TutorialType t) {
			this.type = t;
			highlightables = new Array<TutorialElement>();
		}

		@Override
		public TutorialType getType() {
			return type;
		}

		@Override
		public void save(XmlNode child) {
			// The "t" attribute written here is what parseTutorialData reads to pick the class on
			// reload.
			child.setAttribute("t", type.toString());
			if (text.id != null)
				child.setAttribute("tx", text.id);

			// The "h" child is written only when there is at least one highlight, and load treats
			// a missing "h" as an empty list.
			if (highlightables.size > 0) {
				XmlNode hls = child.createChild("h");
				for (TutorialElement el : highlightables) {
					el.save(hls.createChild("e"));
				}
			}
		}

		@Override
		public Array<TutorialElement> getHighlightables() {
			return highlightables;
		}

		/**
		 * Appends to the current highlight list without clearing it, so loading the same object
		 * twice repeats every highlight. A missing "tx" leaves the text id as it was.
		 */
		@Override
		public void load(XmlNode child) {
			String id = child.getAttribute("tx");
			if (id != null)
				text.id = id;

			if (child.hasChildren()) {
				XmlNode phighlights = child.getChildNamed("h");
				if (phighlights != null && phighlights.hasChildren()) {
					// Walks the "e" children starting from the first child of "h"; each one is
					// built and loaded by parseTutorialElement.
					for (XmlNode hc : phighlights.getFirstChild()) {
						TutorialElement h = Dialogs.parseTutorialElement(hc);
						if (h != null)
							highlightables.add(h);
					}
				}
			}
		}

		/**
		 * Resolves a tutorial element to the live screen object that a pointer or highlight
		 * attaches to. Button categories wrap the button chosen by the enum payload in a
		 * TutorialButton. Sector, Build and Reinforce look their target up by the element's
		 * toString id, and Ship returns the ShipId itself. Map, Inv, ShipWindow and ReinforceHigh
		 * have no case here and give null.
		 */
		protected Element getSelectable(TutorialElement hlight) {
			Element ret = null;
			TutorialCategory cat = hlight.getCat();
			switch (cat) {
			case HudButton: {
				EnumableId hlightReal = (EnumableId) hlight;
				JumpHudScreen screen = (JumpHudScreen) GameState.instance.screenForCategory(cat);
				HudButton button = hlightReal.toEnum(HudButton.class);
				ret = new TutorialButton(screen.getButton(button));
				break;
			}
			case InvButton: {
				EnumableId hlightReal = (EnumableId) hlight;
				UpgradeScreen screen = (UpgradeScreen) GameState.instance.screenForCategory(cat);
				ret = new TutorialButton(screen.getButton(hlightReal.toEnum(UpgradeScreenButton.class)));
				break;
			}
			case MapButton: {
				EnumableId hlightReal = (EnumableId) hlight;
				JumpScreen screen = (JumpScreen) GameState.instance.screenForCategory(cat);
				ret = new TutorialButton(screen.getButton(hlightReal.toEnum(JumpScreenButtons.class)));
				break;
			}
			case Sector:
				StarMap map = GameState.instance.starMap;
				JumpSector sector = map.getSector(hlight.toString());
				ret = new SectorActor(map, sector);
				break;
			case Ship:
				// ShipId implements Element, so the element doubles as the drawn and positioned
				// target that follows its ship.
				ret = (Element) hlight;
				break;
			case Build:
				ret = ((UpgradeScreen) GameState.instance.screenForCategory(cat)).findBuildableItem(hlight.toString());
				break;
			case Reinforce:
				ret = ((FormationScreen) GameState.instance.screenForCategory(cat)).findItem(hlight.toString());
				break;
			case ReinforceButton: {
				FormationScreen screen = (FormationScreen) GameState.instance.screenForCategory(cat);
				EnumableId hlightReal = (EnumableId) hlight;
				ret = new TutorialButton(screen.getButton(hlightReal.toEnum(FormationButton.class)));
				break;
			}
			// In editor mode the touch zone only records that it was touched; outside it a plain
			// TouchZone is used. Both are placed at the element's mx and my coordinates.
			case Move:
				final MoveElement move = (MoveElement) hlight;

				if (JumpGame.editorMode)
					ret = new TouchZone(move.x, move.y) {
						@Override
						public void touchDown(float x, float y, int pointer, int button) {
							touched = true;
						}
					};
				else
					ret = new TouchZone(move.x, move.y);
			}

			return ret;
		}

		/**
		 * Selectable categories go through getSelectable and the rest through getHighlightable.
		 * Whatever comes back, null included, is added as a child of the given container.
		 */
		protected void addHighlights(Container container) {
			for (TutorialElement hlight : highlightables) {
				if (hlight.getCat().isSelectable()) {
					container.addChild(getSelectable(hlight));
				} else {
					container.addChild(getHighlightable(hlight));
				}
			}
		}

		/**
		 * Handles the four non-selectable categories: the HUD info panel for ShipWindow, and for
		 * Inv, Map and ReinforceHigh the matching screen's highlightable, chosen by the enum
		 * payload. Any category without a case here gives null.
		 */
		private Drawable getHighlightable(TutorialElement hlight) {
			Drawable ret = null;
			switch (hlight.getCat()) {
			case HudButton:
			case InvButton:
			case MapButton:
			case Sector:
				ret = getSelectable(hlight);
				break;
			case ShipWindow:
				ret = GameState.instance.getHudScreen().getInfoPanel();
				break;
			case Inv:
				UpgradeScreen upok = (UpgradeScreen) GameState.instance.screenForCategory(TutorialCategory.Inv);
				ret = upok.getHighlightable(((EnumableId) hlight).toEnum(UpgradeHighlightable.class));
				break;
			case Map:
				JumpScreen mapok = (JumpScreen) GameState.instance.screenForCategory(TutorialCategory.Map);
				ret = mapok.getHighlightable(((EnumableId) hlight).toEnum(JumpHighlightable.class));
				break;
			case ReinforceHigh: {
				// Unlike the Inv and Map cases, the formation screen is taken from GameState
				// directly rather than by category.
				FormationScreen fs = (FormationScreen) GameState.instance.getFormationScreen();
				ret = fs.getHighlightable(((EnumableId) hlight).toEnum(FormationHighlightable.class));
				break;
			}
			}
			return ret;
		}

	}

	/**
	 * Base for tutorial elements. Its save writes only the category as "sc", the attribute
	 * parseTutorialElement reads to pick the class. Subclass load methods skip "sc" because the
	 * class is already chosen by the time they run.
	 */
	public static abstract class AbsTutorialElement implements TutorialElement {

		protected final TutorialCategory cat;

		public AbsTutorialElement(TutorialCategory cat) {
			this.cat = cat;
		}

		@Override
		public TutorialCategory getCat() {
			return cat;
		}

		@Override
		public void save(XmlNode child) {
			child.setAttribute("sc", cat);
		}

	}

	/**
	 * save writes the dialog kind as "t" for parseDialog; subclasses append their own child nodes
	 * after calling it.
	 */
	public static abstract class AbstractDialog implements Dialog {

		protected final DialogType type;

		public AbstractDialog(DialogType type) {
			this.type = type;
		}

		@Override
		public void save(XmlNode child) {
			child.setAttribute("t", getType().toString());
		}

		@Override
		public DialogType getType() {
			return type;
		}
	}

	/**
	 * Describes one end of a tutorial drag: which area (the DragType), which slot type, and
	 * whether the slot must be empty. getSlot uses these three values to find a real InventorySlot
	 * on the upgrade screen.
	 */
	public static class AbstractDragSlot implements DragSlot {

		public ShipSlot.Type slotType;
		public boolean empty;
		private final DragType type;

		public AbstractDragSlot(DragType type) {
			this.type = type;
		}

		public ShipSlot.Type getSlotType() {
			return slotType;
		}

		public void setSlotType(ShipSlot.Type slotType) {
			this.slotType = slotType;
		}

		@Override
		public void save(XmlNode child) {
			child.setAttribute("t", type);
			child.setAttribute("st", slotType.toString());

			// Emptiness is always written out as "1" or "0"; load treats anything but 1, a missing
			// attribute included, as not empty.
			if (empty)
				child.setAttribute("e", "1");
			else
				child.setAttribute("e", "0");
		}

		@Override
		public void load(XmlNode child) {
			// A missing "st" leaves slotType as it was, while empty is reset on every load.
			String pstype = child.getAttribute("st");
			if (pstype != null)
				slotType = ShipSlot.Type.valueOf(pstype);
			empty = false;
			if (child.getInt("e", 0) == 1)
				empty = true;
		}

		@Override
		public DragType getType() {
			return type;
		}

		/**
		 * Takes the first matching item the screen returns, or null when none match; TutorialDrag
		 * skips its whole step on null.
		 */
		@Override
		public InventorySlot getSlot(UpgradeScreen screen) {
			Array items = screen.getItemsByDragType(type, slotType, empty);
			return items.size == 0 ? null : (InventorySlot) items.first();
		}
	}

	/**
	 * Writes nothing itself; each subclass adds the marker attribute that parseParticipant uses to
	 * pick the class on reload.
	 */
	public static abstract class AbstractParticipant implements DiscussionParticipant {

		protected final DiscussionParticipantType type;

		public AbstractParticipant(DiscussionParticipantType type) {
			this.type = type;
		}

		@Override
		public void save(XmlNode child) {
		}

		@Override
		public DiscussionParticipantType getType() {
			return type;
		}
	}

	/**
	 * Shared base of Tap and Drag steps: a target element plus an optional text box, placed either
	 * by clamping near the target (auto) or at the fixed x, y.
	 */
	public static abstract class AbstractTapDrag extends AbsTutorialData {

		public int x, y;
		public boolean auto = true;
		protected TutorialElement element;

		public AbstractTapDrag(TutorialType type) {
			super(type);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);

			// The fixed position and the auto flag are written only when there is a text id, since
			// no box is placed without text. "a" is written only when auto is off, and load reads
			// its absence as on.
			if (text.id != null) {
				child.setAttribute("x", x);
				child.setAttribute("y", y);
				if (!auto)
					child.setAttribute("a", "0");

			}
			// The target element writes its attributes onto this same node. Its names ("sc", "b",
			// "se", "si", "iid", "siid", "mx", "my") do not overlap the step's own "t", "tx", "x",
			// "y" and "a".
			if (element != null)
				element.save(child);
		}

		/**
		 * Both branches hand back the vector held in the static GeometryUtils.tmp, so a caller
		 * must read x and y before the next call overwrites them. In auto mode the element's x and
		 * y and the box size go to Tutorial.clampToScreen; otherwise the stored x and y are
		 * returned unchanged.
		 */
		protected Vector2 getTextBoxPos(Element element, float tw, float th) {
			float tx = element.getX();
			float ty = element.getY();

			Vector2 ret = null;
			if (auto) {
				ret = Tutorial.clampToScreen(tx, ty, tw, th);
				GeometryUtils.tmp = ret;
			} else {
				float x = this.x;
				float y = this.y;

				GeometryUtils.tmp.x = x;
				GeometryUtils.tmp.y = y;
				ret = GeometryUtils.tmp;
			}
			return ret;
		}

		/**
		 * A missing "a" keeps auto at its initial true; load only ever switches it off. The
		 * element is parsed from this same node, and only when "sc" is present, so a step saved
		 * with an element whose payload was null comes back with no element.
		 */
		@Override
		public void load(XmlNode child) {
			super.load(child);

			x = child.getInt("x", 0);
			y = child.getInt("y", 0);
			if (child.getInt("a", 1) == 0)
				auto = false;

			if (child.getAttribute("sc") != null)
				element = Dialogs.parseTutorialElement(child);
		}

		public TutorialElement getElement() {
			return element;
		}

		public void setElement(TutorialElement element) {
			this.element = element;
		}
	}

	/**
	 * Names a buildable item by id ("iid"); getSelectable passes toString, which is that id, to
	 * UpgradeScreen.findBuildableItem.
	 */
	public static class BuildItemId extends AbsTutorialElement {

		public Holders.ItemHolder item = new Holders.ItemHolder();

		public BuildItemId() {
			super(TutorialCategory.Build);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);
			if (item.id != null)
				child.setAttribute("iid", item.id);
		}

		@Override
		public void load(XmlNode child) {
			item.id = child.getAttribute("iid");
		}

		@Override
		public String toString() {
			return item.id;
		}
	}

	/**
	 * Collects speech bubbles into one DiscussionEvent, in call order. build returns that same
	 * event object, so bubbles added after build still land in it; DiscussionDialog.toPopup builds
	 * first and adds its lines afterwards.
	 */
	public static class Builder {

		private DiscussionEvent discussion = new DiscussionEvent();

		/**
		 * Counts lines with the same Thin font that addCharacter and addShip use for wrapping.
		 */
		public int getLines(String inputTexts) {
			return TextBubble.measureLineCount(inputTexts, Font.Thin);
		}

		/**
		 * Splits the text into wrapped pieces and adds one bubble per piece, each with the
		 * character's animation and title, so a long line becomes several consecutive bubbles. All
		 * bubbles in this class share the same box tint constant.
		 */
		public Builder addCharacter(Character character, String inputTexts, boolean atLeft) {
			Font f = Font.Thin;
			Array<String> texts = TextBubble.wrapText(inputTexts, f);

			// The animation is looked up by the character's current animStr, which setPc may
			// already have prefixed.
			FrameAnimation anim = Game.audio.getAnimation(character.getAnim(), true);
			for (String text : texts) {
				TextBubble startTb = new TextBubble(text, f, atLeft);
				startTb.setAnimation(anim);
				startTb.setText(character.getTitle());
				startTb.setBoxTint(Bone.decodeColor(NumberUtils.intToFloatColor(-17642211)));
				discussion.add(startTb);
			}
			return this;
		}

		/**
		 * Works like addCharacter but with a ship bubble that copies the ship's rotation and
		 * animation and shows the ship's display name.
		 */
		public Builder addShip(SpaceShip ship, String inputTexts, boolean atLeft) {
			Font f = Font.Thin;
			Array<String> texts = TextBubble.wrapText(inputTexts, f);

			FrameAnimation anim = ship.getAnimation();
			for (String text : texts) {
				ShipDialogBubble startTb = new ShipDialogBubble(text, f, atLeft);
				startTb.setShip(ship);
				startTb.setRotation(ship.getRotation());
				startTb.setAnimation(anim);
				startTb.setText(ship.getDisplayName());
				startTb.setBoxTint(Bone.decodeColor(NumberUtils.intToFloatColor(-17642211)));
				discussion.add(startTb);
			}
			return this;
		}

		public DiscussionEvent build() {
			return discussion;
		}

		/**
		 * Adds the whole text as a single tooltip bubble without wrapping; the picture is optional
		 * and stays unset when null.
		 */
		public Builder addStorySynopsis(FrameAnimation anim, String inputTexts) {
			Font f = Font.Thin;
			TooltipBubble startTb = new TooltipBubble(inputTexts, f, true);
			if (anim != null)
				startTb.setAnimation(anim);
			startTb.setBoxTint(Bone.decodeColor(NumberUtils.intToFloatColor(-17642211)));
			discussion.add(startTb);
			return this;
		}

	}

	/**
	 * Names a reinforcement ship by id ("siid"); getSelectable passes toString to
	 * FormationScreen.findItem.
	 */
	public static class BuyReinforceId extends AbsTutorialElement {

		public Holders.ShipHolder ship = new Holders.ShipHolder();

		public BuyReinforceId() {
			super(TutorialCategory.Reinforce);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);
			if (ship.id != null)
				child.setAttribute("siid", ship.id);
		}

		@Override
		public void load(XmlNode child) {
			ship.id = child.getAttribute("siid");
		}

		@Override
		public String toString() {
			return ship.id;
		}
	}

	/**
	 * Each constant carries a mutable animation name. Enum constants exist once per class loader,
	 * so setAnimStr and setPc change that name for every later use. Samantha starts with the same
	 * animation name as Captain.
	 */
	public enum Character {
		Eden("eden"), Geezer("geezer"), Marine("marine"), Scientist("scientist"), Wanderer("wanderer"), Celestial("celestial"), Troll(
				"Troll"), Siren("Siren"), Engineer("engineer"), Pilot("pilot"), Captain("captain"),
		President("president"), Unknown("unknown"), Leon("MercenaryLeon"), Blake(
				"MercenaryBlakeKilmartin"), Xavier("MercenaryXavierWhistler"), DrBlade(
				"MercenaryDrBlade"), John("MercenaryJohn"), Debye("MercenaryDebye"), Sasha(
				"MercenarySasha"), Nathaniel("MercenaryNathaniel"), Samantha("captain");

		private Character(String animStr) {
			this.animStr = animStr;
		}

		private String animStr;

		public final void setAnimStr(String animStr) {
			this.animStr = animStr;
		}

		public final String getAnim() {
			return animStr;
		}

		public final String getTitle() {
			// Troll and Siren get their own titles; every other constant shows its enum name. For
			// example Leon shows "Leon" while animating "MercenaryLeon".
			return this == Troll ? "Trolgar" : this == Siren ? "Schillae" : toString();
		}

		/**
		 * Prefixes "PC" on each call with no check for an existing prefix: Eden goes from "eden"
		 * to "PCeden", and a second call gives "PCPCeden".
		 */
		public final void setPc() {
			this.animStr = "PC" + this.animStr;
		}
	}

	/**
	 * The "ch" attribute it saves is the first marker parseParticipant checks.
	 */
	public static class CharacterParticipant extends AbstractParticipant {

		private Character character;

		public CharacterParticipant() {
			super(DiscussionParticipantType.Character);
		}

		public CharacterParticipant(Character character) {
			super(DiscussionParticipantType.Character);
			this.character = character;
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);
			child.setAttribute("ch", character.toString());
		}

		@Override
		public void load(XmlNode child) {
			// A node without "ch" loads as Geezer, which is also what an empty dialog line node
			// turns into.
			character = Character.valueOf(child.getAttribute("ch", Character.Geezer.toString()));
		}

		@Override
		public void addTo(Builder builder, String text, boolean atLeft) {
			builder.addCharacter(character, text, atLeft);
		}

		public Character getCharacter() {
			return character;
		}

	}

	public interface Dialog extends DataSerializer {

		DialogType getType();

		ScreenRequest toPopup();

	}

	/**
	 * One line of a discussion: who speaks, which text id is shown, and which side the bubble sits
	 * on.
	 */
	public static class DialogData implements DataSerializer {
		public DiscussionParticipant participant;
		public boolean atLeft;

		public Holders$TextHolder text = new Holders$TextHolder();

		public DialogData() {
			atLeft = true;
		}

		@Override
		public void save(XmlNode child) {
			// A line without a speaker writes nothing, not even its text id. On reload such an
			// empty node becomes a Geezer CharacterParticipant with no text id.
			if (participant == null)
				return;
			child.setAttribute("tx", text.id);
			if (!atLeft)
				child.setAttribute("r", "1");
			participant.save(child);
		}

		public DiscussionParticipant getParticipant() {
			return participant;
		}

		public void setParticipant(DiscussionParticipant participant) {
			this.participant = participant;
		}

		@Override
		public void load(XmlNode child) {
			// The speaker's class and fields come from this same node, alongside "tx" and "r".
			participant = Dialogs.parseParticipant(child);
			participant.load(child);
			text.id = child.getAttribute("tx");
			// "r" equal to 1 puts the bubble on the right, and any other value or none keeps it on
			// the left. This matches save, which writes "r" only for the right side.
			if (child.getInt("r", 0) == 1)
				atLeft = false;
			else
				atLeft = true;
		}

		/**
		 * Resolves the current text through Library. When no text comes back the line is dropped,
		 * and only debug builds report it.
		 */
		public void addTo(Builder builder) {
			String text_val = Library.getTextOrEmpty(text.id).getCurrentText();
			if (text_val != null) {
				participant.addTo(builder, text_val, atLeft);
			}else if (Game.debug){
				System.out.println("did not find text " + text.id);
			}
		}

	}

	/**
	 * Map trigger that shows its dialog when fired by a sector, a ship or a targetable. Each
	 * firing calls toPopup again, so every trigger builds and enqueues a fresh popup.
	 */
	public static class DialogEventTrigger<T> extends Maps.AbstractTriggedEvent<T> {

		public Dialog dialog;

		public DialogEventTrigger(T val) {
			super(val, Maps$TriggedEventType.Dialog);
		}

		@Override
		public void trigged(JumpSector trigger) {
			if (dialog != null)
				BaseScreen.enqueueRequest(dialog.toPopup());
		}

		@Override
		public void trigged(SpaceShip shipMapHolder) {
			if (dialog != null)
				BaseScreen.enqueueRequest(dialog.toPopup());
		}

		@Override
		public void trigged(Targetable targetableMapHolder) {
			if (dialog != null)
				BaseScreen.enqueueRequest(dialog.toPopup());
		}

		public Dialog getDialog() {
			return dialog;
		}

		public void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void saveValues(XmlNode child) {
			// The dialog goes into a "dia" child. With no dialog nothing is written, and
			// loadValues then leaves dialog unset.
			if (dialog != null) {
				XmlNode dcn = child.createChild("dia");
				dialog.save(dcn);
			}
		}

		@Override
		public void loadValues(XmlNode child) {
			if (child.hasChildren()) {
				XmlNode dcn = child.getChildNamed("dia");
				if (dcn != null) {
					dialog = Dialogs.parseDialog(dcn);
					dialog.load(dcn);
				}

			}
		}
	}

	public enum DialogType {
		Tutorial, Discussion
	}

	/**
	 * Ordered list of lines; the bubbles appear in the order of elements.
	 */
	public static class DiscussionDialog extends AbstractDialog {

		private Array<DialogData> elements;
		private TransitionCallback callback;

		public DiscussionDialog() {
			super(DialogType.Discussion);
			elements = new Array<DialogData>(true, 10);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);

			for (DialogData d : elements) {
				XmlNode dialogChild = child.createChild("d");
				d.save(dialogChild);
			}
		}

		/**
		 * Lines are read from the children, starting at the first child, and appended to the
		 * existing list, which is not cleared first.
		 */
		@Override
		public void load(XmlNode child) {

			if (!child.hasChildren())
				return;

			for (XmlNode elChild : child.getFirstChild()) {
				DialogData dData = new DialogData();
				dData.load(elChild);
				elements.add(dData);
			}

		}

		public Array<DialogData> getElements() {
			return elements;
		}

		public void setCallback(TransitionCallback callback) {
			this.callback = callback;
		}

		/**
		 * Builds the popup fresh on every call. The hud DiscussionDialog receives the builder's
		 * event before any line is added; it is the same object the loop below then fills.
		 */
		@Override
		public ScreenRequest toPopup() {
			Builder builder = new Builder();

			fi.braretec.jump.hud.DiscussionDialog dialog = new fi.braretec.jump.hud.DiscussionDialog(builder.build());

			for (DialogData d : elements) {
				d.addTo(builder);
			}

			// When the popup is queued the listener calls requestSkip(true) on GameState; the
			// stored callback, possibly null, is passed through.
			ScreenRequest sr = new ScreenRequest(dialog, "", -1, callback, new PopupListener() {
				@Override
				public void popupQueued(BaseScreen ok) {
					GameState.instance.requestSkip(true);
				}
			});
			return sr;
		}

	}

	/**
	 * A speaker that turns one resolved text into bubbles through the Builder.
	 */
	public interface DiscussionParticipant extends DataSerializer {

		void addTo(Builder builder, String text, boolean atLeft);

		DiscussionParticipantType getType();

	}

	public enum DiscussionParticipantType {
		Story, Character, Ship
	}

	public interface DragSlot extends DataSerializer {

		DragType getType();

		InventorySlot getSlot(UpgradeScreen upok);
	}

	public enum DragType {
		Outside, Shop, Inv, Ship
	}

	/**
	 * A category plus a string payload naming a constant of whatever enum the caller asks for,
	 * such as HudButton or JumpHighlightable. toEnum gives null when no payload is set.
	 */
	public static class EnumableId extends AbsTutorialElement {

		private String payload;

		public EnumableId(TutorialCategory hudButton) {
			super(hudButton);
		}

		public EnumableId(TutorialCategory hudButton, String payload) {
			super(hudButton);
			this.payload = payload;
		}

		public void setId(String payload) {
			this.payload = payload;
		}

		public <T extends Enum> T toEnum(Class<T> clazz) {
			return payload == null ? null : EnumUtils.valueOf(payload, clazz);
		}

		@Override
		public void save(XmlNode child) {
			// An unset payload writes nothing, not even the category, so an owning step reloads
			// without this element.
			if (payload == null)
				return;
			super.save(child);
			child.setAttribute("b", payload);
		}

		@Override
		public void load(XmlNode child) {
			// Only "b" is read; the category was already given to the constructor through
			// parseTutorialElement.
			payload = child.getAttribute("b");
		}

	}

	/**
	 * Pointer that animates a finger sprite with a particle tap marker at the target. update
	 * drives a cycle of just over four seconds: about two seconds resting while draw emits tap
	 * particles, then a slide along y until the next reset.
	 */
	public static class FingerAnimation implements Pointer {

		private final FrameAnimation finger;
		private final ParticleEmitter marker;
		private float offsetX, offsetY;
		private float cycle;
		private float scale;

		public FingerAnimation() {
			this.finger = Game.audio.getAnimation("finger", true);
			finger.setFlipped(true);
			marker = new ParticleEmitter("tap", 0.1F, 0.2F);
			offsetX = 10;
			marker.setInterval(0.5F);
			marker.setBurst(2);
			marker.resetAlpha(1);
			marker.resetScaleY(1);
			marker.resetScaleX(1);
			scale = 1;
			// Editor mode draws the finger at half size with a smaller horizontal offset.
			if (JumpGame.editorMode) {
				scale = 0.5f;
				offsetX = 6;
			}
		}

		@Override
		public void update(float delta) {
			marker.updateParticles(delta);
			cycle += delta;
			// For the first two seconds offsetY is held at -40, or -20 when scaled down. After
			// that it falls by 100 per second until it passes -100, or -60 when scaled down; at a
			// delta of 0.016 that is 1.6 per frame, so going from -40 to -100 takes about 0.6
			// seconds. Once cycle passes 4 it restarts at 0.
			if (cycle < 2) {
				offsetY = -40;
				if (scale < 1F)
					offsetY += 20;
			} else
				// move
				if (scale < 1F) {
					if (offsetY > -60) {
						offsetY -= 100 * delta;
					}
				} else {
					if (offsetY > -100)
						offsetY -= 100 * delta;
				}
			if (cycle > 4)
				cycle = 0;
		}

		/**
		 * The marker always draws its existing particles, but new ones are emitted at the target
		 * only during the rest phase. In the slide phase the finger gets 0 instead of the caller's
		 * alpha as its first draw argument.
		 */
		@Override
		public void draw(SpriteBatch sb, float tx, float ty, float alpha) {
			marker.draw(sb);
			if (cycle < 2) {
				marker.setOffset(tx, ty);
				marker.emit(1, 1, 1, 1);
				finger.draw(alpha, tx + offsetX, ty + offsetY, scale, 0F, sb);
			} else
				finger.draw(0, tx + offsetX, ty + offsetY, scale, 0F, sb);
		}

		/**
		 * Fixed-position variants: both reset offsetY to -40, overriding what update set, and emit
		 * tap particles only when childrenReady is true. They differ only in the first argument to
		 * finger.draw, 0 here and 0.35 in drawDown.
		 */
		@Override
		public void drawUp(SpriteBatch spriteBatch, float x, float y, boolean childrenReady) {
			offsetY = -40;
			marker.draw(spriteBatch);
			if (childrenReady) {
				marker.setOffset(x, y);
				marker.emit(1, 1, 1, 1);
			}
			finger.draw(0, offsetX + x, offsetY + y, spriteBatch);
		}

		@Override
		public void drawDown(SpriteBatch spriteBatch, float x, float y, boolean childrenReady) {
			offsetY = -40;
			marker.draw(spriteBatch);
			if (childrenReady) {
				marker.setOffset(x, y);
				marker.emit(1, 1, 1, 1);
			}
			finger.draw(.35F, offsetX + x, offsetY + y, spriteBatch);
		}
	}

	/**
	 * A screen point to tap, saved as "mx" and "my". getSelectable puts a TouchZone there, and
	 * TutorialTap also sends the minimap placement to it.
	 */
	public static class MoveElement extends AbsTutorialElement {

		public float x, y;

		public MoveElement() {
			super(TutorialCategory.Move);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);
			child.setAttribute("mx", x);
			child.setAttribute("my", y);
		}

		@Override
		public void load(XmlNode child) {
			x = child.getFloat("mx", 0);
			y = child.getFloat("my", 0);
		}

	}

	/**
	 * Tutorial step that disables a control instead of pointing at it. It writes its element onto
	 * its own node, so load reads the element back from that same node and needs its "sc"
	 * attribute.
	 */
	public static class RemoveButton implements TutorialData {

		public TutorialElement bid;

		@Override
		public void save(XmlNode child) {
			child.setAttribute("t", getType().toString());
			if (bid != null) {
				bid.save(child);
			}
		}

		public TutorialElement getElement() {
			return bid;
		}

		@Override
		public void load(XmlNode child) {
			bid = Dialogs.parseTutorialElement(child);
		}

		@Override
		public TutorialType getType() {
			return TutorialType.Remove;
		}

		/**
		 * Takes effect while TutorialDialog.toPopup builds the tutorial and never touches the
		 * Tutorial object. Only HudButton elements are handled: the button is disabled and
		 * click-blocked, and removing the Map button also closes the map. Other categories only
		 * print a message.
		 */
		@Override
		public void addToTutorial(Tutorial tutorial) {
			if (bid != null) {
				switch (bid.getCat()) {
				case HudButton: {
					HudButton butt = ((EnumableId) bid).toEnum(HudButton.class);
					GameState.instance.getHudScreen().setButtonEnabled(butt, false);
					GameState.instance.getHudScreen().getButton(butt).setClickBlocked(true);
					if (butt == HudButton.Map) {
						GameState.setMapOpen(false);
					}
					break;
				}
				default:
					System.out.println("remove button not implemented for cat:" + bid.getCat());
				}
			}
		}

		/**
		 * Always a new empty array; this step highlights nothing.
		 */
		@Override
		public Array<TutorialElement> getHighlightables() {
			return new Array<TutorialElement>();
		}

		public void setElement(TutorialElement bid) {
			this.bid = bid;
		}
	}

	/**
	 * Names a star-map sector by id ("se"); getSelectable looks it up with toString and wraps it
	 * in a SectorActor.
	 */
	public static class SectorId extends AbsTutorialElement {

		public Holders$MapSectorHolder sector = new Holders$MapSectorHolder();

		public SectorId() {
			super(TutorialCategory.Sector);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);

			if (sector.id != null) {
				child.setAttribute("se", sector.id);
			}
		}

		@Override
		public void load(XmlNode child) {
			String str = child.getAttribute("se");
			sector.id = str;
		}

		@Override
		public String toString() {
			return sector.id;
		}
	}

	/**
	 * Tutorial target that follows one ship, matched by a numeric id. It is itself the Element
	 * that is drawn and pointed at: it draws the ship's animation at the ship's screen position
	 * and reports done once the player selects that ship.
	 */
	public static class ShipId extends AbsTutorialElement implements Element, ShipSelectionListener, TriggerListener {

		public Holders.MapShipHolder shipId = new Holders.MapShipHolder();
		SpaceShip ship;
		private boolean done;

		public ShipId() {
			super(TutorialCategory.Ship);
			// Registers itself as a star-map listener and a HUD item as soon as it is created,
			// even when created by the parser, provided GameState and its star map exist.
			// isActionDone removes both registrations once done.
			if (GameState.instance != null && GameState.instance.starMap != null) {
				GameState.instance.starMap.addListener(this);

				GameState.instance.getHudScreen().addItem(this);
			}
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);
			if (shipId.id != null)
				child.setAttribute("si", shipId.id);
		}

		@Override
		public void load(XmlNode child) {
			shipId.id = child.getAttribute("si");
		}

		@Override
		public String toString() {
			return shipId.id;
		}

		@Override
		public void draw(SpriteBatch batch) {
			if (ship != null)
				ship.getAnimation().draw(0, getX(), getY(), ship.getScaleX(), ship.getScaleY(), ship.getRotation(), batch);
		}

		/**
		 * Resolves the ship once by entity id; the id string must parse as an integer.
		 */
		private void findShip() {
			if (ship == null)
				ship = EntityManager.instance.findEntityById(Integer.parseInt(shipId.id));
		}

		@Override
		public float getX() {
			// Converts to screen space by subtracting the input processor's offsets; with no ship
			// yet the position is 0, 0.
			return ship != null ? ship.getX() - BaseInputProcessor.offsetX : 0;
		}

		@Override
		public float getY() {
			return ship != null ? ship.getY() - BaseInputProcessor.offsetY : 0;
		}

		@Override
		public boolean isActionDone() {
			// The unregistration runs on every call while done is true, not only the first.
			if (done) {
				GameState.instance.starMap.removeListener(this);
				GameState.instance.getHudScreen().removeItem(this);
			}

			return done;
		}

		/**
		 * Any sector trigger is used as a chance to look the ship up by id.
		 */
		@Override
		public void event(Maps$TriggerType type, JumpSector sector) {
			if (ship == null)
				findShip();
		}

		@Override
		public void event(Maps$TriggerType type, SpaceShip ship) {
			if (this.ship != null)
				return;

			// The first ship event whose target index equals the stored id binds that ship; later
			// events are ignored.
			if (ship.getTargetIndex() == Integer.parseInt(shipId.id))
				this.ship = ship;
		}

		@Override
		public void event(Maps$TriggerType enter, Targetable targetable) {
		}

		@Override
		public void shipSelected(SpaceShip ship, ShipCommandMenu view) {
			// Selecting the matching ship completes the step and pushes one update to the command
			// menu.
			if (ship.getTargetIndex() == Integer.parseInt(shipId.id)) {
				done = true;
				view.update(0.016F);
			}
		}

		@Override
		public void shipDeSelected(SpaceShip ship, ShipCommandMenu view) {
		}

	}

	/**
	 * Ship speaker saved as "sid"; the id is resolved to a live ship each time lines are added.
	 */
	public static class ShipParticipant extends AbstractParticipant {

		public Holders.MapShipHolder ship = new Holders.MapShipHolder();

		public ShipParticipant() {
			super(DiscussionParticipantType.Ship);
		}

		@Override
		public void addTo(Builder builder, String text, boolean atLeft) {
			// With neither an id nor a ship, the line falls back to a Geezer character bubble.
			// With an id that finds no entity, the line is silently dropped.
			if (ship.id == null && ship.ship == null) {
				builder.addCharacter(Character.Geezer, text, atLeft);
			} else {
				SpaceShip ret = ship.ship;
				if (ret == null && ship.id != null) {
					ret = GameState.instance.entityManager.findEntityById(Integer.parseInt(ship.id));
				}
				if (ret != null)
					builder.addShip(ret, text, atLeft);
			}
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);
			if (ship.id != null)
				child.setAttribute("sid", ship.id);
		}

		@Override
		public void load(XmlNode child) {
			ship.id = child.getAttribute("sid");
		}
	}

	/**
	 * Narration speaker shown as one tooltip bubble with an optional picture; the atLeft flag is
	 * ignored.
	 */
	public static class StoryParticipant extends AbstractParticipant {

		public StoryParticipant() {
			super(DiscussionParticipantType.Story);
		}

		public AnimationReference storyPic = new AnimationReference();

		@Override
		public void addTo(Builder builder, String text, boolean atLeft) {
			builder.addStorySynopsis(storyPic.animationId != null ?
					Game.audio.getAnimation(storyPic.animationId, true) :
					null, text);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);
			// "st" set to 1 marks the node as a story line for parseParticipant, which ranks it
			// below "ch" and above "sid".
			child.setAttribute("st", "1");
			if (storyPic.animationId != null)
				child.setAttribute("aid", storyPic.animationId);
		}

		@Override
		public void load(XmlNode child) {
			String str = child.getAttribute("aid");
			if (str != null)
				storyPic.animationId = str;
		}

	}

	/**
	 * Nine categories are selectable (the four buttons, Sector, Ship, Build, Reinforce and Move)
	 * and resolve through getSelectable. Map, Inv, ShipWindow and ReinforceHigh are only
	 * highlighted, through getHighlightable.
	 */
	public enum TutorialCategory {
		 HudButton, MapButton, InvButton, Sector, Map, Inv, Ship, ShipWindow, Build, Reinforce, ReinforceButton,
		 ReinforceHigh,
		 Move;

		public final boolean isButton(){
			return this == HudButton || this == MapButton || this == InvButton || this == ReinforceButton;
		}

		public final boolean isSelectable() {
			return isButton() || this == Sector || this == Ship || this == Build || this == Reinforce || this == Move;
		}
	}

	public interface TutorialData extends DataSerializer {
		Array<TutorialElement> getHighlightables();

		TutorialType getType();

		void addToTutorial(Tutorial tutorial);

	}

	/**
	 * A sequence of tutorial steps that all add themselves, in list order, to the one Tutorial
	 * screen built by toPopup.
	 */
	public static class TutorialDialog extends AbstractDialog {

		private Array<TutorialData> elements;

		public TutorialDialog() {
			super(DialogType.Tutorial);
			elements = new Array<TutorialData>(true, 10);
		}

		/**
		 * Each call builds a new Tutorial; steps such as RemoveButton change the HUD at this
		 * point.
		 */
		@Override
		public ScreenRequest toPopup() {
			Tutorial screen = new Tutorial();
			for (TutorialData elem : elements) {
				elem.addToTutorial(screen);
			}
			return new ScreenRequest(screen, "", 12, null);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);

			for (TutorialData d : elements) {
				XmlNode dialogChild = child.createChild("d");
				d.save(dialogChild);
			}
		}

		@Override
		public void load(XmlNode child) {

			if (!child.hasChildren())
				return;

			for (XmlNode elChild : child.getFirstChild()) {
				TutorialData cons = Dialogs.parseTutorialData(elChild);
				cons.load(elChild);
				elements.add(cons);
			}
		}

		public Array<TutorialData> getElements() {
			return elements;
		}

	}

	/**
	 * Drag step from one inventory slot to another on the upgrade screen, with a finger pointer
	 * and an optional tooltip.
	 */
	public static class TutorialDrag extends AbstractTapDrag {

		public DragSlot to;
		public DragSlot from;

		public TutorialDrag() {
			super(TutorialType.Drag);
		}

		public DragSlot getTo() {
			return to;
		}

		public DragSlot getFrom() {
			return from;
		}

		public void setTo(DragSlot to) {
			this.to = to;
		}

		public void setFrom(DragSlot from) {
			this.from = from;
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);

			// The "t" and "f" slot children are written only as a pair; with either end unset, the
			// step saves only its text, position and highlights.
			if (to == null || from == null)
				return;

			XmlNode parent = child.createChild("t");
			to.save(parent);
			parent = child.createChild("f");
			from.save(parent);
		}

		@Override
		public void load(XmlNode child) {
			super.load(child);

			// Once the node has any child, both "t" and "f" are looked up and loaded, so they are
			// expected together, as save writes them.
			if (!child.hasChildren())
				return;

			XmlNode dt = child.getChildNamed("t");
			XmlNode df = child.getChildNamed("f");

			to = parseDragSlot(dt);
			to.load(dt);
			from = parseDragSlot(df);
			from.load(df);

		}

		/**
		 * There is a single slot class, so the slot node's own "t" attribute only picks its
		 * DragType.
		 */
		private DragSlot parseDragSlot(XmlNode child) {
			DragSlot ret = null;
			DragType dt = DragType.valueOf(child.getAttribute("t"));
			ret = new AbstractDragSlot(dt);
			return ret;
		}

		@Override
		public void addToTutorial(Tutorial tutorial) {

			// The upgrade screen is reached through the InvButton category.
			final UpgradeScreen screen = (UpgradeScreen) GameState.instance.screenForCategory(TutorialCategory.InvButton);

			final InventorySlot fromSlot = from.getSlot(screen);
			final InventorySlot toSlot = to.getSlot(screen);

			// If either end cannot be found in the current inventory, the step adds nothing to the
			// tutorial.
			if (fromSlot == null || toSlot == null)
				return;

			Tooltip textBox = null;
			if (text.id != null) {
				String textOrEmpty = Library.getTextOrEmpty(text.id).getCurrentText();
				textBox = new Tooltip(textOrEmpty, fi.braretec.jump.txts.Texts.Font.Thin, 300);
			}

			// The source slot is wrapped in a HudScreenWrapper, while the target slot is passed as
			// it is.
			DragAction da = tutorial.addDrag(
					new HudScreenWrapper(fromSlot),
					toSlot,
					new FingerAnimation(),
					textBox, screen);

			if (textBox != null) {
				// The box is placed against the drag action's position and read straight away,
				// because getTextBoxPos returns the shared vector.
				Vector2 a = getTextBoxPos(da, textBox.getWidth(), textBox.getHeight());
				textBox.setPosition((int) a.x, (int) a.y);
			}

			for (Updatable d : screen.getHighlightableItems()) {
				da.addUpdatable(d);
			}

			da.addListener(new NoOpListener() {
				@Override
				public void onEvent(fi.braretec.framework.screen.DiscussionEvent.Event e) {
					super.onEvent(e);
					// While the drag runs, screen highlighting is turned off and both slots are
					// enabled; at End highlighting is switched back on.
					if (e == Event.Begin) {
						screen.setHighlighted(false);
						toSlot.setEnabled2(true);
						fromSlot.setEnabled2(true);
					} else if (e == Event.End) {
						screen.setHighlighted(true);
					}
				}
			});

			addHighlights(da);
		}

	}

	public interface TutorialElement extends DataSerializer {
		TutorialCategory getCat();
	}

	/**
	 * Text step shown as a centred box with a yes button and no pointer.
	 */
	public static class TutorialInfo extends AbsTutorialData {

		public TutorialInfo() {
			super(TutorialType.Info);
		}

		@Override
		public void save(XmlNode child) {
			super.save(child);
		}

		@Override
		public void addToTutorial(Tutorial tutorial) {
			String textOrEmpty = Library.getTextOrEmpty(text.id).getCurrentText();

			Font pFont = fi.braretec.jump.txts.Texts.Font.Thin;
			// Centred horizontally at half the screen width and vertically at half the height plus
			// the screen's y offset; the box is 500 wide.
			float px = Settings2.halfWidth;
			float py = Settings2.screenOffsetY + Settings2.halfHeight;
			float pwidth = 500;

			BitmapFont pFont2 = JumpGame.texts.getDefaultFont(pFont);
			// Line spacing is the font size's y value plus 5, so a y of 20 gives 25.
			int lineSpacing = 5 + (int) JumpGame.texts.getFontSize(pFont).y;

			Widget clicker = new Widget(px, py, "yesButton");
			TutorialText tb = tutorial.addText(
					textOrEmpty,
					Game.audio.getNinePatch("popupBox9"),
					pFont2,
					50,
					lineSpacing,
					(int) pwidth,
					clicker,
					(int) px, (int) py
					);

			// Text and background both get the same tint constant as the dialog bubbles.
			Color color = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211));
			tb.setTextColor(color);
			tb.setBackgroundColor(color);

			addHighlights(tb);
		}
	}

	/**
	 * Tap step: puts a finger pointer on the target element with an optional tooltip, and wires
	 * the pointer to the input receiver for that category.
	 */
	public static class TutorialTap extends AbstractTapDrag {

		public TutorialTap() {
			super(TutorialType.Tap);
		}

		@Override
		public void addToTutorial(Tutorial tutorial) {

			// A target that cannot be resolved skips the whole step.
			Element selectable = getSelectable(element);
			if (selectable == null)
				return;
				if (element.getCat().isButton()) {
					// Button targets also bring the screen that owns the button into the tutorial.
					tutorial.addGroupOf(GameState.instance.screenForCategory(element.getCat()));
				}
				Tooltip textBox = null;
				if (text.id != null) {
					String textOrEmpty = Library.getTextOrEmpty(text.id).getCurrentText();
					textBox = new Tooltip(textOrEmpty, fi.braretec.jump.txts.Texts.Font.Thin, 300);
					Vector2 a = getTextBoxPos(selectable, textBox.getWidth(), textBox.getHeight());
					textBox.setPosition((int) a.x, (int) a.y);
				}

				PointerView pv = null;
				if (element.getCat() == TutorialCategory.Move) {
					// For Move the touch zone itself receives the input; a second pointer then
					// asks for the minimap's move icon.
					pv = tutorial.addPointer(selectable, new FingerAnimation(), textBox, (InputListener) selectable);

					final ShipPlacementHud placement = GameState.instance.getHudScreen().getMinimap();
					// Without a minimap the step stops here: the first pointer stays, but no
					// move-icon pointer and no highlights are added.
					if (placement == null) {
						return;
					}
					TutorialButton moveButton = new TutorialButton(placement.moveIcon);
					placement.setEnabled(false);
					tutorial.addPointer(moveButton, new FingerAnimation(), textBox);
					final float x = ((MoveElement) element).x;
					final float y = ((MoveElement) element).y;
					pv.addListener(new ScreenElement() {
						// begun makes the placement appear only for a NextElement or End that
						// follows this pointer's Begin, and only once per Begin.
						boolean begun;

						@Override
						public void onEvent(fi.braretec.framework.screen.DiscussionEvent.Event e) {
							if (e == Event.Begin) {
								begun = true;
							}
							if (begun && (e == Event.NextElement || e == Event.End)) {
								placement.showAt(x, y);
								begun = false;
							}
						}

						@Override
						public void update(float delta) {
						}

						@Override
						public void setAttachedTo(Container parent) {
						}

						@Override
						public void draw(SpriteBatch sb) {
							// Each frame the stored screen point is converted to game coordinates
							// and set as the placement target.
							Vector2 modTouch = BaseInputProcessor.toGamePos(x, y);
							placement.targetX = modTouch.x;
							placement.targetY = modTouch.y;
						}

					});
				} else if (element.getCat() == TutorialCategory.Sector) {
					pv = tutorial.addPointer(selectable, new FingerAnimation(), textBox, GameState.instance.starMap);
				} else if (element.getCat() == TutorialCategory.Ship) {
					pv = tutorial.addPointer(selectable, new FingerAnimation(), textBox, GameState.instance.getHudScreen());

					final Element target = selectable;
					final Tooltip box = textBox;
					// The Ship pointer repositions its tooltip every frame, because its target
					// follows a moving ship.
					pv.addListener(new ScreenElement() {
						@Override
						public void onEvent(fi.braretec.framework.screen.DiscussionEvent.Event e) {
							// At the start of this step the ship found by ShipId is taken out of
							// the game (EntityManager.removeEntity). If no ship has been found yet,
							// si.ship is still null.
							if (e == Event.Begin) {
								ShipId si = (ShipId) target;
								EntityManager.instance.removeEntity(si.ship);
							}
						}

						@Override
						public void update(float delta) {
							if (box != null) {
								Vector2 a = getTextBoxPos(target, box.getWidth(), box.getHeight());
								box.setPosition((int) a.x, (int) a.y);
							}
						}

						@Override
						public void setAttachedTo(Container parent) {
						}

						@Override
						public void draw(SpriteBatch sb) {
						}
					});
				} else if (element.getCat() == TutorialCategory.Build) {
					pv = tutorial.addPointer(selectable, new FingerAnimation(), textBox, GameState.instance.getUpgradeScreen());
				} else if (element.getCat() == TutorialCategory.Reinforce) {
					pv = tutorial.addPointer(selectable, new FingerAnimation(), textBox, GameState.instance.getFormationScreen());
				} else {
					pv = tutorial.addPointer(selectable, new FingerAnimation(), textBox);
					// move textbox to screen edges
					if (element.getCat() == TutorialCategory.HudButton
							&& ((EnumableId) element).toEnum(HudButton.class) == HudButton.Shop) {
						// This listener only moves the Shop tooltip every frame, the same way as
						// for ship targets.
						final Tooltip box = textBox;
						final Element target = selectable;
						pv.addListener(new ScreenElement() {
							@Override
							public void onEvent(fi.braretec.framework.screen.DiscussionEvent.Event e) {
							}

							@Override
							public void update(float delta) {
								if (box != null) {
									Vector2 a = getTextBoxPos(target, box.getWidth(), box.getHeight());
									box.setPosition((int) a.x, (int) a.y);
								}
							}

							@Override
							public void setAttachedTo(Container parent) {
							}

							@Override
							public void draw(SpriteBatch sb) {
							}
						});
					}
				}
				// Highlights attach to pv, which for Move is the touch-zone pointer rather than
				// the move-icon one.
				addHighlights(pv);
		}

	}

	public enum TutorialType {
		Tap, Drag, Info, Wait, Remove
	}

	/**
	 * Pause step that passes its duration and the inverse of darken to Tutorial.addEffect.
	 */
	public static class WaitData implements TutorialData {

		public boolean darken = false;
		public float time = 1;

		@Override
		public void save(XmlNode child) {
			child.setAttribute("t", TutorialType.Wait.toString());
			child.setAttribute("time", time);
			if (darken)
				child.setAttribute("d", 1);
		}

		@Override
		public void load(XmlNode child) {
			// A node without "time" loads 2, while a new object starts at 1. darken is only ever
			// switched on here, never reset.
			time = child.getFloat("time", 2);
			if (child.getInt("d", 0) == 1)
				darken = true;
		}

		@Override
		public TutorialType getType() {
			return TutorialType.Wait;
		}

		@Override
		public void addToTutorial(Tutorial tutorial) {
			tutorial.addEffect(time, !darken);
		}

		@Override
		public Array<TutorialElement> getHighlightables() {
			Array<TutorialElement> ret = new Array<TutorialElement>();
			return ret;
		}
	}

}
