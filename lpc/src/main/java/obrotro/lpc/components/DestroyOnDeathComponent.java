/*
 * Server-side death handling for entities that carry "health" and "damage" properties. Each update
 * subtracts pending damage from health and resets damage to 0. Once health reaches 0 or below, the
 * entity is deregistered locally and on every connected client, and the client entity whose ID
 * matches "lastHit" gets score +10 and kills +1. A short-lived entity is then queued that plays
 * the death animation named by deathResourceName.
 */
package obrotro.lpc.components;

import obrotro.lpc.base.EntityManagerInterface;
import obrotro.lpc.base.LPCAnimation;
import obrotro.lpc.base.ResourceManager;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityManager;
import obrotro.lpc.network.server.GameServer;
import obrotro.lpc.network.server.PlayerClient;
import obrotro.lpc.network.server.PropertyChangeUpdate;
import obrotro.lpc.network.shared.EntityUpdate;

import com.esotericsoftware.kryonet.rmi.ObjectSpace;
import com.esotericsoftware.kryonet.rmi.RemoteObject;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class DestroyOnDeathComponent extends Component{	
	String deathResourceName;
	public DestroyOnDeathComponent(String deathResourceName) {
		this(ComponentList.DESTROY_ON_DEATH_COMPONENT, deathResourceName);
	}
	public DestroyOnDeathComponent(int type, String deathResourceName) {
		super(type);
		this.deathResourceName=deathResourceName;
	}
	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		//#################################
		//# DamageComponent
		//#	health = health-damage
		//#	damage = 0;
		//#################################	
		if (owner.getProperty("health")==null || owner.getProperty("damage")==null) {
		} else {
			// Both values must parse as integers. Example: health 30 and damage 45 give health
			// -15, and damage is set back to 0 so it is counted only once.
			int health = Integer.parseInt(owner.getProperty("health")) - Integer.parseInt(owner.getProperty("damage")); //helathändern nach damageerhalt
			owner.setOrAddProperty("health", health+"");
			owner.setOrAddProperty("damage", "0");
		}
		//#################################
		
		if (owner.getProperty("damage") != null && owner.getProperty("health") != null) {
			// This check runs after damage has been applied in the same frame, so a lethal hit
			// triggers death immediately.
			if (Integer.parseInt(owner.getProperty("health"))<=0){
				EntityManager.curManager.deregisterEntity(owner.getID());
				for (PlayerClient pc:GameServer.clients){
					EntityManagerInterface em = ObjectSpace.getRemoteObject(pc.getClientConnection(), 42, EntityManagerInterface.class);
					((RemoteObject)em).setNonBlocking(true); ((RemoteObject)em).setTransmitReturnValue(false);
					em.deregisterEntity(owner.getID());
					System.out.println("done");
				}
				//Last hit checker
				if (owner.getProperty("lastHit")!=null){
					int lastHitID = Integer.parseInt(owner.getProperty("lastHit"));
					Entity lastHitter = null;
					for(int i=0; i<GameServer.clients.size();i++){
						// Only player client entities are credited. If the last hitter is not a
						// connected player, no score or kill change is made.
						if (lastHitID==GameServer.clients.get(i).getClientEntity().getID()){
							lastHitter=GameServer.clients.get(i).getClientEntity();
							break;
						}
					}
					if (lastHitter != null){
						int curScore = (lastHitter.getProperty("score")!=null) ? Integer.parseInt(lastHitter.getProperty("score")) : 0;
						lastHitter.setOrAddProperty("score",(curScore+10)+"");
						int curKills = (lastHitter.getProperty("kills")!=null) ? Integer.parseInt(lastHitter.getProperty("kills")) : 0;
						lastHitter.setOrAddProperty("kills",(curKills+1)+"");
						
						PropertyChangeUpdate pcu = new PropertyChangeUpdate();
						pcu.setEntityID(lastHitID);
						pcu.setPropertyName(new String[]{"score","kills"});
						pcu.setPropertyValue(new String[]{(curScore+10)+"",(curKills+1)+""});
						GameServer.addUpdate(pcu);
					}
				}
				EntityUpdate eu = new EntityUpdate();
				Entity DeathEntity = Entity.createNewEntity();
				DeathEntity.setPosition(owner.getPosition());
				eu.setEntity(DeathEntity);
				eu.setResourceName(deathResourceName);
				LPCAnimation anim = ResourceManager.Animations.get(deathResourceName);
				// The self-destruct time is one frame's time multiplied by the number of
				// horizontal frames, e.g. 100 ms × 6 frames = 600 ms. The animation must exist in
				// ResourceManager.Animations.
				eu.setSelfdestructTimer(anim.getTimeForOneAnim()*anim.getSpriteSheet().getHorizontalCount());
				GameServer.addUpdate(eu);
				return; 
			}
		}
	}
	@Override
	public void cleanup() {
	}

}
