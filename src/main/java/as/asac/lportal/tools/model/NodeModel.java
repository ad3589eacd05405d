package as.asac.lportal.tools.model;

import com.liferay.portal.kernel.xml.Node;

import java.util.List;
import java.util.Map;

/**
 * One dynamic-element of a web content's XML: its name, its content in the asked language and its
 * nested dynamic-elements, grouped by name in document order, so that a repeated one is a list of
 * more than one node.
 */
public class NodeModel {

	public NodeModel(String name, String value, Map<String, List<Node>> children) {
		_name = name;
		_value = value;
		// The map is kept as given, not copied. Changes the caller makes later show through
		// getChildren, and whoever calls getChildren can change it.
		_children = children;
	}

	public Map<String, List<Node>> getChildren() {
		return _children;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}

	private final Map<String, List<Node>> _children;
	private final String _name;
	private final String _value;

}
