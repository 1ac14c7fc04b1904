/*
 * Abstract base for entity components. The constructor registers each instance with
 * ComponentManager, which assigns its ID. The owner is set afterwards through setOwnerEntity, and
 * subclasses supply per-frame update and cleanup.
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public abstract class Component {
	protected int ID;
	protected int type;
	protected transient Entity owner;
	public Component(int type){	//c'tor
		this.type = type;
		ComponentManager.registerNewComponent(this);
	}
	public int getID(){
		return ID;
	}
	public int getType(){
		return type;
	}
	public void setOwnerEntity(Entity owner){
		this.owner = owner;
	}
	public Entity getOwnerEntity(){
		return owner;
	}
	public void onAdd(Entity owner){
		
	}
	public abstract void update(GameContainer gc, StateBasedGame sbgame, int delta);
	public abstract void cleanup();
}
