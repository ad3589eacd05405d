/*
 * Stand-in for an asset type's AssetRendererFactory: the renderer of one of the type's models, found
 * by its primary key, holding the model as its asset object and the type's form values reader.
 */
package portal.service;

import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.asset.kernel.model.AssetRendererFactory;
import com.liferay.asset.kernel.model.DDMFormValuesReader;
import com.liferay.petra.function.UnsafeFunction;
import com.liferay.portal.kernel.exception.PortalException;

import portal.Stub;

public class AssetRendererFactoryStub {

	public AssetRendererFactoryStub(
		String className, UnsafeFunction<Long, Object, PortalException> assetObjectFunction,
		UnsafeFunction<Object, DDMFormValuesReader, PortalException> ddmFormValuesReaderFunction) {

		_className = className;
		_assetObjectFunction = assetObjectFunction;
		_ddmFormValuesReaderFunction = ddmFormValuesReaderFunction;
	}

	public AssetRenderer<?> getAssetRenderer(long classPK) throws PortalException {
		Object assetObject = _assetObjectFunction.apply(classPK);
		DDMFormValuesReader ddmFormValuesReader = _ddmFormValuesReaderFunction.apply(assetObject);

		return Stub.of(
			AssetRenderer.class,
			new Object() {

				public Object getAssetObject() {
					return assetObject;
				}

				public AssetRendererFactory<?> getAssetRendererFactory() {
					return Stub.of(AssetRendererFactory.class, AssetRendererFactoryStub.this);
				}

				public DDMFormValuesReader getDDMFormValuesReader() {
					return ddmFormValuesReader;
				}

			});
	}

	public String getClassName() {
		return _className;
	}

	public long getClassNameId() {
		return ClassNameLocalServiceStub.getClassNameId(_className);
	}

	private final UnsafeFunction<Long, Object, PortalException> _assetObjectFunction;
	private final String _className;
	private final UnsafeFunction<Object, DDMFormValuesReader, PortalException> _ddmFormValuesReaderFunction;

}
