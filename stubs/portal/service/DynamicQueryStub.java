/*
 * Stand-in for the portal's dynamic queries (DynamicQuery, RestrictionsFactory and their criteria):
 * the criteria the module builds, evaluated for real over the stored models of the query's class,
 * each property read through the model's getter.
 */
package portal.service;

import com.liferay.portal.kernel.dao.orm.Criterion;
import com.liferay.portal.kernel.dao.orm.Disjunction;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.Junction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import portal.Data;
import portal.Stub;

public class DynamicQueryStub {

	public static DynamicQuery forClass(Class<?> modelClass) {
		DynamicQueryStub dynamicQueryStub = new DynamicQueryStub(modelClass);

		dynamicQueryStub._dynamicQuery = Stub.of(DynamicQuery.class, dynamicQueryStub);

		return dynamicQueryStub._dynamicQuery;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> list(DynamicQuery dynamicQuery) {
		DynamicQueryStub dynamicQueryStub = (DynamicQueryStub)Stub.standIn(dynamicQuery);

		return (List<T>)Data.stream(dynamicQueryStub._modelClass).filter(
			model -> dynamicQueryStub._criteria.stream().allMatch(criterion -> _test(criterion, model))
		).collect(Collectors.toList());
	}

	public DynamicQuery add(Criterion criterion) {
		_criteria.add(criterion);

		return _dynamicQuery;
	}

	public static class RestrictionsFactory {

		public Disjunction disjunction() {
			Matching matching = new Matching(null);

			matching._any = new ArrayList<>();
			matching._junction = Stub.of(Disjunction.class, matching);

			return (Disjunction)matching._junction;
		}

		public Criterion eq(String propertyName, Object value) {
			// Null is compared as the text "null" here, so a null property matches eq(name, null);
			// in SQL a null column matches no equality.
			return Stub.of(
				Criterion.class,
				new Matching(model -> String.valueOf(value).equals(String.valueOf(_property(model, propertyName)))));
		}

		/**
		 * SQL's like: % any run of characters, _ any one.
		 */
		public Criterion like(String propertyName, Object value) {
			Pattern pattern = Pattern.compile(
				Pattern.quote(String.valueOf(value)).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
				Pattern.DOTALL);

			return Stub.of(
				Criterion.class,
				new Matching(model -> pattern.matcher(String.valueOf(_property(model, propertyName))).matches()));
		}

	}

	public static class Matching {

		public Matching(Predicate<Object> predicate) {
			_predicate = predicate;
		}

		public Junction add(Criterion criterion) {
			_any.add(criterion);

			return _junction;
		}

		private List<Criterion> _any;
		private Junction _junction;
		private final Predicate<Object> _predicate;

	}

	private static Object _property(Object model, String propertyName) {
		try {
			for (Method method : model.getClass().getMethods()) {
				if (method.getName().equalsIgnoreCase("get" + propertyName) && (method.getParameterCount() == 0)) {
					return method.invoke(model);
				}
			}
		}
		catch (ReflectiveOperationException reflectiveOperationException) {
			throw new IllegalStateException(reflectiveOperationException);
		}

		throw new IllegalArgumentException("No property " + propertyName);
	}

	private static boolean _test(Criterion criterion, Object model) {
		Matching matching = (Matching)Stub.standIn(criterion);

		if (matching._any != null) {
			return matching._any.stream().anyMatch(any -> _test(any, model));
		}

		return matching._predicate.test(model);
	}

	private DynamicQueryStub(Class<?> modelClass) {
		_modelClass = modelClass;
	}

	private final List<Criterion> _criteria = new ArrayList<>();
	private DynamicQuery _dynamicQuery;
	private final Class<?> _modelClass;

}
