/*
 * Base for turret-mounted weapon data, adding a turret animation and optional dual-barrel settings
 * to WeaponData. A dual barrel is stored only when it is flagged and its data exists, and it is
 * marked by du set to 1. getTurret builds an oscillating turret from the dual-barrel data, or a
 * plain turret otherwise, and sets the shared icon, description and range. Subclasses then finish
 * the turret.
 */
package fi.braretec.jump.data;

import fi.braretec.space.items.Turret$TurretType;
import fi.braretec.framework.Game;
import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.items.OscillatingTurret;
import fi.braretec.space.items.Turret;
import fi.braretec.utils.XmlNode;

public abstract class TurretData extends WeaponData{

	private boolean dualBarrel;
	private JumpItemData$DualBarrelData dual;
	public AnimationReference turretAnim = new AnimationReference();
	
	public TurretData(WeaponItemType weaponType) {
		super(weaponType);
	}

	public void setDualBarrel(boolean d){
		dualBarrel = d;
		// Turning the flag off keeps the dual data, so turning it on again restores those
		// settings.
		if(dual == null && d)
			dual = new JumpItemData$DualBarrelData();
	}
	
	public boolean getDualBarrel(){
		return dualBarrel;
	}
	
	public JumpItemData$DualBarrelData getDual(){
		return dual;
	}
	
	public void setAnimation(FrameAnimation a){
		turretAnim = new AnimationReference(a);
	}
	
	@Override
	public void load(XmlNode node) {
		super.load(node);
		String aid = node.getAttribute("aid");
		turretAnim = new AnimationReference(aid);
		if(node.getInt("du",0) == 1){
			dualBarrel = true;
			dual = new JumpItemData$DualBarrelData();
			dual.load(node);
		}
	}
	
	@Override
	public void save(XmlNode node) {
		super.save(node);
		node.setAttribute("aid", turretAnim.animationId);
		if(dualBarrel && dual != null){
			node.setAttribute("du","1");
			dual.save(node);
		}
	}
	
	protected Turret getTurret(ShipPart section, Turret$TurretType type){
		Turret t;
		if(dualBarrel){
			// Both paths that set dualBarrel to true, setDualBarrel and load, also create dual, so
			// it is present here.
			OscillatingTurret ot = new OscillatingTurret(section,type,dual.secondShotFrame);
			ot.setInitialAngle(dual.burstInterval);
			ot.setSwingRange((int)dual.dualBarrelsSpreadY);
			t = ot;
		}
		else t = new Turret(section,type);
		if(icon.animationId != null)
			t.setIcon(Game.audio.getAnimation(icon.animationId, false));
		t.setDescription(desc.id);
		t.setAttribute(JumpItemData$ItemAttribute.Range, range);
		return t;
	}
}
