/*
 * Base for quest goals: a 50-unit circle that watches player hitboxes. When a player whose
 * currentQuest equals this questID overlaps it, onQuestComplete receives that player. Because the
 * check runs on every touch, subclasses receive repeated calls for as long as the overlap lasts
 * and the property is unchanged.
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.Entity;

import org.newdawn.slick.geom.Circle;

public abstract class QuestTargetComponent extends touchComponent {

	int questID;
	
	public QuestTargetComponent(int questID)
	{
		this(ComponentList.QUEST_TARGET_COMPONENT, questID);
	}
	
	public QuestTargetComponent(int compType, int questID) {
		super(compType, new Circle(0, 0, 50f), null, 0, 0, HitBoxType.PLAYER);
		this.questID = questID;
	}

	@Override
	public void onTouch(HitBox touchedHB, int delta) {
		if (touchedHB.getOwnerEntity().getProperty("currentQuest") != null
				&& touchedHB.getOwnerEntity().getProperty("currentQuest").equals("" + questID)){
			onQuestComplete(touchedHB.getOwnerEntity());
		}	
	}
	
	public abstract void onQuestComplete(Entity e);

}
