package as.asac.lportal.tools.api;

import as.asac.lportal.tools.model.NodeModel;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.xml.Element;
import com.liferay.portal.kernel.xml.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.osgi.service.component.annotations.Component;

/**
 * Turns a web content's XML into JSON. Each dynamic-element is keyed by its field-reference, or its
 * name when it has none, and becomes an object holding its content in the language given as key
 * under "value" beside its nested elements; a repeated element becomes an array of such objects.
 */
@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = JSONTool.class)
public class JSONToolImpl implements JSONTool {

	// A name met once becomes an object and a name met more than once becomes an array. So a
	// field's JSON shape depends on how often it occurs in this content.
	@Override
	public void fetchNode(JSONObject jsonObj, Node node, String key) {
		for (Map.Entry<String, List<Node>> entry : convertToNodeMap(node, key).getChildren().entrySet()) {
			List<Node> nodes = entry.getValue();

			if (nodes.size() > 1) {
				jsonObj.put(entry.getKey(), fetchChildNodeArray(nodes, key));
			}
			else {
				jsonObj.put(entry.getKey(), fetchChildNodeObject(nodes, key));
			}
		}
	}

	@Override
	public JSONArray fetchChildNodeArray(List<Node> list, String key) {
		JSONArray jsonArray = JSONFactoryUtil.createJSONArray();

		for (Node node : list) {
			// Each node is wrapped in a one-element list because fetchChildNodeObject reads only
			// the first element of its list.
			jsonArray.put(fetchChildNodeObject(List.of(node), key));
		}

		return jsonArray;
	}

	@Override
	public JSONObject fetchChildNodeObject(List<Node> list, String key) {
		JSONObject jsonObject = JSONFactoryUtil.createJSONObject();

		// Only the first node is read. An empty list would throw IndexOutOfBoundsException, but
		// the grouping in convertToNodeMap never produces one.
		Node node = list.get(0);

		jsonObject.put("value", convertToNodeMap(node, key).getValue());

		// Children are put after "value", so a nested element named value replaces it.
		fetchNode(jsonObject, node, key);

		return jsonObject;
	}

	/**
	 * The content is the dynamic-content whose language-id is the key, or the element's only
	 * dynamic-content when none names a language.
	 */
	@Override
	public NodeModel convertToNodeMap(Node node, String key) {
		Element element = (Element)node;

		String value = "";

		for (Element dynamicContent : element.elements("dynamic-content")) {
			String languageId = dynamicContent.attributeValue("language-id");

			// The loop keeps the last match, and value stays empty when no content matches.
			if (Validator.isNull(languageId) || languageId.equals(key)) {
				value = dynamicContent.getText();
			}
		}

		Map<String, List<Node>> children = new LinkedHashMap<>();

		for (Element child : element.elements("dynamic-element")) {
			children.computeIfAbsent(_getName(child), name -> new ArrayList<>()).add(child);
		}

		return new NodeModel(_getName(element), value, children);
	}

	private String _getName(Element element) {
		String name = element.attributeValue("field-reference");

		if (Validator.isNull(name)) {
			name = element.attributeValue("name");
		}

		return name;
	}

}
