/*
 * Stand-in for an asset type's AssetRendererFactory (web content, documents, calendar bookings): the
 * renderer of one of the type's models, found by its primary key.
 */
package portal.service;

import com.liferay.asset.kernel.model.AssetRenderer;
import com.liferay.asset.kernel.model.AssetRendererFactory;
import com.liferay.petra.function.UnsafeFunction;
import com.liferay.portal.kernel.exception.PortalException;

import portal.Stub;
import portal.model.AssetRendererStub;

/**
 * Serves one asset type; each getAssetRenderer call wraps a new renderer around the model that the
 * given function loads.
 */
public class AssetRendererFactoryStub {

	public AssetRendererFactoryStub(
		String className, String type, UnsafeFunction<Long, Object, PortalException> assetObjectFunction) {

		_className = className;
		_type = type;
		_assetObjectFunction = assetObjectFunction;
	}

	public AssetRenderer<?> getAssetRenderer(long classPK) throws PortalException {
		return Stub.of(
			AssetRenderer.class,
			new AssetRendererStub(
				_assetObjectFunction.apply(classPK), Stub.of(AssetRendererFactory.class, this)));
	}

	public String getClassName() {
		return _className;
	}

	public long getClassNameId() {
		return ClassNameLocalServiceStub.getClassNameId(_className);
	}

	public String getType() {
		return _type;
	}

	private final UnsafeFunction<Long, Object, PortalException> _assetObjectFunction;
	private final String _className;
	private final String _type;

}
