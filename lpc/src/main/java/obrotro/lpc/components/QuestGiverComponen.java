/*
 * Hands a quest to a player who walks within a 100-unit circle, but only if that player has no
 * current quest. It stores the quest id as the player's "currentQuest" property, queues a
 * PropertyChangeUpdate so the server sends the new value, and queues a MessageUpdate carrying the
 * quest's full text from QuestManager. The message is tagged with the giver's own entity id.
 */
package obrotro.lpc.components;

import obrotro.lpc.base.QuestManager;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.network.server.GameServer;
import obrotro.lpc.network.server.PropertyChangeUpdate;
import obrotro.lpc.network.shared.MessageUpdate;

import org.newdawn.slick.geom.Circle;

public class QuestGiverComponen extends touchComponent {

	int questID;
	
	public QuestGiverComponen(int questID)
	{
		this(ComponentList.QUEST_GIVER_COMPONENT, questID);
	}
	
	public QuestGiverComponen(int type, int questID) {
		super(type, new Circle(0, 0, 100f), null, 0, 0, HitBoxType.PLAYER);
		this.questID = questID;
	}

	/**
	 * Left empty, so the inherited onAdd behaviour is replaced with doing nothing.
	 */
	@Override
	public void onAdd(Entity owner) {
		
	}
	
	@Override
	public void onTouch(HitBox touchedHB, int delta) {
		// A null or empty currentQuest means the player is free; any other value stops
		// reassignment, so touching the giver on later frames does nothing.
		if (touchedHB.getOwnerEntity().getProperty("currentQuest") != null
				&& !touchedHB.getOwnerEntity().getProperty("currentQuest").equals("")){
			return;
		}
		touchedHB.getOwnerEntity().setOrAddProperty("currentQuest", "" + questID);
		
		PropertyChangeUpdate pcu = new PropertyChangeUpdate();
		pcu.setEntityID(touchedHB.getOwnerEntity().getID());
		pcu.setPropertyName(new String[]{"currentQuest"});
		pcu.setPropertyValue(new String[]{"" + questID});
		GameServer.addUpdate(pcu);
		
		MessageUpdate mu = new MessageUpdate();
		mu.setMsg(QuestManager.getFullText(questID));
		// Uses the inherited owner field, which is the giver, not the touching player.
		mu.setOwnerID(owner.getID());
		GameServer.addUpdate(mu);
		
		
	}

}
