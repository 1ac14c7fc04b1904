/*
 * Loads enemy and magic definitions from mms.xml into per-name tables of string properties and
 * builds game entities from them. createNewManager makes the shared instance and loads the file,
 * and getInstance returns null until that happens. generateMeAMagic and generateMeAEnemy look up a
 * name, parse the numeric strings, size hitboxes from the sprite sheets held by ResourceManager
 * and attach the matching components; the magic path also queues an EntityUpdate on GameServer.
 * Every value stays a String until one of these factory methods parses it.
 */
package obrotro.lpc.base;

import obrotro.lpc.components.DebuffonTouchComponent;
import obrotro.lpc.components.DestroyOnDeathComponent;
import obrotro.lpc.components.EnemyMovementComponent;
import obrotro.lpc.components.HitBox;
import obrotro.lpc.components.LethalTouchComponent;
import obrotro.lpc.components.selfdestructComponent;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityList;
import obrotro.lpc.network.server.GameServer;
import obrotro.lpc.network.shared.EntityUpdate;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.geom.Vector2f;

	public class MMManager {

		/**
		 * Maps an enemy name to its property name/value pairs; magicProperties works the same way
		 * for spells.
		 */
		Hashtable<String, Hashtable<String,String>> enemyProperties = new Hashtable<String, Hashtable<String,String>>();
		Hashtable<String, Hashtable<String,String>> magicProperties = new Hashtable<String, Hashtable<String,String>>();
		
		/**
		 * Replaced on every createNewManager call.
		 */
		static MMManager instance;
		
		public static MMManager getInstance()
		{
			return instance;
		}
		
		/**
		 * loads the properties in the mms.xml and fills the enemyProperties and magicProperties in the manager
		 */
		public void loadProperties() {

			SAXBuilder builder = new SAXBuilder();
			try {
				Document document = builder.build(new File("mms.xml"));
				Element rootNode = document.getRootElement();
				
				//fill Enemy Prototypes 
				List<Element> list = rootNode.getChildren("enemy");
				// A later element with the same name replaces the earlier entry.
				for (int i = 0; i < list.size(); i++) {
					Element node = list.get(i);
					String enemyName = node.getChildText("name");
					System.out.println("adding " + enemyName + " enemy");
					enemyProperties.put(enemyName, new Hashtable<String, String>());
					enemyProperties.get(enemyName).put("walkingAnim", node.getChildText("walkingAnim"));
					enemyProperties.get(enemyName).put("deathAnim", node.getChildText("deathAnim"));
					enemyProperties.get(enemyName).put("speed", node.getChildText("speed"));
					enemyProperties.get(enemyName).put("maxhealth", node.getChildText("maxhealth"));
					enemyProperties.get(enemyName).put("flying", node.getChildText("flying"));
					enemyProperties.get(enemyName).put("awarenessRadius", node.getChildText("awarenessRadius"));
					enemyProperties.get(enemyName).put("hbOffsetX", node.getChildText("hbOffsetX"));
					enemyProperties.get(enemyName).put("hbOffsetY", node.getChildText("hbOffsetY"));
					
					// Hashtable rejects null values, so optional children are stored only when
					// present; the unconditional puts need their child in every element or throw
					// NullPointerException, which the catches here do not handle.
					if(node.getChildText("hbHeight") != null){
						enemyProperties.get(enemyName).put("hbHeight", node.getChildText("hbHeight"));
					}
					if(node.getChildText("hbWidth") != null){
						enemyProperties.get(enemyName).put("hbWidth", node.getChildText("hbWidth"));
					}
					
				}
				
				//fill magic Prototypes
				list = rootNode.getChildren("magic");
				for (int i = 0; i < list.size(); i++) {
					Element node = list.get(i);
					String magicName = node.getChildText("name");
					magicProperties.put(magicName, new Hashtable<String, String>());
					magicProperties.get(magicName).put("anim", node.getChildText("anim"));
					magicProperties.get(magicName).put("hbOffsetX", node.getChildText("hbOffsetX"));
					magicProperties.get(magicName).put("hbOffsetY",node.getChildText("hbOffsetY"));
					magicProperties.get(magicName).put("dmgSpriteOffset",node.getChildText("dmgSpriteOffset"));
					magicProperties.get(magicName).put("dmgSpriteEndOffset",node.getChildText("dmgSpriteEndOffset"));
					magicProperties.get(magicName).put("damage",node.getChildText("damage"));
					if(node.getChild("hbHeight") != null)magicProperties.get(magicName).put("hbHeight",node.getChildText("hbHeight"));
					if(node.getChild("hbWidth") != null)magicProperties.get(magicName).put("hbWidth",node.getChildText("hbWidth"));
					if(node.getChild("effect") != null)
					{
						magicProperties.get(magicName).put("effect",node.getChildText("effect"));
						magicProperties.get(magicName).put("effectAmount",node.getChildText("effectAmount"));
						magicProperties.get(magicName).put("effectDuration",node.getChildText("effectDuration"));
					}
					if(node.getChild("sound") != null ) {
						magicProperties.get(magicName).put("sound",node.getChildText("sound"));
					}
				}

			} catch (IOException io) {
				// A missing or malformed file only logs the message, leaving both tables empty or
				// partly filled.
				System.out.println(io.getMessage());
			} catch (JDOMException jdomex) {
				System.out.println(jdomex.getMessage());
			} catch (NumberFormatException e){
				e.printStackTrace();
			}
		}

		
		/**
		 * generate an magic entity
		 * @param magicName name of the Magic
		 * @param centerPosX x position of the center of the magic
		 * @param centerPosY y position of the center of the magic
		 * @return a magic Entity
		 */
		public Entity generateMeAMagic(String magicName,int centerPosX,int centerPosY){
			/*
			 * get some things ready 
			 */
			Entity e = Entity.createNewEntity();
			// magicName must be one loaded from mms.xml; otherwise properties is null and the
			// first lookup throws.
			Hashtable<String, String> properties = magicProperties.get(magicName);
			LPCAnimation anim = ResourceManager.Animations.get(properties.get("anim"));
			// Lifetime is one pass through the sheet's columns: 100 ms per frame and 8 columns
			// give 800.
			e.addComponent(new selfdestructComponent(anim.getTimeForOneAnim()*anim.getSpriteSheet().getHorizontalCount()));
			SpriteSheetPlus ssp = anim.getSpriteSheet();
			e.width = ssp.getSpriteWidth();
			e.height = ssp.getSpriteHeight();
			int offsetX = Integer.parseInt(properties.get("hbOffsetX"));
			int offsetY = Integer.parseInt(properties.get("hbOffsetY"));
			int hbHeight=0;
			int hbWidth=0;
			
			// Without an explicit size the hitbox is the sprite minus the offset on both sides: a
			// 64-wide sprite with offset 16 gives 32.
			if(properties.get("hbHeight") != null) hbHeight = Integer.parseInt(properties.get("hbHeight"));
			else hbHeight = e.height-2*offsetY;
			if(properties.get("hbWidth") != null) hbWidth = Integer.parseInt(properties.get("hbWidth"));
			else hbWidth = e.width-2*offsetX;
			// One Shape instance is shared by every hit component added below.
			Shape hitShape = new Rectangle(e.getPosition().x,e.getPosition().y,hbWidth, hbHeight);
			final int dmgSpriteOffset = Integer.parseInt(properties.get("dmgSpriteOffset"));
			final int dmgSpriteEndOffset = Integer.parseInt(properties.get("dmgSpriteEndOffset"));
			int damage = Integer.parseInt(properties.get("damage"));
			if(properties.get("effect") != null )
			{
				int duration = Integer.parseInt(properties.get("effectDuration"));
				
				if(properties.get("effect").equals("slow"))
				{
					// effectAmount is a percentage turned into a fraction, so 30 becomes 0.3.
					float slowed =  Integer.parseInt(properties.get("effectAmount"))/100f;
					System.out.println("slowed amount: " + slowed);
					// Debuffs are added for both hitbox types, so the effect applies to enemies
					// and players alike, while the damage component below only targets ENEMY
					// hitboxes.
					e.addComponent(new DebuffonTouchComponent(hitShape, offsetX, offsetY, HitBox.HitBoxType.ENEMY,"speed",slowed,"slow",duration));
					e.addComponent(new DebuffonTouchComponent(hitShape, offsetX, offsetY, HitBox.HitBoxType.PLAYER,"speed",slowed,"slow",duration));
				}
				else if(properties.get("effect").equals("pushback"))
				{

					// Pushback passes a fixed -1 for speed instead of a configured amount.
					e.addComponent(new DebuffonTouchComponent(hitShape, offsetX, offsetY, HitBox.HitBoxType.ENEMY,"speed",-1f,"pushback",duration));
					e.addComponent(new DebuffonTouchComponent(hitShape, offsetX, offsetY, HitBox.HitBoxType.PLAYER,"speed",-1f,"pushback",duration));					
				}
			}
			
			e.addComponent(new LethalTouchComponent(hitShape, offsetX, offsetY, HitBox.HitBoxType.ENEMY,damage));	
			
			// Direction 0 is fixed for every spell.
			e.setDIR((short) 0);
			
			e.setOrAddProperty("resourceName", properties.get("anim"));
			// The sound key is set only when the XML gave one.
			if(properties.get("sound") != null ) 	e.setOrAddProperty("soundResource", properties.get("sound"));

			EntityUpdate eu = new EntityUpdate();
			// Converts the requested center into the top-left position: center x 200 with width 64
			// puts x at 168.
			e.setPosition(new Vector2f(centerPosX-e.width/2,centerPosY-e.height/2));
			eu.setResourceName(properties.get("anim"));
			eu.setEntity(e);
			// Uses the same lifetime as the selfdestruct component, so the update carries the
			// spell's duration.
			eu.setSelfdestructTimer(anim.getTimeForOneAnim()*anim.getSpriteSheet().getHorizontalCount());
			GameServer.addUpdate(eu);
			return e;
		}
		
		
		public Entity generateMeAEnemy (String enemyName) {
			
			/*
			 * set properties
			 */
			System.out.println("getting properties for enemy: " +enemyName );

			// An unknown name is only logged; the first property access below then throws
			// NullPointerException.
			Hashtable<String, String> properties = enemyProperties.get(enemyName);
			if (properties == null)System.out.println("properties are null!");
			Entity enemy = Entity.createNewEntity();
			enemy.setType(EntityList.ENEMY_TYPE);
			// Properties are copied onto the entity as strings, and health starts equal to
			// maxhealth.
			enemy.setOrAddProperty("speed", properties.get("speed"));
			enemy.setOrAddProperty("health", properties.get("maxhealth"));
			enemy.setOrAddProperty("damage","0");
			enemy.setOrAddProperty("maxhealth",properties.get("maxhealth"));
			enemy.setOrAddProperty("name", enemyName);
			System.out.println("setting resourceName " + properties.get("walkingAnim") + " on " + enemy.getID());
			enemy.setOrAddProperty("resourceName", properties.get("walkingAnim"));
			enemy.setOrAddProperty("flying", properties.get("flying"));
			// The walkingAnim resource must be a SpriteSheet; the enemy takes the size of its
			// first frame.
			enemy.width = ((SpriteSheet)ResourceManager.Resources.get(properties.get("walkingAnim"))).getSprite(0, 0).getWidth();
			enemy.height = ((SpriteSheet)ResourceManager.Resources.get(properties.get("walkingAnim"))).getSprite(0, 0).getHeight();
			int offsetX = Integer.parseInt(properties.get("hbOffsetX"));
			int offsetY = Integer.parseInt(properties.get("hbOffsetY"));
			int hbHeight=0;
			int hbWidth=0;
			
			// Same hitbox sizing rule as for magic: explicit size if given, else sprite size minus
			// both offsets.
			if(properties.get("hbHeight") != null) hbHeight = Integer.parseInt(properties.get("hbHeight"));
			else hbHeight = enemy.height-2*offsetY;
			if(properties.get("hbWidth") != null) hbWidth = Integer.parseInt(properties.get("hbWidth"));
			else hbWidth = enemy.width-2*offsetX;
			Shape enemyShape = new Rectangle(enemy.getPosition().x,enemy.getPosition().y,hbWidth, hbHeight);
			int awarenessRadius =Integer.parseInt(properties.get("awarenessRadius"));
			enemy.addComponent(new EnemyMovementComponent(enemyShape, HitBox.HitBoxType.ENEMY,offsetX,offsetY, awarenessRadius,150));
			// Touch damage to PLAYER hitboxes is a fixed value here rather than read from mms.xml.
			enemy.addComponent(new LethalTouchComponent(enemyShape, offsetX, offsetY, HitBox.HitBoxType.PLAYER,200));
			// Given the deathAnim resource name from the table.
			enemy.addComponent(new DestroyOnDeathComponent(properties.get("deathAnim")));
			return enemy;
		}


		/**
		 * Must run before getInstance is used; each call rereads mms.xml into a new manager.
		 */
		public static MMManager createNewManager() {
			instance = new MMManager();
			instance.loadProperties();
			return instance;
		}

		
	}
