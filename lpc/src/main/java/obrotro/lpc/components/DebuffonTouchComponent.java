/*
 * Touch hitbox that applies a timed debuff to whatever it touches. On touch, the touched entity's
 * named property is scaled by debuffPercent through a PropertyChangeComponent lasting
 * debuffTimeMS. debuffName is also added to the entity's "debuff" property so that the same debuff
 * is not applied again while it lasts.
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.Entity;

import org.newdawn.slick.geom.Shape;

public class DebuffonTouchComponent extends touchComponent {
	private String propName;
	private float debuffPercent; //Faktor, mit dem die Eigenschaft multipliziert wird
	private String debuffName; //Abklingseffektname
	private int debuffTime; //Zeit zur sanften erholung dieser Eigenschaft
	public DebuffonTouchComponent(Shape hitboxshape, int offsetX, int offsetY, HitBoxType targetHbType, String propName, float debuffPercent, String debuffName, int debuffTimeMS) {
		this(ComponentList.DEBUFF_ON_TOUCH_COMPONENT, hitboxshape, null, offsetX, offsetY, targetHbType, propName, debuffPercent, debuffName, debuffTimeMS);
	}
	public DebuffonTouchComponent(int compType, Shape hitboxshape, HitBoxType type, int offsetX, int offsetY, HitBoxType targetHbType, String propName, float debuffPercent, String debuffName, int debuffTimeMS) {
		super(compType, hitboxshape, null, offsetX, offsetY, targetHbType);
		this.propName=propName;
		this.debuffPercent=debuffPercent;
		this.debuffName = debuffName;
		this.debuffTime = debuffTimeMS;
	}
	@Override
	public void onTouch(HitBox hitbox, int delta) {
		// Only acts when "debuff" is absent or does not yet contain debuffName, so repeated
		// touches do not stack the same debuff.
		if (hitbox.getOwnerEntity().getProperty("debuff")==null || !hitbox.getOwnerEntity().getProperty("debuff").contains(debuffName)){	
			Entity ent = hitbox.getOwnerEntity();
			// The debuff name is marked before the stat check, so it is recorded even when
			// propName is missing and the method returns early.
			ent.addComponent(new PropertyChangeComponent(debuffTime, "debuff", debuffName, PropertyChangeComponent.PROP_CONCAT));
			if (ent.getProperty(propName) == null){
				System.out.println("Property is null! "+propName);
			return;
			}
			// The property must parse as an integer, or parseInt throws. Example: speed "100" with
			// debuffPercent 0.5 gives 50, and the int cast truncates any fraction.
			int newStat = (int) (Integer.parseInt(ent.getProperty(propName)) * debuffPercent);
			ent.addComponent(new PropertyChangeComponent(debuffTime, propName, newStat+"", PropertyChangeComponent.PROP_REPLACE));
		}
		
	}

	@Override
	public void cleanup() {
	}
	public String getPropName() {
		return propName;
	}
	public void setPropName(String propName) {
		this.propName = propName;
	}

}
