/*
 * Runs on the server and applies pending damage, then handles death. Each update subtracts
 * "damage" from "health" and zeroes "damage". When health drops to zero or below, it refills
 * health from "maxhealth", sets "death", stops movement, switches the sprite resource to
 * "mageDeath" and halves "score". It then queues a property change update and a kill message.
 */
package obrotro.lpc.components;

import obrotro.lpc.network.server.GameServer;
import obrotro.lpc.network.server.PropertyChangeUpdate;
import obrotro.lpc.network.shared.MessageUpdate;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class PlayerDeathComponent extends Component{
	public PlayerDeathComponent() {
		super(ComponentList.PLAYER_DEATH_COMPONENT);
	}

	public PlayerDeathComponent(int type) {
		super(type);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		// do damage
		if (owner.getProperty("damage")!=null&&owner.getProperty("health")!=null)
		{
			// Example: health 10 with pending damage 3 becomes "7", and damage is reset to "0" so
			// it is not applied twice.
			String newhealth = (Integer.parseInt(owner.getProperty("health"))-Integer.parseInt(owner.getProperty("damage"))) + "";
			owner.setOrAddProperty("health", newhealth);
			owner.setOrAddProperty("damage", "0");
			
		}
	
		if (owner.getProperty("health")!=null&&Integer.parseInt(owner.getProperty("health"))<=0)
		{
			// Refilling health first means this branch fires only once per death; on the next
			// update health is above zero again.
			owner.setOrAddProperty("health",owner.getProperty("maxhealth"));
			owner.setOrAddProperty("death", "1");
			owner.setOrAddProperty("speed", "0");
			owner.setOrAddProperty("resourceName", "mageDeath");
			// Integer halving: a score of 7 becomes 3. "score" must be set or parseInt throws.
			owner.setOrAddProperty("score",(Integer.parseInt(owner.getProperty("score"))/2)+"");
			PropertyChangeUpdate pcu = new PropertyChangeUpdate();
			// The two arrays are paired by index and list four properties; the refilled health is
			// not among them.
			String[] propNames = new String[4];
			String[] propValues = new String[4];
			propNames[0] = "death";
			propValues[0] = "1";
			propNames[1] = "speed";
			propValues[1] = "0";
			propNames[2] = "resourceName";
			propValues[2] = "mageDeath";
			propNames[3] = "score";
			propValues[3] = owner.getProperty("score");
			pcu.setEntityID(owner.getID());
			pcu.setPropertyName(propNames);
			pcu.setPropertyValue(propValues);
			GameServer.addUpdate(pcu);
			MessageUpdate mu = new MessageUpdate();
			mu.setOwnerID(-1);
			mu.setMsg(owner.getProperty("name")+" was killed.");
			GameServer.addUpdate(mu);
		}
	}
	

	@Override
	public void cleanup() {
	}

}
