package obrotro.lpc.components;

import obrotro.lpc.Map.GameMap;

import java.util.ArrayList;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class HitBox extends Component {
	//#################################
	//# HitBox
	//#################################
	//After creating them, the hitbox will be stored on a global ArrayList
	//Das folgende ist ein Enum "HitBoxType"
	//	Es stehen die folgenden Typen zur verfügung:
	//		World: Hindernisse
	//		Player: Spieler
	//		Enemy: gegner
	//		Projectile
	//		Pickup
	///TODO: HITBOXES MÜSSEN NOCH GELÖSCHT WERDEN BEIM BEENDEN!
	
	public static transient GameMap map; //muss vor jedem Benutzen eingeladen werden!
	public static transient int collisionLayerId; //muss vor jedem Benutzen eingeladen werden!
	
	public enum HitBoxType {
		WORLD, PLAYER, ENEMY, PROJECTILE, PICKUP
	}; //Zeigt an, welchen Typ die HitBox hat! weiter hinzufügungen möglich
	
	//list aller aktuellen hitboxen. Kann aufgerufen werden seitens der entwickler
	//(z.b. um nach schussberührungen zu suchen: foreach player, ist er in projectileshitboxes?=>onHit()	
	protected static ArrayList<HitBox> WorldHitBoxes = new ArrayList<HitBox>();
	public static ArrayList<HitBox> PlayerHitBoxes = new ArrayList<HitBox>();
	public static ArrayList<HitBox> EnemyHitBoxes = new ArrayList<HitBox>();
	public static ArrayList<HitBox> ProjectilesHitBoxes = new ArrayList<HitBox>();
	public static ArrayList<HitBox> PickupHitBoxes = new ArrayList<HitBox>();
	
	
	
	protected Shape collisionShape;
	protected int offsetX, offsetY;
	protected HitBoxType hbtype;
	public HitBox(Shape hitboxshape, HitBoxType type, int offsetX, int offsetY) {
		this(ComponentList.HIT_BOX_COMPONENT,hitboxshape, type, offsetX, offsetY);
	}
	public HitBox(int compType, Shape hitboxshape, HitBoxType type,
			int offsetX, int offsetY) {
		super(compType);
		this.offsetX=offsetX; this.offsetY=offsetY;
		hbtype=type;
		collisionShape=hitboxshape;
		// The hitbox joins the static list for its type and stays there until cleanup() removes
		// it. A null type adds it to no list.
		if (type == HitBoxType.WORLD) {
			WorldHitBoxes.add(this);
		}else if (type == HitBoxType.PLAYER) {
			PlayerHitBoxes.add(this);
		}else if (type == HitBoxType.ENEMY) {
			EnemyHitBoxes.add(this);
		}else if (type == HitBoxType.PROJECTILE  ) {
			ProjectilesHitBoxes.add(this);
		}else if (type == HitBoxType.PICKUP ) {
			PickupHitBoxes.add(this);
		}
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		// The owner must be set before the first update. The shape is placed at the owner position
		// plus the offset: owner at (100,50) with offset (4,8) gives (104,58).
		collisionShape.setLocation(new Vector2f(this.getOwnerEntity().getPosition().x+offsetX,
				this.getOwnerEntity().getPosition().y+offsetY));
	}
	public Shape getCollisionShape(){ 
		return collisionShape;
	}
	public void setCollisionShapePos(Vector2f pos){
		collisionShape.setLocation(pos);
	}
	//#################################
	//# checkWorldCollision
	//#################################	
	public boolean WorldCollideDown(){
		/* [O]
		 * [XX]
		 * wobei O, wo getestet wird (bottom-left & bottom-right) */
	 float X = collisionShape.getX()/map.getTileWidth();
	 // Y is the bottom edge of the shape, so the row below the feet is sampled.
	 float Y = (collisionShape.getY()+collisionShape.getHeight())/map.getTileHeight();
	 // A shape touching or past the left or top map edge always counts as colliding, even at
	 // exactly 0.
	 if (X <= 0 || Y <= 0){
		 return true;
	 }
	 // Tile id 0 means empty. There is no collision only if both bottom corners are empty. Only
	 // the two corner tiles are sampled.
	 if (map.getTileId((int)(X + collisionShape.getWidth()/map.getTileWidth()) , (int) Y, collisionLayerId) == 0
		&& map.getTileId((int) X , (int)Y , collisionLayerId) == 0){
		return false;
	 }else {
	 return true;
	 }
	}
	public boolean WorldCollideRight(){
		/* [O][XX]
		 *  wobei O, wo getestet wird (top-right & bottom-right) */
	 float X = (collisionShape.getX()+collisionShape.getWidth())/map.getTileWidth();
	 float Y = collisionShape.getY()/map.getTileHeight();
	 if (map.getTileId((int) X , (int) Y , collisionLayerId) == 0
		&& map.getTileId((int) X , (int) (Y+collisionShape.getHeight()/map.getTileHeight()) , collisionLayerId) == 0){
		return false;
	 }else {
	 return true;
	 }
	}
	
	public boolean WorldCollideLeft(){
		/* [O][XX]
		 *  wobei O, wo getestet wird (top-left & bottom-left) */
	 float X = collisionShape.getX()/map.getTileWidth();
	 float Y = collisionShape.getY()/map.getTileHeight();
			 // Unlike WorldCollideDown there is no edge check here. The (int) cast truncates
			 // toward zero, so X=-0.5 samples column 0.
			 if (map.getTileId((int) X , (int) Y , collisionLayerId) == 0
			  && map.getTileId((int) X , (int) (Y+collisionShape.getHeight()/map.getTileHeight()) , collisionLayerId) == 0){
			  return false;
			 }else {
			 return true;
			 }
	}
	
	public boolean WorldCollideUp(){
		/* [O][O]
		 * [XX]
		 * wobei O, wo getestet wird (top-left & top-right) */
		float X = collisionShape.getX()/map.getTileWidth();
		float Y = collisionShape.getY()/map.getTileHeight();
			 // The top-right corner is X plus the width in tiles, truncated after adding.
			 if (map.getTileId((int) X , (int) Y , collisionLayerId) == 0
			  && map.getTileId((int) (X + collisionShape.getWidth()/map.getTileWidth()) , (int) Y , collisionLayerId) == 0){
			  return false;
			 }else {
			 return true;
			 }	}
	
	
	
	@Override
	public void cleanup() {
		System.out.println("HitBox cleanup");
		// remove() drops the first list entry equal to this hitbox, from the list matching its
		// type.
		if (hbtype == HitBoxType.PLAYER){
			PlayerHitBoxes.remove(this);
			System.out.println("removed Player Hitbox! new Size: "+PlayerHitBoxes.size());
		}
		//TODO: USE WEAK_REFERENCES?!
		if (hbtype == HitBoxType.ENEMY) EnemyHitBoxes.remove(this);
		if (hbtype == HitBoxType.PICKUP ) PickupHitBoxes.remove(this);
		if (hbtype == HitBoxType.PROJECTILE) ProjectilesHitBoxes.remove(this);
		if (hbtype == HitBoxType.WORLD) WorldHitBoxes.remove(this);	
	}
	public int getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	public int getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	/**
	 * The shared static list is returned itself, so changes to it affect every caller. It is null
	 * only when type is null.
	 */
	public ArrayList<HitBox> getHitBoxes(HitBoxType type) {
		if (type == HitBoxType.WORLD) {
			return WorldHitBoxes;
		}else if (type == HitBoxType.PLAYER) {
			return PlayerHitBoxes;
		}else if (type == HitBoxType.ENEMY) {
			return EnemyHitBoxes;
		}else if (type == HitBoxType.PROJECTILE  ) {
			return ProjectilesHitBoxes;
		}else if (type == HitBoxType.PICKUP ) {
			return PickupHitBoxes;
		}else return null;
	}
}
