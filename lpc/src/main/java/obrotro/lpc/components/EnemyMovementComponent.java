/*
 * Enemy movement built on MovementComponent. Every enemyNoticeUpdateMs the enemy looks for a
 * living player inside a circle of awarenessRadius around itself. Without a player, it
 * occasionally picks a random direction and drops its target. With one, it keeps the target tile
 * and builds an A* path to it, while flying enemies head straight toward the tile instead. Between
 * checks, each update steers along the stored path one tile step at a time, then lets
 * MovementComponent move the entity.
 */
package obrotro.lpc.components;

import obrotro.lpc.Map.GameMap;
import obrotro.lpc.entity.Entity;

import java.util.Random;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Circle;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.util.pathfinding.AStarPathFinder;
import org.newdawn.slick.util.pathfinding.Path;

public class EnemyMovementComponent extends MovementComponent {
	int awarenessRadius; //"sichtradius" des gegners
	int enemyNoticeUpadateMs; //Intervall im das der gegener den spieler sucht
	int updateTimer = 0;
	Shape awarenessShape;
	
	int TargetTileX=-1; //-1 wird behandelt wie null 
	int TargetTileY=-1;
	Path pathToEnemy=null; //Variable für gefundenen Pfad
	int pathStep = 0; //Schritt im Pfad

	public EnemyMovementComponent(Shape hitboxshape, HitBoxType hitBoxType, int offsetX, int offsetY, int awarenessRadius, int enemyNoticeUpdateMs) {
		this(ComponentList.ENEMY_MOVEMENT_COMPONENT, hitboxshape, hitBoxType, offsetX, offsetY, awarenessRadius, enemyNoticeUpdateMs);
	}
	public EnemyMovementComponent(int type, Shape hitboxshape, HitBoxType hitBoxType, int offsetX, int offsetY, int awarenessRadius, int enemyNoticeUpdateMs) {
		super(type, hitboxshape, hitBoxType, offsetX, offsetY);
		this.awarenessRadius=awarenessRadius;
		this.enemyNoticeUpadateMs=enemyNoticeUpdateMs;
		awarenessShape = new Circle(0, 0, awarenessRadius);
	}
	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		// Recentres the awareness circle on the entity each frame, before it is used for tile
		// lookups and player checks.
		awarenessShape.setCenterX(owner.getPosition().x + offsetX+(owner.width-offsetX)/2);
		awarenessShape.setCenterY(owner.getPosition().y + (owner.height)/2+offsetY);
		//#################################
		//# Gegnersuch-timer
		//#  - Gegener such spieler und geht in dessen richtung
		//#################################
		
		if (updateTimer>enemyNoticeUpadateMs){
			// Roughly a 1-in-4 chance (nextInt(4)==1) of choosing a new random direction.
			// Otherwise the current direction is kept.
			if(!noticeEnemy()){ //Kein Spieler erkannt, also suche nach neuem Pfad raus
				Random generator = new Random(); //Wähle Random Richtung
				if (generator.nextInt(4)==1){
					owner.setDIR((short) generator.nextInt(4));
				}
				TargetTileX = -1; TargetTileY=-1; pathToEnemy=null; pathStep=0;
			} else { //neuer Spieler wurde erkannt, höchstpriorisiert
				//erstellung des Pfades
				if (pathToEnemy==null || (pathToEnemy.getX(pathToEnemy.getLength()-1)!=TargetTileX || pathToEnemy.getY(pathToEnemy.getLength()-1) != TargetTileY)) { //Pfad hat sich verändert oder existiert nich
					// Flying enemies get no path. They steer directly, resolving horizontal
					// distance first and vertical distance only once the tile columns match.
					if (owner.getProperty("flying")!=null && owner.getProperty("flying").equals("True")){		
						pathToEnemy=null;
						int curTileX = (int)awarenessShape.getCenterX()/GameMap.CurrentMap.getTileWidth();
						int curTileY = (int)awarenessShape.getCenterY()/GameMap.CurrentMap.getTileHeight();
						if (TargetTileX>curTileX){
							owner.setDIR(Entity.DIR_RIGHT);
						} else if (TargetTileX<curTileX){
							owner.setDIR(Entity.DIR_LEFT);
						} else if (TargetTileY>curTileY){
							owner.setDIR(Entity.DIR_DOWN);
						} else if (TargetTileY<curTileY){
							owner.setDIR(Entity.DIR_UP);
						}
					} else {	
						// A path is rebuilt only when none exists or its last tile differs from
						// the current target, so an unchanged target keeps its current progress.
						generatePath();
					}
					pathStep=0;
				}
			}updateTimer=0;
		}
		// The timer restarts at 0 after each check and only fires once it exceeds the interval, so
		// checks happen slightly less often than every enemyNoticeUpdateMs.
		updateTimer+=delta;
		//#################################
		//# Pfadabarbeitung
		//#################################
		if (pathToEnemy!=null){
			int CurTileX = (int)awarenessShape.getCenterX()/map.getTileWidth(); //aktuelle Tiles
			int CurTileY = (int)awarenessShape.getCenterY()/map.getTileHeight();
			// Moves toward the current path tile, fixing the x difference before the y difference.
			if (CurTileX < pathToEnemy.getX(pathStep)) { //Versuch sich richtung nächsten pfad-marker zu bewegen
				owner.setDIR(Entity.DIR_RIGHT);
			} else if (CurTileX > pathToEnemy.getX(pathStep)){
				owner.setDIR(Entity.DIR_LEFT);
			} else if (CurTileY < pathToEnemy.getY(pathStep)){
				owner.setDIR(Entity.DIR_DOWN);
			} else if (CurTileY > pathToEnemy.getY(pathStep)){
				owner.setDIR(Entity.DIR_UP);
			}
			// On reaching the current path tile, the next step becomes the goal.
			if (CurTileY == pathToEnemy.getY(pathStep) && CurTileX == pathToEnemy.getX(pathStep)){
				pathStep++;
			}
			// Once every step is done, the path and target are cleared so the next check starts
			// fresh.
			if (pathToEnemy.getLength() == pathStep) {pathToEnemy= null;pathStep=0;
				TargetTileX=-1; TargetTileY=-1; 
			}
		}
		
		
		//#################################
		//# MovementComponent.update()
		//#################################
		super.update(gc, sbgame, delta);
	}
	private boolean noticeEnemy() {//Sucht nach gegnern in awarenesszone
		boolean stillTracking = false; //ein Spieler ist noch in der Zone, das Ziel bleibt
		// Players whose "death" property is zero or null count as alive. With a target already
		// set, a player only replaces it when that player is nearer than the target tile's pixel
		// origin. Otherwise the result is true because a player is still in range.
		for(HitBox hb:PlayerHitBoxes){
			if (awarenessShape.intersects(hb.collisionShape)
				&& hb.getOwnerEntity().isPropertyZeroOrNull("death")){
				if (TargetTileX != -1 && TargetTileY != -1){
				stillTracking = true;
				if (getDistanceSquared(TargetTileX*map.getTileWidth(), TargetTileY*map.getTileHeight(), (int)awarenessShape.getCenterX(), (int)awarenessShape.getCenterY()) 
						> getDistanceSquared((int) hb.collisionShape.getCenterX(), (int) hb.collisionShape.getCenterY(), (int)awarenessShape.getCenterX(), (int)awarenessShape.getCenterY())){
					TargetTileX=(int) (hb.collisionShape.getCenterX()/map.getTileWidth());
					TargetTileY=(int) (hb.collisionShape.getCenterY()/map.getTileHeight());
					System.out.println("noticed new Enemy!");
					return true;
				}
				} else {
				TargetTileX=(int) (hb.collisionShape.getCenterX()/map.getTileWidth());
				TargetTileY=(int) (hb.collisionShape.getCenterY()/map.getTileHeight());
				System.out.println("noticed Enemy!!!");
				return true;
			}}
		}return stillTracking;
	}
	@Override
	public void cleanup() {
		super.cleanup();
	}
	private void generatePath() {
		// The search is limited to 35 and diagonal moves are disabled. findPath can return null,
		// which leaves the enemy without a path until the next check.
		AStarPathFinder pathFinder = new AStarPathFinder(map, 35, false);
		pathToEnemy = pathFinder.findPath(null, (int)(awarenessShape.getCenterX()/map.getTileWidth()), (int)(awarenessShape.getCenterY()/map.getTileHeight()), TargetTileX, TargetTileY);
	}
	/**
	 * Squared distance avoids a square root. Example: (0,0) to (3,4) gives 9+16 = 25.
	 */
	public static int getDistanceSquared(int x1, int y1, int x2, int y2){
		return (int) (Math.pow(x1-x2,2) + Math.pow(y1-y2,2));
	}
}
