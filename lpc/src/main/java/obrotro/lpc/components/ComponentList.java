package obrotro.lpc.components;

/**
 * Numeric component type IDs. Each component hands its ID to super(type). The constructors that
 * take a type let a subclass report its own ID, as 57 and 58 do for touchComponent.
 */
public class ComponentList {
	/**
	 * ID 1 has no class in the table below.
	 */
	public static final int COMPONENT_DEFATULT = 1;
	
	/**
	 * Component ID Table
	 * 		ID		| Component Class														| Description
	 * 
	 * 		1		| 	 																	| 
	 *		2		| RenderComponent 														| Hauptelemen der allen Render

	 *    	3		| ImageRenderComponent 													| Der normale (/default) Renderer von Bildern
	 * 	 	6		| RenderComponent,LPCSpriteSheetRenderComponent 						| Ist der Renderer für LPC-spritesheet-format

	 * 		10 		| HitBox 																| Abspeichern tun sich die hitboxen so wieso alle gleich! 
	 *
	 * 		12		| CameraControlComponent												| Erstellt die Kamera
	 * 
	 * 		20		| MovementComponent 													| In der das Grundgerüst für alles Bewegliche kommt, also die Hauptklasse für Bewegung
	 * 
	 * 		30		| InterpolComponent,MovementComponent 									| Der algorithmus für interpolation
	 * 
	 *   	40		| SelfDestructComponent 												| Beseitigt das Entity nach x Millisekunden (für z.B. pfeile)
	 * 
	 *      50		| PropertyChangeComponent 												| Der Timed-Property-Changer für z.b speed
	 * 		55		| EnemyMovementComponent, MovementComponent 							| Die Spezielbewegung für Gegener 
	 * 		56		| touchComponent 														| Die Hauptklasse für Hitbox berührungen, die einen effekt haben
	 *      57		| LethaltouchComponent,touchcomponent									| Berührung die eine instand kill berührung darstellt
	 *      58		| DebuffonTouchComponent,touchcomponent									| Abklingseffekt von berührungen
	 * 
	 * 		80		| MagicComponent 														| 
	 * 
	 * 	    115		| TextComponent 														| Für texte (wie player name (ITEM-INFO etc.)
	 * 		120		| DestroyOnDeathComponent 												| Big Boss of death - hier wird die health richtig bis 0 runtergezählt und bei null wird das entitiy entfernt
	 *      121		| PlayerDeathComponent													| Getrennt für sekundäre health wird der schaden + respawn bei 0 health machen
	 * 		130		| HealthbarComponent, RenderComponent						 			| Die spezielle render komponente fürs healthbar-anzeigen
	 * 		135		| ScrollPickupComponent 												| Für item-pickup
	 * 
	 * 		150		| PlayerPingComponent													| Für den positions-indikator des spielers (auf der world map)
	 * 		151		| PingComponent 
	 * 
	 * 		160		| QuestGiverComponent, Component 										| Quest giver
	 * 		161		| QuestTargetComponent, Component 										| Target of quest
	 */
	
	//#################################
	//# Haupttypen
	//#################################
	public static final int RENDER_COMPONENT = 2; 													
	/**
	 * IDs are grouped by family: render in the single digits, timed and touch effects in the 50s,
	 * death handling at 120, pings at 150, quests at 160. Keep every ID unique, because components
	 * are told apart only by this number.
	 */
	public static final int IMAGE_RENDER_COMPONENT = 3;
	public static final int LPCSPRITESHEET_RENDER_COMPONENT = 6;
	
	public static final int HIT_BOX_COMPONENT = 10;
	
	public static final int CAMERA_CONTROL_COMPONENT = 12;
	
	public static final int WALKING_COMPONENT = 20;
	
	public static final int INTERPOL_COMPONENT = 30;
	
	public static final int SELFDESTRUCT_COMPONENT = 40;

	public static final int PROPERTY_CHANGE_COMPONENT = 50;
	public static final int ENEMY_MOVEMENT_COMPONENT = 55;
	public static final int TOUCH_COMPONENT = 56;
	public static final int LETHAL_TOUCH_COMPONENT = 57;
	public static final int DEBUFF_ON_TOUCH_COMPONENT = 58;
	
	public static final int MAGIC_COMPONENT = 80;
	
	public static final int TEXT_COMPONENT = 115;//Muss noch besser designed werden...
	
	public static final int DESTROY_ON_DEATH_COMPONENT = 120;
	public static final int PLAYER_DEATH_COMPONENT = 121;
	
	public static final int HEALTHBAR_COMPONENT = 130;
	
	public static final int SCROLLPICKUP_COMPONENT = 135;
	
	public static final int PLAYERPING_COMPONENT = 150;
	public static final int PING_COMPONENT = 151;
	
	public static final int QUEST_GIVER_COMPONENT = 160;
	public static final int QUEST_TARGET_COMPONENT = 161;



}
