/*
 * Stand-in mechanism of the portal stand-in (not the portal's code): turns a plain class holding
 * just the members the module calls into one of the portal's service or model interfaces.
 */
package portal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * A call on the interface goes to the stand-in's method of the same signature, or else to the
 * same-named one whose parameters take the arguments. For a model (one built with properties from
 * the data file) a plain getter the stand-in lacks is answered from those properties: getX() and
 * isX() read "x", getX(Locale) and getX(String languageId) read the locale's entry of a localized
 * "x", getXMap() the whole of it.
 * A default method of the interface runs as the interface has it. Any other member throws
 * UnsupportedOperationException naming it.
 */
public class Stub implements InvocationHandler {

	public static <T> T of(Class<T> type, Object standIn) {
		return model(type, standIn, null);
	}

	/**
	 * A stand-in that is more than one interface, such as a service that the portal hands out as a
	 * base interface and the caller casts to another.
	 */
	public static Object of(Object standIn, Class<?> type, Class<?>... moreTypes) {
		Class<?>[] types = new Class<?>[moreTypes.length + 1];

		types[0] = type;
		System.arraycopy(moreTypes, 0, types, 1, moreTypes.length);

		return Proxy.newProxyInstance(type.getClassLoader(), types, new Stub(type, standIn, null));
	}

	@SuppressWarnings("unchecked")
	public static <T> T model(Class<T> type, Object standIn, JSONObject properties) {
		return (T)Proxy.newProxyInstance(
			type.getClassLoader(), new Class<?>[] {type}, new Stub(type, standIn, properties));
	}

	/**
	 * The stand-in behind a proxy made here, or null for any other object.
	 */
	public static Object standIn(Object proxy) {
		if ((proxy == null) || !Proxy.isProxyClass(proxy.getClass()) ||
			!(Proxy.getInvocationHandler(proxy) instanceof Stub)) {

			return null;
		}

		return ((Stub)Proxy.getInvocationHandler(proxy))._standIn;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object[] arguments = (args == null) ? new Object[0] : args;

		Method target = _find(method, arguments);

		if (target != null) {
			try {
				return target.invoke(_standIn, arguments);
			}
			catch (InvocationTargetException invocationTargetException) {
				throw invocationTargetException.getCause();
			}
		}

		String name = method.getName();

		if (name.equals("equals") && (arguments.length == 1)) {
			// A proxy equals only itself and hashes by identity, whatever its properties, unlike
			// the portal's models, which compare and hash by primary key.
			return proxy == arguments[0];
		}
		else if (name.equals("hashCode") && (arguments.length == 0)) {
			return System.identityHashCode(proxy);
		}
		else if (name.equals("toString") && (arguments.length == 0)) {
			return _type.getSimpleName() + ((_properties == null) ? "" : _properties.toString());
		}

		if (_properties != null) {
			String key = _key(name);

			if ((key != null) && (arguments.length == 0) && key.endsWith("Map") &&
				Map.class.isAssignableFrom(method.getReturnType())) {

				return Data.localized(_properties.optJSONObject(key.substring(0, key.length() - 3)));
			}

			if ((key != null) && ((arguments.length == 0) || (arguments[0] instanceof Locale) ||
				 (arguments[0] instanceof String))) {

				Object value = _properties.opt(key);

				if (value instanceof JSONObject && (method.getReturnType() == String.class)) {
					Locale locale = (arguments.length == 0) ? null : (arguments[0] instanceof Locale) ?
						(Locale)arguments[0] : Data.locale((String)arguments[0]);

					return Data.localize((JSONObject)value, locale);
				}

				if (arguments.length == 0) {
					return Data.convert(value, method.getReturnType(), method.getGenericReturnType());
				}
			}
		}

		if (method.isDefault()) {
			return InvocationHandler.invokeDefault(proxy, method, args);
		}

		throw new UnsupportedOperationException(
			_type.getName() + "." + name + Arrays.toString(method.getParameterTypes()));
	}

	private Stub(Class<?> type, Object standIn, JSONObject properties) {
		_type = type;
		_standIn = standIn;
		_properties = properties;
	}

	private Method _find(Method method, Object[] arguments) {
		try {
			Method candidate = _standIn.getClass().getMethod(method.getName(), method.getParameterTypes());

			if (candidate.getDeclaringClass() != Object.class) {
				candidate.setAccessible(true);

				return candidate;
			}
		}
		catch (NoSuchMethodException noSuchMethodException) {
		}

		for (Method candidate : _standIn.getClass().getMethods()) {
			if (!candidate.getName().equals(method.getName()) ||
				(candidate.getParameterCount() != arguments.length) ||
				(candidate.getDeclaringClass() == Object.class)) {

				continue;
			}

			Class<?>[] parameterTypes = candidate.getParameterTypes();
			boolean matches = true;

			for (int i = 0; i < arguments.length; i++) {
				Class<?> parameterType = parameterTypes[i].isPrimitive() ?
					method.getParameterTypes()[i] : parameterTypes[i];

				if (parameterTypes[i].isPrimitive() ?
						(parameterType != parameterTypes[i]) :
						((arguments[i] != null) && !parameterType.isInstance(arguments[i]))) {

					matches = false;
				}
			}

			if (matches) {
				candidate.setAccessible(true);

				return candidate;
			}
		}

		return null;
	}

	/**
	 * The property a getter reads: getTitle reads "title", getDDMStructureKey "ddmStructureKey".
	 */
	private String _key(String name) {
		int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;

		if ((start == 0) || (name.length() == start)) {
			return null;
		}

		int end = start;

		while ((end < name.length()) && Character.isUpperCase(name.charAt(end))) {
			end++;
		}

		if ((end - start > 1) && (end < name.length())) {
			end--;
		}

		return name.substring(start, Math.max(end, start + 1)).toLowerCase() + name.substring(Math.max(end, start + 1));
	}

	private final JSONObject _properties;
	private final Object _standIn;
	private final Class<?> _type;

}
