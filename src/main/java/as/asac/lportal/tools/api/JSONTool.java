/*
 * Declares conversions of the platform's XML nodes into JSON objects and arrays or into a
 * NodeModel. Each conversion works from a single node or a node list and takes a string key.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.model.NodeModel;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.xml.Node;

import java.util.List;

public interface JSONTool {

	public void fetchNode(JSONObject jsonObj, Node node, String key);

	public JSONArray fetchChildNodeArray(List<Node> list, String key);

	public JSONObject fetchChildNodeObject(List<Node> list, String key);

	public NodeModel convertToNodeMap(Node node, String key);

}
