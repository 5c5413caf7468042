/*
 * Turns XML item nodes into item data records and, for auxiliary items, into ship modules. parse
 * picks a record class from the "ver" attribute or the "t" type attribute, then has that record
 * load itself from the same node, with weapons branching again on "wt". An aux record holds a
 * nested aux item read from its "aux" child, created by getAuxItem from "at" and sized from "as".
 * AuxData.toFacility maps the nested item's type to a module class and sets it up on the ship, but
 * only when the aux record has an animation id.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.ShipSlot.Type;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.BulletDeflector;
import fi.braretec.space.items.ChargeModule;
import fi.braretec.space.items.CooldownModule;
import fi.braretec.space.items.EnergyModule;
import fi.braretec.space.items.ShipSpawner;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.utils.XmlNode;

public class JumpItemData {

	/**
	 * Parses the XmlNode and returns the matching ItemData object.
	 */
	public static JumpItemData$ItemData parse(XmlNode node) {
		JumpItemData$ItemData data = null;
		// A positive "ver" takes precedence over the type attribute, and a missing "ver" counts as
		// 0. A node with neither a positive "ver" nor any attributes yields null.
		if(node.getInt("ver",0)>0){
			data = new Changes$ItemVersionImpl();
			data.load(node);
		}else if(node.hasAttributes()){
			String typeName = node.getAttribute("t");
			if(typeName.equals("Shield"))		// "Shield" items are read as Core
				typeName = JumpItemData$ItemType.Core.toString();
			
			JumpItemData$ItemType type;
			// An unrecognized type name makes valueOf throw, and parse then returns null because
			// data has not been assigned yet.
			try{
				type = JumpItemData$ItemType.valueOf(typeName);
			}catch(Exception e){
				return data;
			}
			switch(type){
			case Hangar:
				data = new JumpItemData$HangarData();
				break;
			case Core:
				data = new JumpItemData$CoreData();						
				break;
			case Motor:
				data = new JumpItemData$MotorData();
				break;
			case Weapon:
				data = parseWeapon(node);
				break;
			case Aux:
				data = new AuxData();
				break;
			default:
				System.out.println("JumpItemDataParser: item not implemented");
				break;
			}
			// parseWeapon returns an unloaded record, so this one load call covers every branch. A
			// null record from an unhandled type is skipped.
			if(data!=null)
				data.load(node);
		}
		return data;
	}
	private static JumpItemData$ItemData parseWeapon(XmlNode node){
		// valueOf throws for an unrecognized "wt" value, and nothing here catches it, so the
		// exception leaves parse.
		WeaponItemType type = WeaponItemType.valueOf(node.getAttribute("wt"));
		WeaponData data = null;
		switch(type){
		case FighterWeapon:
			data = new JumpItemData$FighterWeaponData();
			break;
		case Turret:
			data = new JumpItemData$BigTurretData();
			break;
		case PointDefense:
			data = new PointDefenseData();
			break;
		default:
			System.out.println("JumpItemDataParser: weapon item not implemented");
			break;
		}

		return data;
	}

	public static enum AuxItemType{
		EnergyBoost,ShieldBoost,EscapeShip,Distress,Teleport,SupplyCrate,Jammer,UpgradeModule
	}
	public static enum AuxSize{
		Small,Big
	}
	public static interface AuxItemClass extends DataSerializer{
		public void setSize(AuxSize size);
		public AuxSize getSize();
		public AuxItemType getType();
		/**
		 * Returns the ship slot type this item fits into.
		 */
		public Type getSlotType();
		public void setAttributes(ToggleModule facility);
	}
	/**
	 * Each call returns a new instance, so every aux record owns its own nested item. A null type
	 * throws when the switch reads it.
	 */
	static AuxItemClass getAuxItem(AuxItemType type){
		AbstractAuxItemClass item = null;
		switch(type){
		case Distress:			item = new JumpItemData$DistressData();			break;
		case EnergyBoost:		item = new JumpItemData$EnergyBoosterData();		break;
		case EscapeShip:		item = new JumpItemData$EscapeShipData();		break;
		case Jammer:			item = new JumpItemData$JammerData();			break;
		case ShieldBoost:		item = new ShieldBoosterData();		break;
		case SupplyCrate:		item = new SupplyCrateData();		break;
		case Teleport:			item = new TeleportData();			break;
		case UpgradeModule:		item = new UpgradeModuleData();		break;
		}
		return item;
	}
	static AuxItemClass parseAuxItem(XmlNode node){
		AuxItemType type = AuxItemType.valueOf(node.getAttribute("at"));
		AuxItemClass auxItem = getAuxItem(type);
		if(auxItem!=null)
			auxItem.load(node);
		return auxItem;
	}
	public static abstract class AbstractAuxItemClass implements AuxItemClass{

		/**
		 * The type is fixed at construction, and the size starts as Small until load or setSize
		 * changes it.
		 */
		private AuxItemType type;
		private AuxSize size;

		public AbstractAuxItemClass(AuxItemType type){
			this.type = type;
			this.size = AuxSize.Small;
		}
		@Override
		public AuxItemType getType(){ return type; }
		@Override
		public void setSize(AuxSize size) { this.size = size; }
		@Override
		public AuxSize getSize() { return size; }
		@Override
		public Type getSlotType() {
			return (size==AuxSize.Small) ? Type.Small : Type.Big;
		}
		@Override
		public void save(XmlNode node) {
			// load reads back only "as" because "at" has already chosen the concrete class, and
			// with it the type, in parseAuxItem.
			node.setAttribute("at", type);
			node.setAttribute("as", size);
		}
		@Override
		public void load(XmlNode node) {
			size = AuxSize.valueOf(node.getAttribute("as"));			
		}
	}

	public static class AuxData extends JumpItemData$BasicDataImpl{

		private AuxItemClass auxItem;
		/**
		 * This id is saved as "aid", and toFacility builds nothing when it is null.
		 */
		public AnimationReference animation = new AnimationReference();

		public AuxData() {
			super(JumpItemData$ItemType.Aux);
		}

		public void setAuxItem(AuxItemClass auxItem){
			this.auxItem = auxItem;
		}

		public AuxItemClass getAuxItem(){
			return auxItem;
		}

		@Override
		public BaseItem toFacility(ShipPart part, ShipSlot slot, SpaceShip ship,
				float x, float y, float rotation) {

			ToggleModule facility = null;

			// auxItem must be set here because the switch dereferences it. EscapeShip, Jammer and
			// UpgradeModule cast it to their own data class to pass extra data to the module.
			switch(auxItem.getType()){
			case Distress:
				facility = new EnergyModule(part);
				break;
			case EnergyBoost:
				facility = new ToggleModule(part);
				break;
			case EscapeShip:
				SpriteElement wapor = ((JumpItemData$EscapeShipData)auxItem).wapor;
				facility = new ShipSpawner(part,wapor);
				break;
			case Jammer: {
				JumpItemData$JammerData auxItem = (JumpItemData$JammerData)this.auxItem;
				// A jammer without its own animation id gets a BulletDeflector with a null
				// animation.
				FrameAnimation frameAnimation = (auxItem.anim.animationId!=null) 
						? Game.audio.getAnimation(auxItem.anim.animationId, false) : null;
				facility = new BulletDeflector(part,frameAnimation);
				break;
			}
			case ShieldBoost:
				facility = new ToggleModule(part);
				break;
			case SupplyCrate:
				facility = new ChargeModule(part);
				break;
			case Teleport:
				facility = new CooldownModule(part);
				break;
			case UpgradeModule:
				facility = new fi.braretec.space.items.UpgradeModule(part,(UpgradeModuleData)this.auxItem);
				break;
			default:
				facility = new ToggleModule(part);
				break;
			}
			// The module is set up and added to the ship only when this record has an animation
			// id. Otherwise the module built above is dropped and null is returned. Upgrade, cost,
			// id and icon are set after addItem.
			if(this.animation.animationId!=null){
				FrameAnimation frameAnimation = Game.audio.getAnimation(animation.animationId, false);
				facility.setAnimation(frameAnimation);
				auxItem.setAttributes(facility);
				facility.setSlotType(auxItem.getSlotType());
				facility.setPlacement(x, y,rotation);
				facility.setRotation(rotation);
				ship.addItem(facility);
				facility.setUpgrade(upgradeCost, upgradeFactor);
				facility.setBuyCost(buyCost);
				facility.setId(id);
				// Only a false flag is passed on, so an equipable record leaves the module's own
				// default in place.
				if(!this.equipable)
					facility.setEquipable(this.equipable);
				if(icon.animationId!=null)
					facility.setIcon(Game.audio.getAnimation(icon.animationId, false));
				facility.setDescription(desc.id);

			}else{
				facility = null;
			}

			return facility;
		}

		@Override
		public void save(XmlNode node) {
			super.save(node);
			// Without an aux item, neither the "aux" child nor "aid" is written.
			if(auxItem!=null){
				auxItem.save(node.createChild("aux"));
				if(animation.animationId!=null)
					node.setAttribute("aid",animation.animationId);
			}
		}

		@Override
		public void load(XmlNode node) {
			super.load(node);
			String animationId = node.getAttribute("aid");
			animation = new AnimationReference(animationId);
			// Only a child named "aux" is read. If there is none, auxItem keeps whatever value it
			// already had.
			if(node.hasChildren()){
				XmlNode auxNode = node.getChildNamed("aux");
				if(auxNode!=null)
					auxItem = parseAuxItem(auxNode);
			}
		}
		@Override
		public Type getSlotType() {
			// For example, an EnergyBoosterData goes to the inventory only even when it is Big,
			// while a Big ShieldBoosterData gets a Big slot.
			return (this.auxItem==null) ? Type.InvOnly : 
				(auxItem instanceof JumpItemData$EnergyBoosterData) ? Type.InvOnly :
				auxItem.getSlotType();
		}
		public void setAuxItemType(AuxItemType type) {
			// This replaces any current aux item with a new instance of the given type, whose size
			// is whatever that class's constructor sets.
			AuxItemClass item = JumpItemData.getAuxItem(type);
			setAuxItem(item);
		}
	}
}
