/*
 * Stand-in for the portal's component runtime: starts the module's components from the bundle's own
 * OSGI-INF/*.xml descriptions.
 */
package portal;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates each implementation class, binds each reference field to the registered service of its
 * interface with the highest ranking, and registers the component's services with its properties.
 * A component whose mandatory reference has no service stays inactive; its optional references are
 * bound once every component that can start has started.
 */
public class Components {

	/**
	 * Unlike Declarative Services, this calls no activate method on a component and sets each
	 * reference field only once. A service registered or removed later never changes a bound
	 * field.
	 */
	public static List<Object> start(BundleContext bundleContext, File osgiInfDirectory) throws Exception {
		List<Element> pending = new ArrayList<>();

		File[] files = osgiInfDirectory.listFiles((directory, name) -> name.endsWith(".xml"));

		Arrays.sort(files);

		for (File file : files) {
			pending.add(
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
		}

		List<Element> active = new ArrayList<>();
		List<Object> instances = new ArrayList<>();

		boolean started = true;

		while (started) {
			started = false;

			for (Element component : new ArrayList<>(pending)) {
				if (_references(component, true).stream().anyMatch(
						reference -> _best(bundleContext, reference) == null)) {

					continue;
				}

				Class<?> implementation = Class.forName(
					_child(component, "implementation").getAttribute("class"));

				Constructor<?> constructor = implementation.getDeclaredConstructor();

				constructor.setAccessible(true);

				Object instance = constructor.newInstance();

				for (Element reference : _references(component, true)) {
					_bind(bundleContext, instance, reference);
				}

				Element service = _child(component, "service");

				if (service != null) {
					NodeList provides = service.getElementsByTagName("provide");
					String[] interfaces = new String[provides.getLength()];

					for (int i = 0; i < interfaces.length; i++) {
						interfaces[i] = ((Element)provides.item(i)).getAttribute("interface");
					}

					bundleContext.registerService(interfaces, instance, _properties(component));
				}

				pending.remove(component);
				active.add(component);
				instances.add(instance);
				started = true;
			}
		}

		for (int i = 0; i < active.size(); i++) {
			for (Element reference : _references(active.get(i), false)) {
				_bind(bundleContext, instances.get(i), reference);
			}
		}

		for (Element component : pending) {
			System.err.println(
				"Component " + component.getAttribute("name") +
					" stays inactive: a mandatory reference has no service");
		}

		return instances;
	}

	private static ServiceReference<?> _best(BundleContext bundleContext, Element reference) {
		try {
			// The reference's target filter is not read (the filter passed is null), and a
			// multiple reference (0..n or 1..n) gets only the single best service. Declarative
			// Services applies the filter and binds every match.
			ServiceReference<?>[] serviceReferences = bundleContext.getServiceReferences(
				reference.getAttribute("interface"), null);

			if (serviceReferences == null) {
				return null;
			}

			return Collections.max(Arrays.asList(serviceReferences));
		}
		catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}

	private static void _bind(BundleContext bundleContext, Object instance, Element reference)
		throws Exception {

		ServiceReference<?> serviceReference = _best(bundleContext, reference);

		if (serviceReference == null) {
			return;
		}

		Field field = instance.getClass().getDeclaredField(reference.getAttribute("field"));

		field.setAccessible(true);

		field.set(instance, bundleContext.getService(serviceReference));
	}

	private static Element _child(Element element, String name) {
		NodeList nodeList = element.getElementsByTagName(name);

		return (nodeList.getLength() == 0) ? null : (Element)nodeList.item(0);
	}

	private static Hashtable<String, Object> _properties(Element component) {
		Hashtable<String, Object> properties = new Hashtable<>();

		properties.put("component.name", component.getAttribute("name"));

		NodeList nodeList = component.getElementsByTagName("property");

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element property = (Element)nodeList.item(i);

			String value = property.getAttribute("value");

			// Only Integer is converted here; a Long, Boolean or other typed property stays a
			// String, unlike in Declarative Services, which converts each declared type.
			properties.put(
				property.getAttribute("name"),
				property.getAttribute("type").equals("Integer") ? (Object)Integer.valueOf(value) : value);
		}

		return properties;
	}

	/**
	 * The references of a component that are mandatory (cardinality 1..1, the default) or optional.
	 */
	private static Collection<Element> _references(Element component, boolean mandatory) {
		List<Element> references = new ArrayList<>();

		NodeList nodeList = component.getElementsByTagName("reference");

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element reference = (Element)nodeList.item(i);

			if (reference.getAttribute("cardinality").startsWith("0") != mandatory) {
				references.add(reference);
			}
		}

		return references;
	}

}
