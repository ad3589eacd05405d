/*
 * Stand-in for the portal's single-VM PortalCacheManager, which the kernel's PortalCacheManagerProvider
 * (and through it WebCachePoolUtil) finds in the registry: in-memory caches whose entries live for the
 * time to live they are put with.
 */
package portal.service;

import com.liferay.portal.kernel.cache.PortalCache;
import com.liferay.portal.kernel.cache.PortalCacheManagerNames;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import portal.Stub;

public class PortalCacheManagerStub {

	public PortalCache<?, ?> getPortalCache(String portalCacheName, boolean mvcc, boolean sharded) {
		return _portalCaches.computeIfAbsent(
			portalCacheName, name -> Stub.of(PortalCache.class, new PortalCacheStub()));
	}

	public String getPortalCacheManagerName() {
		return PortalCacheManagerNames.SINGLE_VM;
	}

	public static class PortalCacheStub {

		public Object get(Serializable key) {
			Long expiry = _expiries.get(key);

			if ((expiry != null) && (expiry <= System.currentTimeMillis())) {
				remove(key);
			}

			return _values.get(key);
		}

		public void put(Serializable key, Object value, int timeToLive) {
			_values.put(key, value);
			// A time to live of 0 expires the entry at once here; the portal takes 0 as the
			// cache's default time to live.
			_expiries.put(key, System.currentTimeMillis() + (timeToLive * 1000L));
		}

		public void remove(Serializable key) {
			_values.remove(key);
			_expiries.remove(key);
		}

		private final Map<Serializable, Long> _expiries = new ConcurrentHashMap<>();
		private final Map<Serializable, Object> _values = new ConcurrentHashMap<>();

	}

	private final Map<String, PortalCache<?, ?>> _portalCaches = new ConcurrentHashMap<>();

}
