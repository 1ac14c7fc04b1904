package obrotro.lpc.entity;

import obrotro.lpc.base.PropertyListener;
import obrotro.lpc.components.Component;
import obrotro.lpc.components.ImageRenderComponent;
import obrotro.lpc.components.RenderComponent;
import obrotro.lpc.components.TextComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Entityklasse, wird für Spielerpersonen, NPCS, interaktive Gegenstände & Permamenteffekte verwendet
 *
 */
public class Entity implements Serializable {

	// Spielrichtungen.
	public transient static final short DIR_UP = 0;
	public transient static final short DIR_LEFT = 1;
	public transient static final short DIR_DOWN = 2;
	public transient static final short DIR_RIGHT = 3;

	protected int type; // Entitytyp. Vergleiche mit EntityList

	float positionX, positionY; // global innerhalb der Welt
	protected short DIR; // Spielrichtung hoch, links, unten, rechts
	public int width, height; // Die Größe der Entity

	/**
	 * Property values are strings, and numbers are stored as decimal text that components parse.
	 */
	Hashtable<String, String> Properties = new Hashtable<>();

	// Komponenten der Entity
	transient TextComponent Text = null;
	transient ArrayList<RenderComponent> rendercomponents = null;
	transient ArrayList<Component> components = null;
	/**
	 * Components queued here are removed at the end of the next update(). This keeps the index
	 * loop over components intact when a component removes itself.
	 */
	public transient ArrayList<Component> componentsToDelete = new ArrayList<>();

	private transient ArrayList<PropertyListener> listeners = new ArrayList<>();

	public Entity(Image img)
	{
		this();
		
		ImageRenderComponent imgRend = new ImageRenderComponent(img);
		addComponent(imgRend);
		// Size is taken from the image passed in.
		this.width = img.getWidth();
		this.height = img.getHeight();
	}

	/**
	 * Erzeugt eine neue Entity
	 */
	public Entity() {
		components = new ArrayList<Component>();
		rendercomponents = new ArrayList<RenderComponent>();
	}

	// zum Kopieren einer Entity
	private Entity(int entityID) {
		components = new ArrayList<Component>();
		rendercomponents = new ArrayList<RenderComponent>();
		ID = entityID;
		positionX = 0;
		positionY = 0;
	}

	/**
	 * Fügt eine Komponente einer Entity hinzu
	 *
	 * @param c Komponente, die hinzugefügt werden soll
	 */
	public void addComponent(Component c) {
		// Render components go into both lists: they are updated through components and drawn
		// through rendercomponents.
		if (c instanceof RenderComponent)
			rendercomponents.add((RenderComponent) c);

		// The owner is set before onAdd so that components can use it there.
		c.setOwnerEntity(this);
		components.add(c);
		c.onAdd(this);
	}

	/**
	 * Entfernt eine Komponente von der Entity
	 *
	 * @param c Komponente, die gelöscht werden soll
	 */
	public void removeComponent(Component c) {
		componentsToDelete.add(c);
	}

	/**
	 * Gibt eine Component mit der gesuchten ID zurück
	 */
	public Component getComponent(int id) {
		for (Component comp : components) {
			if (comp.getID() == id)
				return comp;
		}
		return null;
	}

	protected int ID; // Entityid

	public int getID() {
		return ID;
	}

	/**
	 * Gibt die Position der Entity innerhalb der Welt zurück
	 */
	public Vector2f getPosition() {
		// Returns a new vector each time, so changing the result does not move the entity. Use
		// setPosition instead.
		return new Vector2f(positionX, positionY);
	}

	/**
	 * Setzt die Position der Entity innerhalb der Welt
	 */
	public void setPosition(Vector2f position) {
		positionX = position.getX();
		positionY = position.getY();
	}

	/**
	 * Gibt den Typ der Entity zurück
	 */
	public int getType() {
		return type;
	}

	/**
	 * Setzt den EntityTyp der Entity
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Updatet die Entity
	 */
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		// Komponenten updaten
		for (int i = 0; i < components.size(); i++)
			components.get(i).update(gc, sbgame, delta);

		// Lösche zu löschende Komponenten (i bleibt 0, es wird immer das erste Element entfernt)
		for (int i = 0; i < componentsToDelete.size(); i++, i--) {
			// i++ and i-- cancel out, so each pass handles element 0 and removing it at the end
			// advances the queue. A component queued twice is handled on two passes.
			components.remove(componentsToDelete.get(i));
			componentsToDelete.get(i).setOwnerEntity(null); // dereference
			if (rendercomponents.contains(componentsToDelete.get(i)))
				rendercomponents.remove(componentsToDelete.get(i));
			componentsToDelete.remove(componentsToDelete.get(i));
		}
	}

	/**
	 * Entity rendern
	 */
	public void render(GameContainer gc, StateBasedGame sbgame, Graphics g) {

		// RenderComponenten rendern
		for (int i = 0; i < rendercomponents.size(); i++)
			rendercomponents.get(i).render(gc, sbgame, g);
	}

	/**
	 * Gibt die Spielrichtung der Entity zurück
	 */
	public short getDIR() {
		return DIR;
	}

	/**
	 * Setzt die Spielrichtung der Entity
	 */
	public void setDIR(short dIR) {
		DIR = dIR;
	}

	/**
	 * Entityclenup.
	 */
	public void cleanup() {
		System.out.println("clenupping ent");
		for (int i = 0; i < components.size(); i++)
			components.get(i).cleanup();

		components.clear();
		rendercomponents.clear();
	}

	/**
	 * Dupliziert eine Entity
	 */
	public Entity copy() {
		// The copy keeps the same ID and gets its own Properties table, but no components or
		// listeners.
		Entity e = new Entity(this.getID());
		e.setPosition(this.getPosition());
		e.width = this.width;
		e.height = this.height;

		e.type = this.type;
		e.DIR = this.DIR;

		e.Properties = new Hashtable<>(this.Properties);
		return e;
	}

	/**
	 * Vergleicht Position, ID und Größe zweier Entities
	 */
	public boolean equals(Entity e) {
		// Positions are compared after truncation to int, so 3.2 and 3.9 match. This overloads
		// rather than overrides equals(Object), so collections still compare by identity.
		if ((int) this.getPosition().x == (int) e.getPosition().x
				&& (int) this.getPosition().y == (int) e.getPosition().y && (this.getID() == e.getID())
				&& (this.width == e.width) && (this.height == e.height)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Kopiert von e nach this
	 */
	public void copyValues(Entity e) {
		// Copies position, size and direction only, and leaves ID, type and properties unchanged.
		this.setPosition(e.getPosition());
		this.width = e.width;
		this.height = e.height;
		this.DIR = e.DIR;
	}

	public void copyProperties(Entity e) {
		// Goes through setOrAddProperty so listeners fire. Keys this entity has that e lacks are
		// kept.
		for (String s : e.Properties.keySet()) {
			this.setOrAddProperty(s, e.getProperty(s));
		}
	}

	/** Add a property to a list or modify an existing one
	 *
	 * @param key Property name
	 * @param value Property value
	 */
	public void setOrAddProperty(String key, String value)
	{
		// Hashtable rejects null, so a null key or value throws NullPointerException here.
		Properties.put(key, value);

		// Listeners run after the value is stored, and only those registered for this exact key.
		for (PropertyListener pl : listeners)
		{
			if (pl.getProperty().equals(key))
				pl.onPropertyChange(value);
		}
	}

	public String getProperty(String key) {
		if (this.Properties == null) {
			System.out.println("FATAL!! Properties sin null!!");
		}
		return this.Properties.get(key);
	}

	/**
	 * Erstellt eine neue Entity mit fortlaufender ID
	 *
	 */
	public static Entity createNewEntity() {
		Entity e = new Entity();

		// IDs come from a static counter that only grows, so each ID is used once per run, even
		// across new managers.
		e.ID = numEntities;
		System.out.println("created new Entity");

		e.positionX = 0;
		e.positionY = 0;

		e.DIR = 0;
		numEntities++;
		return e;
	}

	static transient int numEntities = 0;

	/**
	 * Returns whether the property is null or has a value of zero.
	 * @param propName Name of the property
	 * @return Whether the property is either zero or null.
	 */
	public boolean isPropertyZeroOrNull(String propName) {
		// True only for an absent property or exactly "0", so "00" counts as non-zero.
		return this.getProperty(propName) == null || this.getProperty(propName).equals("0") ? true : false;
	}

	/** Add a certain property listener to this entity
	 *
	 * @param pl The property listener to add
	 */
	public void addPropertyListener(PropertyListener pl)
	{
		listeners.add(pl);
		pl.setOwner(this);
	}

}
