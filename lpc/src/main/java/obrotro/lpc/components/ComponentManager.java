/*
 * Hands out sequential component IDs starting at 1. It keeps only a weak reference to each
 * registered component, so this list does not keep components alive.
 */
package obrotro.lpc.components;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ComponentManager {
	private static int curComponentId=0;
	public static ArrayList<WeakReference<Component>> ComponentList = new ArrayList<WeakReference<Component>>();

	public static void registerNewComponent(Component c){
		curComponentId++;
		c.ID=curComponentId;
		ComponentList.add(new WeakReference<Component>(c));
	}
}
