package obrotro.lpc.entity;

/**
 * Shared type codes; PLAYER_TYPE and ENEMY_TYPE must stay distinct values.
 */
public class EntityList {

	public static int ENTITY_ID = 1;
	public static int PLAYER_TYPE = 2; // fuer Player/NPCs
	public static int ENEMY_TYPE = 5; // fuer Enemy/NPCs

}
