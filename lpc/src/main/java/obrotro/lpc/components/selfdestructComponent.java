/*
 * Removes its owner entity once a millisecond timer reaches a limit. The limit comes from the
 * constructor, but a nonzero "selfdestruct" property on the owner overrides it on each update, so
 * a later property change can shorten or extend the wait. On expiry, the owner's cleanup runs
 * before it is deregistered from the current EntityManager.
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.EntityManager;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class selfdestructComponent extends Component
{

	int timeInMsToSelfdestruct = 0;
	int timer = 0;
	
	public selfdestructComponent(int selfdestructTimeMS)
	{
		this(ComponentList.SELFDESTRUCT_COMPONENT, selfdestructTimeMS);
	}
	
	public selfdestructComponent(int type, int selfdestructTimeMS)
	{
		super(type);
		this.timeInMsToSelfdestruct = selfdestructTimeMS;
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta)
	{
		// The override is read every frame, so the property must hold a parseable integer whenever
		// it is nonzero.
		if (!owner.isPropertyZeroOrNull("selfdestruct") && timeInMsToSelfdestruct != Integer.parseInt(owner.getProperty("selfdestruct"))){
			timeInMsToSelfdestruct = Integer.parseInt(owner.getProperty("selfdestruct"));
		}
		
		timer += delta;
		if (timer >= timeInMsToSelfdestruct){
			owner.cleanup();
			EntityManager.curManager.deregisterEntity(owner.getID());
		}
	}

	@Override
	public void cleanup()
	{
	}

}
