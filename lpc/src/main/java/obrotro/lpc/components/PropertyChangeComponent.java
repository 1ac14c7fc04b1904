/*
 * Temporarily changes one named string property of the owning entity and undoes the change after a
 * set number of milliseconds. onAdd saves the old value and then applies the change, either
 * replacing the value or appending a comma-separated item. update adds each frame's delta to a
 * timer. When the timer reaches TTLMS, it reverts the change and removes the component from its
 * owner. Because the revert uses oldValue and newPropValue, both must stay as they were at onAdd
 * until the component expires.
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.Entity;

import java.util.regex.Pattern;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class PropertyChangeComponent extends Component
{

  public static final short PROP_REPLACE = 1;
  public static final short PROP_CONCAT = 2;

  /**
   * Lifetime in milliseconds, compared against the accumulated frame deltas in Timer.
   */
  private int TTLMS;
  private String propName;
  private String newPropValue;
  final short changeType;

  private int Timer = 0;

  /**
   * Property value captured in onAdd; only the PROP_REPLACE revert puts it back.
   */
  private String oldValue;


  public PropertyChangeComponent(int TTLMS, String propName,
                                 String newPropValue, short changeType)
  {
    this(ComponentList.PROPERTY_CHANGE_COMPONENT, TTLMS, propName, newPropValue, changeType);
  }

  public PropertyChangeComponent(int type, int TTLMS, String propName,
                                 String newPropValue, short changeType)
  {
    super(type);
    this.TTLMS = TTLMS;
    this.propName = propName;
    this.newPropValue = newPropValue;
    this.changeType = changeType;
  }

  @Override
  public void onAdd(Entity e)
  { 
    // Captured before any change so it can be restored later; it may be null if the property did
    // not exist.
    oldValue = e.getProperty(propName);
    if (changeType == PROP_REPLACE){
      e.setOrAddProperty(propName, newPropValue);
    } else if (changeType == PROP_CONCAT){
      // Appends as a comma-separated item, e.g. "a" with newPropValue "b" becomes "a,b".
      String newVal = e.getProperty(propName) + "," + newPropValue;
      e.setOrAddProperty(propName, newVal);
    }
  }

  @Override
  public void update(GameContainer gc, StateBasedGame sbgame, int delta)
  {
    // Delta is in milliseconds, so with TTLMS 3000 and 16 ms frames the revert happens on the
    // 188th update.
    Timer += delta;
    if (Timer >= TTLMS){
      if (changeType == PROP_REPLACE){
        owner.setOrAddProperty(propName, oldValue);
      }
      if (changeType == PROP_CONCAT){
        // Pattern.quote makes the value match literally even if it holds regex characters; only
        // the first ",b" is removed, so "a,b,c" becomes "a,c".
        owner.setOrAddProperty(propName, owner.getProperty(propName).replaceFirst(Pattern.quote("," + newPropValue), ""));
        System.out.println("removed added property, current line: " + owner.getProperty(propName));
      }
      
      // Removal comes after the revert so the owner is still reachable; a changeType other than
      // the two constants changes nothing and is simply removed here.
      owner.removeComponent(this);
    }
  }

  @Override
  public void cleanup()
  {

  }

  public int getTTLMS()
  {
    return TTLMS;
  }

  public void setTTLMS(int tTLMS)
  {
    TTLMS = tTLMS;
  }

  public String getPropName()
  {
    return propName;
  }

  public void setPropName(String propName)
  {
    this.propName = propName;
  }

  public String getNewPropValue()
  {
    return newPropValue;
  }

  public void setNewPropValue(String newPropValue)
  {
    this.newPropValue = newPropValue;
  }
}
