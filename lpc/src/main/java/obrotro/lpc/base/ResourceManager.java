package obrotro.lpc.base;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;

/**
 * Static registries of images, animations and sounds, keyed by name and shared by every caller.
 */
public class ResourceManager {
	public static HashMap<String, Image> Resources;
	public static HashMap<String, LPCAnimation> Animations;
	public static HashMap<String, Sound> Sounds;
	public static Sound backgroundMusic;
	
	static{
		Resources = new HashMap<String, Image>();
		Animations = new HashMap<String, LPCAnimation>();
		Sounds = new HashMap<String, Sound>();
	}
	
	public static void registerNewImage(String name, Image image)
	{
		System.out.println("registering new Image: " + name);
		Resources.put(name, image);
	}
	
	/**
	 * Loads resources.xml only once. If any map already has an entry, the call returns without
	 * reloading. Sprite sheets are loaded before animations because each animation looks up its
	 * sheet in Resources by name.
	 */
	public static synchronized void init()
	{
		SAXBuilder builder = new SAXBuilder();
		if(!(Resources.size() <= 0 && Animations.size() <= 0 && Sounds.size() <= 0)){
			System.out.println("WARNING: ResourceManager already has resources loaded! skipping.");
			return;
		}
		try {
			
			Document document = builder.build(new File("resources.xml"));
			
			Element rootNode = document.getRootElement();
			List<Element> list = rootNode.getChildren("spriteSheet");
			for (int i = 0; i < list.size(); i++) {
				Element node = list.get(i);
				
				SpriteSheetPlus ss = new SpriteSheetPlus(node.getChildText("src"), Integer.parseInt(node.getChildText("spritewidth")), Integer.parseInt(node.getChildText("spriteheight")));
				registerNewImage(node.getChildText("name"), ss);
			}
			list = rootNode.getChildren("animation");
			for (int i = 0; i < list.size(); i++) {
				Element node = list.get(i);
				String sourceName = node.getChildText("ssSrc");
				int timeForOneAnim = Integer.parseInt(node.getChildText("timeForOneAnim"));
				boolean hasStandingSprite = Boolean.parseBoolean(node.getChildText("hasStandingSprite"));
				// Animations are keyed by the ssSrc sheet name, which is the name the renderer
				// looks up through resourceName.
				LPCAnimation lpca = new LPCAnimation((SpriteSheetPlus)Resources.get(sourceName), timeForOneAnim, hasStandingSprite);
				// norepeat is optional. When the tag is missing, the animation keeps its default.
				if(node.getChildText("norepeat") != null ) lpca.setNorepeat(Boolean.parseBoolean(node.getChildText("norepeat")));
				Animations.put(sourceName, lpca);
			}
			list = rootNode.getChildren("sound");
			for (int i = 0; i < list.size(); i++){
				Element node = list.get(i);
				String name = node.getChildText("name");
				String src = node.getChildText("src");
				Sounds.put(name, new Sound(src));
			}
			
		} catch (IOException io) {
			System.out.println(io.getMessage());
		} catch (JDOMException jdomex) {
			System.out.println(jdomex.getMessage());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SlickException e) {
			e.printStackTrace();
		}
	}
	
	public static void loopSound(String name)
	{
		if(MyGame.Options.getProperty("sound").equals("off")) return;
		Sounds.get(name).loop();
	}
	
	public static void playSound(String name)
	{
		if(MyGame.Options.getProperty("sound").equals("off")) return;
		Sounds.get(name).play();
	}
	
	/**
	 * A resource with no animation entry gets a new LPCAnimation with frame time 0 on every call.
	 * The renderer draws that as a fixed frame.
	 */
	public static LPCAnimation getAnimationFromResName(String resourceName)
	{
		//use this function if you're not sure if a resource has an Animation.
		if(Animations.get(resourceName) != null) return Animations.get(resourceName);
		
		return new LPCAnimation((SpriteSheetPlus)Resources.get(resourceName), 0, false);
	}
	
	public static void setBackgroundMusic(String soundName)
	{
		// The previous track is stopped before the new one loops. With sound off, the new track is
		// still recorded but not played.
		if(backgroundMusic != null) backgroundMusic.stop();
		backgroundMusic = Sounds.get(soundName);
		loopSound(soundName);
	}
}
