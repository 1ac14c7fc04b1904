package obrotro.lpc;

import static org.junit.Assert.assertTrue;

import obrotro.lpc.base.MyGame;
import obrotro.lpc.entity.Entity;

import de.matthiasmann.twl.ListBox;
import de.matthiasmann.twl.model.ListModel;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.MouseListener;
import org.newdawn.slick.SlickException;

/**
 * The client's window, opened and stepped by a test: the game sees scripted keys and
 * mouse through getInput(), and the test hands listener events to the game itself.
 */
public class TestContainer extends AppGameContainer {

	public final MyGame game;
	public final Set<Integer> keysDown = new HashSet<Integer>();
	/**
	 * A key tapped with press is reported to one isKeyPressed poll only, because the poll removes
	 * it.
	 */
	final Set<Integer> tappedKeys = new HashSet<Integer>();
	/**
	 * Indexed by mouse button, 0 to 2.
	 */
	final boolean[] clicked = new boolean[3];
	int pointerX, pointerY;
	Input scripted;

	public TestContainer() throws Exception {
		this(new MyGame());
	}

	private TestContainer(MyGame game) throws SlickException {
		super(game, MyGame.getWIDTH(), MyGame.getHEIGHT(), false);
		this.game = game;
		setAlwaysRender(true);
		setMinimumLogicUpdateInterval(10);
		setClearEachFrame(false);
	}

	/** loads the options and sets the window up as MyGame.main does, then opens the window and inits every state */
	public void open() throws Exception {
		MyGame.Options.load(new FileInputStream("Options.properties"));
		// Slick's setup opens the window and inits the game without starting its loop, so frames()
		// and until() are what advance the game.
		setup();
	}

	@Override
	public Input getInput() {
		// The Input is built on the first call and then reused, so the listeners registered
		// through it are the ones click reads. Calling click before any getInput call fails on a
		// null.
		if (scripted == null) {
			scripted = new Input(MyGame.getHEIGHT()) {
				@Override
				public boolean isKeyDown(int key) {
					return keysDown.contains(key);
				}

				@Override
				public boolean isKeyPressed(int key) {
					return tappedKeys.remove(key);
				}

				@Override
				public void clearKeyPressedRecord() {
					tappedKeys.clear();
				}

				@Override
				public boolean isMousePressed(int button) {
					// Like a tapped key, a click is seen by one poll only.
					boolean pressed = clicked[button];
					clicked[button] = false;
					return pressed;
				}

				@Override
				public int getMouseX() {
					return pointerX;
				}

				@Override
				public int getMouseY() {
					return pointerY;
				}
			};
		}
		return scripted;
	}

	public void press(int key) {
		tappedKeys.add(key);
	}

	/** a click as the polled mouse shows it, and as Slick's listeners (menu areas, the game) get it, a frame apart */
	@SuppressWarnings("unchecked")
	public void click(int button, int x, int y) throws Exception {
		// Listeners see the move one frame before the press, and the press one frame before the
		// release. The polled click is set for the frame after the press.
		List<MouseListener> listeners = (List<MouseListener>) getField(scripted, "mouseListeners");
		pointerX = x;
		pointerY = y;
		for (MouseListener l : listeners) {
			l.mouseMoved(x, y, x, y);
		}
		frames(1);
		clicked[button] = true;
		for (MouseListener l : listeners) {
			l.mousePressed(button, x, y);
		}
		game.mousePressed(button, x, y);
		frames(1);
		for (MouseListener l : listeners) {
			l.mouseReleased(button, x, y);
		}
	}

	public void type(String text) {
		for (char c : text.toCharArray()) {
			// Only the character carries the text, so the key code is 0.
			game.keyPressed(0, c);
		}
	}

	public void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Every frame passes a fixed 20 ms delta, whatever the wall clock says. The 2 ms sleep
			// gives the network threads a turn.
			updateAndRender(20);
			Thread.sleep(2);
		}
	}

	public void until(BooleanSupplier condition) throws Exception {
		// The condition is checked before each frame, so one that already holds costs no frame;
		// after 10 s the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			frames(1);
		}
	}

	/** whether the list box of that state, named as the state names it, holds the line */
	public boolean shows(int stateID, String listName, String line) {
		// listName is the state's private field name. A name the state lacks throws
		// IllegalArgumentException, and a field that is not a ListBox throws ClassCastException.
		ListModel<?> model = ((ListBox<?>) getField(game.getState(stateID), listName)).getModel();
		for (int i = 0; i < model.getNumEntries(); i++) {
			if (line.equals(model.getEntry(i))) {
				return true;
			}
		}
		return false;
	}

	/** a field of an object (or of a class, for a static one), for what the game keeps private */
	public static Object getField(Object target, String name) {
		// The loop walks up the superclasses, so inherited fields are found. A Class target reads
		// a static field through get(null).
		for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		// No class in the chain declares the field.
		throw new IllegalArgumentException(name);
	}

	/** the entity's first component of that type */
	@SuppressWarnings("unchecked")
	public static <T> T component(Entity e, Class<T> type) {
		// This relies on Entity keeping its components in a List field named "components".
		for (Object c : (List<Object>) getField(e, "components")) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}
}
