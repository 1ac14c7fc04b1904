/*
 * Loads a Tiled map and derives from it the map's size in pixels, the collision layer, a per-cell
 * element table and lists of map objects grouped by type. It then registers itself as the static
 * current map. Its TileBasedMap methods let Slick path finders treat nonzero collision-layer tiles
 * and the outer ring of tiles as blocked, with every step costing the same. The lookup helpers
 * find objects by type name and index, and the random-point helpers pick pixel positions inside an
 * object's rectangle.
 */
package obrotro.lpc.Map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.tiled.TiledMap;
import org.newdawn.slick.util.pathfinding.PathFindingContext;
import org.newdawn.slick.util.pathfinding.TileBasedMap;

public class GameMap extends TiledMap implements TileBasedMap {
	private int mapTotalWidth;
	private int mapTotalHeight;
	private int collisionLayerId;
	/**
	 * Keyed by each object's type string and filled from every object group; a helper asked for a
	 * type that is not here fails with a NullPointerException.
	 */
	protected HashMap<String,ArrayList<TiledMap.GroupObject>> Objects = new HashMap<String,ArrayList<TiledMap.GroupObject>>();
	protected int layerBelowPlayer = 0;
	/**
	 * Keys are tile coordinates, not pixels; values are the tile's "element" property.
	 */
	public HashMap<Vector2f,String> elementalTilePos = new HashMap<Vector2f,String>();   
	/**
	 * Set by the constructor, so the most recently built map is the one the camera reads.
	 */
	public static GameMap CurrentMap = null;
	public GameMap(String ref) throws SlickException {
		super(ref);
		// Size in pixels: 40 tiles of 32 pixels give 1280.
		setMapTotalHeight(this.height*this.tileHeight);
		setMapTotalWidth(this.width*this.tileWidth);
		// If several layers have collision=1, the last one wins; if none do, layer 0 is used.
		for(int i = 0; i < this.getLayerCount(); i++)
		{
			if(this.getLayerProperty(i, "collision", "0").equals("1"))
				collisionLayerId=i;
		}
		// Layers are scanned from first to last, so a later layer can replace or remove the entry
		// an earlier layer set for the same cell.
		for(int i = 0; i < this.getLayerCount(); i++)
			for(int x = 0; x < this.getWidth(); x++)
				for(int y = 0; y < this.getHeight(); y++)
				{
					if(this.getTileProperty(this.getTileId(x, y, i),"element","0")!="0")
							elementalTilePos.put(new Vector2f(x,y),this.getTileProperty(this.getTileId(x, y, i),"element","0"));
					else
						if(this.getTileId(x, y, i) != 0)
							elementalTilePos.remove(new Vector2f(x,y));
				} 
		for(int i = 0; i < this.objectGroups.size(); i++)
		{
			System.out.println(this.getObjectCount(i) + " Objekte in Gruppe");
			TiledMap.ObjectGroup curObjGroup = (TiledMap.ObjectGroup) this.objectGroups.get(i);
			for(int u = 0; u < curObjGroup.objects.size(); u++)
			{
				TiledMap.GroupObject curGroupObject = (TiledMap.GroupObject) curObjGroup.objects.get(u);
				if(!this.Objects.containsKey(curGroupObject.type))
				{
					this.Objects.put(curGroupObject.type, new ArrayList<TiledMap.GroupObject>());
					System.out.println("found new Object Group : " + curGroupObject.type);
				}
				Objects.get(curGroupObject.type).add(curGroupObject);
			}
		}
		CurrentMap = this;
		// A non-numeric value makes parseInt throw, after CurrentMap has already been set.
		layerBelowPlayer = Integer.parseInt(this.getMapProperty("layerbelowplayer", "0"));
	}


	/**
	 * @return the mapTotalWidth
	 */
	public int getMapTotalWidth() {
		return mapTotalWidth;
	}
	/**
	 * @param mapTotalWidth the mapTotalWidth to set
	 */
	protected void setMapTotalWidth(int mapTotalWidth) {
		this.mapTotalWidth = mapTotalWidth;
	}
	/**
	 * @return the mapTotalHeight
	 */
	public int getMapTotalHeight() {
		return mapTotalHeight;
	}
	/**
	 * @param mapTotalHeight the mapTotalHeight to set
	 */
	protected void setMapTotalHeight(int mapTotalHeight) {
		this.mapTotalHeight = mapTotalHeight;
	}
	/**
	 * For an object at x 100 with width 50, X falls in 100 to 149; a width of zero makes nextInt
	 * throw.
	 */
	public Vector2f getRandPointInSpawnPoint(int index)
	{
		Random Generator  = new Random();
		int X = Objects.get("SpawnPoint").get(index).x + Generator.nextInt(Objects.get("SpawnPoint").get(index).width);
		int Y = Objects.get("SpawnPoint").get(index).y + Generator.nextInt(Objects.get("SpawnPoint").get(index).height);
		return new Vector2f(X,Y); 
	}
	/**
	 * Both bounds are inclusive, so for that same object x 150 counts as inside, though the random
	 * helpers never produce it.
	 */
	public boolean isPointInObject(String objectName, int index, int X, int Y)
	{
		System.out.println("checking if "+X+"/"+Y+" is in "+Objects.get(objectName).get(index).x +"/"+ Objects.get(objectName).get(index).y + " width: " + Objects.get(objectName).get(index).width + " height: " + Objects.get(objectName).get(index).height);
		if(X >= Objects.get(objectName).get(index).x && X <= Objects.get(objectName).get(index).x + Objects.get(objectName).get(index).width && Y >= Objects.get(objectName).get(index).y && Y <= Objects.get(objectName).get(index).y + Objects.get(objectName).get(index).height)
			return true;
		else
			return false;
	}
	public Vector2f getRandPointInEnemySpawn(int index)
	{
		Random Generator  = new Random();
		int X = Objects.get("EnemySpawn").get(index).x + Generator.nextInt(Objects.get("EnemySpawn").get(index).width);
		int Y = Objects.get("EnemySpawn").get(index).y + Generator.nextInt(Objects.get("EnemySpawn").get(index).height);
		return new Vector2f(X,Y); 
	}
	public Vector2f getRandPointInObject(String ObjectName, int index)
	{
		Random Generator  = new Random();
		int X = Objects.get(ObjectName).get(index).x + Generator.nextInt(Objects.get(ObjectName).get(index).width);
		int Y = Objects.get(ObjectName).get(index).y + Generator.nextInt(Objects.get(ObjectName).get(index).height);
		return new Vector2f(X,Y); 
	}
	/**
	 * Fails if the map has no object of type SpawnPoint.
	 */
	public int getNumSpawnPoints()
	{
		return Objects.get("SpawnPoint").size();
	}
	public int getNumEnemySpawns()
	{
		return Objects.get("EnemySpawn").size();
	}
	public int getNumObject(String objType)
	{
		return Objects.get(objType).size();
	}
	// Tiles on the map border always count as blocked
	@Override
	public boolean blocked(PathFindingContext ctx, int x, int y) {
		// Inside this branch x is never 0, so the result is whether the collision-layer tile at
		// (x, y) is nonzero. Cells in row or column 0, or in the last row or column, take the else
		// path.
		if(x<this.getWidth()-1 && y<this.getHeight()-1 && x != 0 && y != 0)
			return this.getTileId(x, y, collisionLayerId) == 0 && x==0 ? (this.getTileId(x+1, y, collisionLayerId) == 0 && y==0 ? this.getTileId(x, y+1, collisionLayerId) != 0 : this.getTileId(x, y-1, collisionLayerId) != 0) : this.getTileId(x, y, collisionLayerId) != 0;
		else
			return true;
	}
	/**
	 * A constant cost makes the cheapest path the one with the fewest steps.
	 */
	@Override
	public float getCost(PathFindingContext ctx, int x, int y) {
		return 1;
	}
	@Override
	public int getHeightInTiles() {
		return this.getHeight();
	}
	@Override
	public int getWidthInTiles() {
		return this.getWidth();
	}
	@Override
	public void pathFinderVisited(int x, int y) {
	}
	/**
	 * @return the layerBelowPlayer
	 */
	public int getLayerBelowPlayer() {
		return layerBelowPlayer;
	}
	/**
	 * @return the collisionLayerId
	 */
	public int getCollisionLayerId() {
		return collisionLayerId;
	}
}
