/*
 * Keeps a list of entities and deletes them in two steps: deregisterEntity only queues an ID, and
 * finishEntityDeletion later calls cleanup on each matching entity and removes it from the list.
 * The static curManager holds the most recent manager, and createNewManager clears the old
 * manager's entities before replacing it.
 */
package obrotro.lpc.entity;

import obrotro.lpc.base.EntityManagerInterface;

import java.util.ArrayList;

public class EntityManager implements EntityManagerInterface
{

	public ArrayList<Entity> Entities = new ArrayList<Entity>();
	// Entities, die beim naechsten finishEntityDeletion() geloescht werden
	private ArrayList<Integer> entitiesToDelete = new ArrayList<Integer>();

	public static EntityManager curManager;

	// Erzeugt einen neuen Manager
	public static EntityManager createNewManager() {
		if (curManager != null)
			curManager.clearEntities(); // clear up

		curManager = new EntityManager();
		return curManager;
	}

	// Interface-Methoden
	@Override
	public void registerNewEntity(Entity e) {
		Entities.add(e);
	}

	@Override
	public void deregisterEntity(int EntityID) {
		entitiesToDelete.add(EntityID); // EntityID hinzufuegen zu Loeschen-Liste
	}

	/**
	 * Loescht die Entities, die per deregisterEntity() als zu loeschen
	 * deklariert wurden.
	 */
	public void finishEntityDeletion() {
		// Each pass handles the first queued ID. If the entity list is empty, the whole queue is
		// dropped so the loop can end.
		while (entitiesToDelete.size() > 0) {
			if (Entities.size() == 0) {
				System.out.println("we have a serious problem of Entity mismatch here, doc!");
				entitiesToDelete.clear();
			}
			for (int i = 0; i < Entities.size(); i++) {
				// The Integer from the queue is unboxed for the comparison. Only the first entity
				// with that ID is removed for each queued ID.
				if (Entities.get(i).getID() == entitiesToDelete.get(0)) {
					Entities.get(i).cleanup();

					Entities.remove(i);
					System.out.println("successfully removed Entity! " + Entities.size());

					entitiesToDelete.remove(0);
					break;
				} else if (i == Entities.size() - 1) {
					// This branch is reached only at the last index when nothing matched, so an ID
					// without an entity is dropped instead of keeping the while loop running
					// forever.
					int e = entitiesToDelete.remove(0);
					System.out.println("removed EntityID " + e + " but got no Entity with that ID in my Entity List");

				}

			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Entity> getEntites() {
		return Entities;
	}

	/**
	 * Loescht alle Entities
	 */
	public void clearEntities() {
		// Every ID is queued first, so cleanup runs on each entity before the lists are cleared.
		for (int i = 0; i < Entities.size(); i++) {
			entitiesToDelete.add(Entities.get(i).getID());
		}
		finishEntityDeletion();
		entitiesToDelete.clear();
		Entities.clear();
	}

}
