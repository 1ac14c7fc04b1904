/*
 * Holds a small table of quest texts and spawns the server-side quest entities: a quest giver, a
 * princess that completes quest 1, and a golden sword. The quest data lives in three parallel
 * static arrays filled by initTestQuestManager, which must run before the text lookups. Each spawn
 * builds an Entity whose component callbacks change player properties and then queue
 * MessageUpdate, PropertyChangeUpdate, EntityUpdate or SoundUpdate objects on GameServer.
 * Placement reads the current map and GameServer's random generator.
 */
package obrotro.lpc.base;

import obrotro.lpc.Map.GameMap;
import obrotro.lpc.components.HitBox;
import obrotro.lpc.components.NPCPingComponent;
import obrotro.lpc.components.PropertyChangeComponent;
import obrotro.lpc.components.QuestGiverComponen;
import obrotro.lpc.components.QuestTargetComponent;
import obrotro.lpc.components.scrollPickupComponent;
import obrotro.lpc.components.selfdestructComponent;
import obrotro.lpc.components.touchComponent;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityManager;
import obrotro.lpc.network.server.GameServer;
import obrotro.lpc.network.server.PropertyChangeUpdate;
import obrotro.lpc.network.server.SoundUpdate;
import obrotro.lpc.network.shared.EntityUpdate;
import obrotro.lpc.network.shared.MessageUpdate;

import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.geom.Vector2f;

/**
 * provides QuestText and generic stuff for Quests.*/
public class QuestManager {
	
	/**
	 * Parallel arrays: index i holds the ID, short text and full text of one quest.
	 */
	static int [] QuestID;
	static String [] QuestShortText;
	static String [] QuestFullText;
	
	public static void initTestQuestManager()
	{
		// Two test quests, with IDs 1 and 5; lookups go by ID, not by index.
		QuestID = new int[2];
		QuestShortText = new String[2];
		QuestFullText = new String[2];
		QuestID[0] = 1;
		QuestShortText[0] = "Save the Princess!";
		QuestFullText[0] = "the Princess has been lost. Save her!";
		QuestID[1] = 5;
		QuestShortText[1] = "go on a walk with his bee!";
		QuestFullText[1] = "My Bee got Fat, would you go on a walk with her?";
	}
	
	public static String getShortText(int QuestID)
	{
		// Linear search by ID that returns null when no quest has it, for example ID 2.
		for (int i = 0; i < QuestShortText.length; i++)
		{
			if(QuestManager.QuestID[i] == QuestID) return QuestShortText[i];
		}
		return null;
	}
	public static String getFullText(int QuestID)
	{
		for (int i = 0; i < QuestFullText.length; i++)
		{
			if(QuestManager.QuestID[i] == QuestID) return QuestFullText[i];
		}
		return null;
	}
	
	public static void generateNPCs()
	{
		Entity NPC = Entity.createNewEntity();
		NPC.addComponent(new QuestGiverComponen(1));
		// Picks a random NPCSpawn object index in [0, count) and then a random point inside that
		// object.
		NPC.setPosition(new Vector2f(GameMap.CurrentMap.getRandPointInObject("NPCSpawn", GameServer.randGenerator.nextInt(GameMap.CurrentMap.getNumObject("NPCSpawn")))));
		NPC.setDIR(Entity.DIR_DOWN);
		NPC.setOrAddProperty("resourceName", "maleSoldier");
		// Added straight to the entity list, then announced to clients through the queued
		// EntityUpdate.
		EntityManager.curManager.Entities.add(NPC);
		EntityUpdate eu = new EntityUpdate();
		eu.setEntity(NPC);
		eu.setResourceName("maleSoldier");
		GameServer.addUpdate(eu);
		
		NPC = Entity.createNewEntity();
		NPC.addComponent(new QuestTargetComponent(1) {
			
			@Override
			public void onQuestComplete(Entity player) {
				MessageUpdate mu = new MessageUpdate();
				mu.setMsg("Thank you!");
				mu.setOwnerID(owner.getID());
				GameServer.addUpdate(mu);
				player.setOrAddProperty("currentQuest", "");
				// A missing counter starts at 0, so a first completion stores 1.
				int numQuestsCompleted = player.getProperty("questsCompleted") != null ? Integer.parseInt(player.getProperty("questsCompleted")) : 0;
				player.setOrAddProperty("questsCompleted", ""+(numQuestsCompleted+1));
				PropertyChangeUpdate pcu = new PropertyChangeUpdate();
				pcu.setEntityID(player.getID());
				// Names and values are parallel arrays sent in one update. The questsCompleted
				// value is read after the increment above, so that increment must stay first;
				// score goes, for example, from 200 to 300.
				pcu.setPropertyName(new String[]{"currentQuest", "score", "questsCompleted"});
				int CurScore = player.getProperty("score") != null ? Integer.parseInt(player.getProperty("score")) : 0; 
				pcu.setPropertyValue(new String []{"", ""+(CurScore+100), player.getProperty("questsCompleted")});
				// The local score is set after the update is built, but both use CurScore+100.
				player.setOrAddProperty("score", ""+(CurScore+100));
				GameServer.addUpdate(pcu);
				
				mu = new MessageUpdate();
				mu.setOwnerID(-1);
				mu.setMsg(player.getProperty("name") + " has found the princess!");
				GameServer.addUpdate(mu);
				// Random scroll kind 0, 1 or 2, passed to the pickup component and also stored as
				// the entity's direction.
				int scroll = GameServer.randGenerator.nextInt(3);
				Entity e = Entity.createNewEntity();
				SpriteSheetPlus ssp = (SpriteSheetPlus)ResourceManager.Resources.get("elementalScroll");
				// The hit shape is one sprite cell of the scroll sheet.
				Shape scrollShape = new Rectangle(0, 0, ssp.getSpriteWidth(), ssp.getSpriteHeight());
				e.addComponent(new scrollPickupComponent(scrollShape, 0, 0, HitBox.HitBoxType.PLAYER, scroll));
				e.setDIR((short) scroll);
				e.setOrAddProperty("resourceName", "elementalScroll");
				// The scroll takes the princess's position before she is moved away below.
				e.setPosition(owner.getPosition());
				EntityManager.curManager.registerNewEntity(e);
				
				EntityUpdate eu = new EntityUpdate();
				eu.setEntity(e);
				eu.setResourceName("elementalScroll");
				GameServer.addUpdate(eu);
				
				// Moves the princess to a random enemy spawn point after the reward has been
				// placed.
				owner.setPosition(new Vector2f(GameMap.CurrentMap.getRandPointInEnemySpawn(GameServer.randGenerator.nextInt(GameMap.CurrentMap.getNumEnemySpawns()))));
				
			}
			
			
		});
		NPC.setPosition(new Vector2f(GameMap.CurrentMap.getRandPointInEnemySpawn(GameServer.randGenerator.nextInt(GameMap.CurrentMap.getNumEnemySpawns()))));
		NPC.setOrAddProperty("resourceName", "princess");
		NPC.setDIR(Entity.DIR_DOWN);
		
		EntityManager.curManager.Entities.add(NPC);
		
		eu = new EntityUpdate();
		eu.setEntity(NPC);
		eu.setResourceName("princess");
		GameServer.addUpdate(eu);
	}
	
	public static void generateExkalibur()
	{
		Entity excal = Entity.createNewEntity();
		// Always spawns at a point inside the first ExcaliburSpawn object.
		excal.setPosition(GameMap.CurrentMap.getRandPointInObject("ExcaliburSpawn", 0));
		excal.setOrAddProperty("resourceName", "goldenSword");
		excal.addComponent(new touchComponent(new Rectangle(0, 0, 40, 40), HitBox.HitBoxType.PICKUP, 0, 0, HitBox.HitBoxType.PLAYER) {
			
			@Override
			public void onTouch(HitBox touchedHB, int delta) {
				//if this player already touched this item recently: return.
				Entity toucher = touchedHB.getOwnerEntity();
				// Touches are ignored while the toucher's marker is in the owner's touched
				// property. The marker is appended by a PropertyChangeComponent created with 3000
				// and PROP_CONCAT.
				if (owner.getProperty("touched") != null && owner.getProperty("touched").contains(","+toucher.getID()+"#")) return;
				owner.addComponent(new PropertyChangeComponent(3000,"touched", toucher.getID()+"#", PropertyChangeComponent.PROP_CONCAT));
				
				// The zero-or-null checks run first so parseInt never sees a missing value. For
				// example, fire 2, earth 3 and water 1 fail and get the refusal message.
				if (!toucher.isPropertyZeroOrNull("firelvl") && !toucher.isPropertyZeroOrNull("earthlvl") && !toucher.isPropertyZeroOrNull("waterlvl")
						&& Integer.parseInt(toucher.getProperty("firelvl")) >= 2 && Integer.parseInt(toucher.getProperty("earthlvl")) >= 2 && Integer.parseInt(toucher.getProperty("waterlvl")) >= 2)
				{
					//all elements at level 2 or more: start the armageddon.
					MessageUpdate mu = new MessageUpdate();
					mu.setOwnerID(owner.getID());
					mu.setMsg("You fool! Brace yourself for the Armageddon!");
					GameServer.addUpdate(mu);
					// Sets the server-wide armageddon flag and gives the sword a
					// selfdestructComponent of 2500. The selfdestruct property update below
					// mirrors that value to clients.
					GameServer.armageddon = true;
					owner.addComponent(new selfdestructComponent(2500));
					
					// Adds 500 to the score, or sets it to 500 when none exists.
					int newScore = toucher.getProperty("score") != null? Integer.parseInt(toucher.getProperty("score"))+500 : 500;
					toucher.setOrAddProperty("score", ""+newScore);
					PropertyChangeUpdate pcu = new PropertyChangeUpdate();
					pcu.setEntityID(toucher.getID());
					pcu.setPropertyName(new String[]{"score"});
					pcu.setPropertyValue(new String[]{""+newScore});
					GameServer.addUpdate(pcu);
					
					pcu = new PropertyChangeUpdate();
					pcu.setEntityID(owner.getID());
					pcu.setPropertyName(new String[]{"selfdestruct"});
					pcu.setPropertyValue(new String[]{"2500"});
					GameServer.addUpdate(pcu);
					
					
					mu = new MessageUpdate();
					mu.setOwnerID(-1);
					mu.setMsg(toucher.getProperty("name") + " HAS STARTED THE ARMAGEDDON!");
					GameServer.addUpdate(mu);
					
					// Queued as background music.
					SoundUpdate su = new SoundUpdate("theDarkAmulet", true);
					su.setBackgroundMusic(true);
					GameServer.addUpdate(su);
					
					Entity e = Entity.createNewEntity();
					e.setOrAddProperty("resourceName", "maleSoldier");
					// Places a soldier at the first SafePoint object with an NPCPingComponent of
					// 3000.
					e.setPosition(new Vector2f(GameMap.CurrentMap.getRandPointInObject("SafePoint", 0)));
					e.addComponent(new NPCPingComponent(3000));
					e.setDIR(Entity.DIR_LEFT);
					EntityManager.curManager.Entities.add(e);
					EntityUpdate eu = new EntityUpdate();
					eu.setEntity(e);
					GameServer.addUpdate(eu);
					
				}
				else
				{
					MessageUpdate mu = new MessageUpdate();
					mu.setOwnerID(owner.getID());
					mu.setMsg("You are not yet worthy of me!");
					GameServer.addUpdate(mu);
				}
			}
		});
		EntityManager.curManager.Entities.add(excal);
	}
}
