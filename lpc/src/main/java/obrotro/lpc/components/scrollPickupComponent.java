/*
 * Scroll pickup: when a matching hitbox touches it, the toucher's elemental level and overall
 * "level" each go up by one. Both new values are queued to the server in one PropertyChangeUpdate.
 * A second update tells the scroll entity itself to play the "magicAbsorb" animation with the
 * "waterBubble" sound and self-destruct after that animation's length. The scroll is then
 * deregistered from the current EntityManager.
 */
package obrotro.lpc.components;

import obrotro.lpc.base.LPCAnimation;
import obrotro.lpc.base.ResourceManager;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityManager;
import obrotro.lpc.network.server.GameServer;
import obrotro.lpc.network.server.PropertyChangeUpdate;

import org.newdawn.slick.geom.Shape;

public class scrollPickupComponent extends touchComponent
{

  /**
   * These values select which level property a scroll raises: waterlvl, earthlvl or firelvl.
   */
  public static final int SCROLL_WATER = 0;
  public static final int SCROLL_EARTH = 1;
  public static final int SCROLL_FIRE = 2;
  
  int scrollType;

  public scrollPickupComponent(Shape hitboxshape, int offsetX, int offsetY,
                               HitBoxType targetHbType, int scrollType)
  {
    this(ComponentList.SCROLLPICKUP_COMPONENT, hitboxshape, offsetX, offsetY,
         targetHbType, scrollType);
  }

  public scrollPickupComponent(int compType, Shape hitboxshape, int offsetX,
                               int offsetY, HitBoxType targetHbType, int scrollType)
  {
    super(compType, hitboxshape, null, offsetX, offsetY, targetHbType);
    this.scrollType = scrollType;
  }

  @Override
  public void onTouch(HitBox touchedHB, int delta)
  {
    // This runs on every frame of overlap before deregistration takes effect.
    System.out.println("uuh you touched my tralala");
    Entity ent = touchedHB.getOwnerEntity();
    
    PropertyChangeUpdate pcu = new PropertyChangeUpdate();
    pcu.setEntityID(touchedHB.getOwnerEntity().getID());
    String PropNames[];
    String PropValues[];
    PropNames = new String[2];
    PropValues = new String[2];
    
    // For any scrollType other than the three constants, only "level" is raised and slot 0 of both
    // arrays stays null.
    if (this.scrollType == SCROLL_WATER){
    	addMagicLvl(touchedHB.getOwnerEntity(), "waterlvl");
    	addMagicLvl(touchedHB.getOwnerEntity(), "level");
    	PropNames[0] = "waterlvl";
    	PropValues[0] = ent.getProperty("waterlvl");
    } else if (this.scrollType == SCROLL_EARTH){
    	addMagicLvl(touchedHB.getOwnerEntity(), "earthlvl");
    	addMagicLvl(touchedHB.getOwnerEntity(), "level");
    	PropNames[0] = "earthlvl";
    	PropValues[0] = ent.getProperty("earthlvl");
    } else if (this.scrollType == SCROLL_FIRE){
    	addMagicLvl(touchedHB.getOwnerEntity(), "firelvl");
    	addMagicLvl(touchedHB.getOwnerEntity(), "level");
    	PropNames[0] = "firelvl";
    	PropValues[0] = ent.getProperty("firelvl");
    }
    
    // Slot 1 always carries the total level, read after the increment above.
    PropNames[1] = "level";
    PropValues[1] = ent.getProperty("level");
    System.out.println("level of Entity " + ent.getID() + " " + ent.getProperty("level"));

    

    pcu.setPropertyName(PropNames);
    pcu.setPropertyValue(PropValues);

    GameServer.addUpdate(pcu);
    
    pcu = new PropertyChangeUpdate();
    PropNames = new String[3];
    PropValues = new String[3];
    
    PropNames[0] = "resourceName";
    PropValues[0] = "magicAbsorb";
    LPCAnimation anim = ResourceManager.Animations.get("magicAbsorb");
    PropNames[1] = "selfdestruct";
    // The self-destruct time is getTimeForOneAnim multiplied by the sheet's horizontal count. For
    // example, 100 and 8 give "800".
    PropValues[1] = "" + (anim.getTimeForOneAnim() * anim.getSpriteSheet().getHorizontalCount());
    PropNames[2] = "soundResource";
    PropValues[2] = "waterBubble";
    
    // This second update targets the scroll's own entity, not the player who touched it.
    pcu.setEntityID(owner.getID());
    pcu.setPropertyName(PropNames);
    pcu.setPropertyValue(PropValues);
    
    GameServer.addUpdate(pcu);
    EntityManager.curManager.deregisterEntity(owner.getID());
  }
	
	protected void addMagicLvl(Entity e, String propertyName)
	{
		int magicLvl = 0;
		// A missing property or "0" becomes "1"; any other value is parsed and incremented, e.g.
		// "3" becomes "4".
		if (e.getProperty(propertyName) != null && !e.getProperty(propertyName).equals("0")){
			magicLvl = Integer.parseInt(e.getProperty(propertyName));
			e.setOrAddProperty(propertyName, "" + (magicLvl + 1));
		} else {
			e.setOrAddProperty(propertyName, "1");
		}
	}

}
