/*
 * Stand-in for TWLSlick's RootPane, which no registry serves: the widget that holds
 * a state's widgets, and the edit field among them that has the keyboard focus.
 */
package TWLSlick;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.Widget;

public class RootPane extends Widget {

	private EditField focus;

	/** a click runs the button under it, or gives the edit field under it the focus */
	public void click(int x, int y) {
		Widget hit = getWidgetAt(x, y);
		focus = hit instanceof EditField ? (EditField) hit : null;
		if (hit instanceof Button) {
			((Button) hit).click();
		}
	}

	/** a typed character goes to the focused, visible edit field; false if none takes it */
	public boolean type(char c) {
		if (focus == null || !focus.isVisible() || (c < ' ' && c != '\b') || c == 127) {
			return false;
		}
		focus.type(c);
		return true;
	}
}
