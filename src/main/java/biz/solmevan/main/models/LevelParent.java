/*
 * A top-level level that owns a list of child levels. Checking or unchecking it applies the same
 * state to every child, and containsId matches its own id or any child id.
 */
package biz.solmevan.main.models;

import java.util.ArrayList;
import java.util.List;

public class LevelParent extends Level {
	private List<Level> child = new ArrayList<Level>();
	
	public List<Level> getChildren() {
		return child;
	}
	
	public void addChild(Level l) {
		// Uses equals, so an entry already in the list is not added twice.
		if (!child.contains(l))
			child.add(l);
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		for (Level l : child)
			l.setChecked(checked);
	}
	
	public boolean containsId(int id) {
		if (super.getId() == id) return true;
		for (Level l : child)
			if (l.getId() == id)
				return true;
		return false;
	}
}
