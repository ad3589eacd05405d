/*
 * Stand-in for the portal's web content article model (JournalArticle), whose class is not in the API
 * jar: its plain getters answer from the data file's "articles" (Stub.model); this holds the members
 * that compute.
 */
package portal.model;

import com.liferay.dynamic.data.mapping.kernel.DDMFormValues;
import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceUtil;
import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.expando.kernel.util.ExpandoBridgeFactoryUtil;
import com.liferay.journal.model.JournalArticle;
import com.liferay.portal.kernel.workflow.WorkflowConstants;
import com.liferay.portal.kernel.xml.Document;
import com.liferay.portal.kernel.xml.Element;
import com.liferay.portal.kernel.xml.SAXReaderUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.Data;

public class JournalArticleStub {

	public JournalArticleStub(JSONObject properties) {
		_properties = properties;
	}

	public String getContent() {
		return _properties.getString("content");
	}

	/**
	 * The content with, in each field, only its value in the language, or in the content's default
	 * language where the field has none in it.
	 */
	public String getContentByLocale(String languageId) {
		try {
			Document document = SAXReaderUtil.read(getContent());

			Element rootElement = document.getRootElement();

			String defaultLanguageId = rootElement.attributeValue(
				"default-locale", Data.json.getJSONObject("company").getString("defaultLanguageId"));

			for (Element dynamicElement : rootElement.selectNodes("//dynamic-element").stream().map(
					Element.class::cast).toArray(Element[]::new)) {

				List<Element> dynamicContents = dynamicElement.elements("dynamic-content");

				Element kept = _find(dynamicContents, languageId);

				if (kept == null) {
					kept = _find(dynamicContents, defaultLanguageId);
				}

				for (Element dynamicContent : dynamicContents) {
					if ((kept != null) && (dynamicContent != kept)) {
						dynamicContent.detach();
					}
				}
			}

			return document.asXML();
		}
		catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}

	/**
	 * The content's form values: each field's content by language, its nested fields beneath it.
	 */
	public DDMFormValues getDDMFormValues() {
		try {
			return DDMForms.ddmFormValues(
				getDDMStructure().getDDMForm(), _values(SAXReaderUtil.read(getContent()).getRootElement()));
		}
		catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}

	public DDMStructure getDDMStructure() {
		return DDMStructureLocalServiceUtil.fetchDDMStructure(_properties.optLong("ddmStructureId"));
	}

	public ExpandoBridge getExpandoBridge() {
		return ExpandoBridgeFactoryUtil.getExpandoBridge(
			_properties.optLong("companyId"), JournalArticle.class.getName(), _properties.optLong("id"));
	}

	public boolean isApproved() {
		return _properties.optInt("status") == WorkflowConstants.STATUS_APPROVED;
	}

	private Element _find(List<Element> dynamicContents, String languageId) {
		for (Element dynamicContent : dynamicContents) {
			if (languageId.equals(dynamicContent.attributeValue("language-id"))) {
				return dynamicContent;
			}
		}

		return null;
	}

	private JSONArray _values(Element element) {
		JSONArray values = new JSONArray();

		for (Element dynamicElement : element.elements("dynamic-element")) {
			JSONObject value = new JSONObject();

			for (Element dynamicContent : dynamicElement.elements("dynamic-content")) {
				value.put(dynamicContent.attributeValue("language-id"), dynamicContent.getText());
			}

			values.put(
				new JSONObject().put("name", dynamicElement.attributeValue("name")).put("value", value).put(
					"nestedValues", _values(dynamicElement)));
		}

		return values;
	}

	private final JSONObject _properties;

}
